/*
 * A six-digit PIN field that acts as its own text target. A tap focuses it and asks the input
 * method to show. onCreateInputConnection requests a numeric password keyboard, and digit and
 * Delete keys arrive through onKeyDown, which edits the digits buffer. onDraw reads only the
 * buffer's length, drawing a filled dot per entered digit and an empty ring for the rest. The
 * listener fires when the sixth digit lands, and extra digits are swallowed until Delete or
 * clear() shortens the buffer.
 */
package com.ixvafen.base.ui.views.pwdview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvafen.base.ui.R;

/**
 * Six-digit PIN field: six rings in a row, filled one by one as digits are typed; Delete empties
 * the last. Tapping it opens the number keyboard.
 */
public class NumPwdView extends View {

    private static final int LENGTH = 6;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Typed digits, never more than LENGTH. Only the length is drawn; the content goes to the
     * listener alone.
     */
    private final StringBuilder digits = new StringBuilder();
    private OnInputListener onInputListener;

    /** Told the six digits once the last one is typed. */
    public interface OnInputListener {
        void onComplete(String pwd);
    }

    public NumPwdView(Context context) {
        this(context, null);
    }

    public NumPwdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumPwdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.views_track));
        dotPaint.setColor(ContextCompat.getColor(context, R.color.views_text));
        // Focus in touch mode lets requestFocus in the click listener succeed, so the input method
        // binds to this view.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this, 0);
            }
        });
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true lets the input method treat this plain View as an editor and call
        // onCreateInputConnection.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks for a number keyboard in password variation, which keyboards typically use to hide
        // suggestions.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        // Not a full editor: typed text reaches onKeyDown as key events.
        return new BaseInputConnection(this, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // When the buffer is full, extra digits are ignored but still consumed, so no other
            // handler sees them.
            if (digits.length() < LENGTH) {
                // Maps key code to character: KEYCODE_7 minus KEYCODE_0 is 7, which gives '7'.
                digits.append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
                invalidate();
                // Only the append that reaches six reports, so a full buffer reports once. After a
                // Delete and a new digit it reports again.
                if (digits.length() == LENGTH && onInputListener != null) {
                    onInputListener.onComplete(digits.toString());
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (digits.length() > 0) {
                digits.setLength(digits.length() - 1);
                invalidate();
            }
            return true;
        }
        // Other keys, such as Back, keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    public void setOnInputListener(OnInputListener listener) {
        onInputListener = listener;
    }

    /** Empties the field for the next entry. */
    public void clear() {
        // Clearing redraws all rings but does not call the listener.
        digits.setLength(0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default width gives each of the six digits a 40 dp cell; the default height is one
        // cell.
        setMeasuredDimension(resolveSize(Math.round(LENGTH * 40 * density), widthMeasureSpec),
                resolveSize(Math.round(40 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) LENGTH;
        float cy = getHeight() / 2f;
        // At the default 240×40 dp and density 2, cell = 80 px, and min(80, 80) / 2 × 0.4 = 16 px
        // radius.
        float radius = Math.min(cell, getHeight()) / 2f * 0.4f;
        for (int i = 0; i < LENGTH; i++) {
            float cx = cell * i + cell / 2f;
            if (i < digits.length()) {
                canvas.drawCircle(cx, cy, radius, dotPaint);
            } else {
                canvas.drawCircle(cx, cy, radius, ringPaint);
            }
        }
    }
}
