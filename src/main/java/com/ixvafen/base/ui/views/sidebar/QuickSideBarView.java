/*
 * Draws 27 labels (A to Z and #) in equal-height rows inside the vertical padding and turns
 * touches into a row index. onTouchEvent maps the finger's Y to a row, stores it in touched and
 * redraws, so onDraw paints that row in the accent colour. The listener hears the letter only when
 * the row changes. Lifting or cancelling resets touched to -1 and reports null.
 */
package com.ixvafen.base.ui.views.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvafen.base.ui.R;

/**
 * Column of index letters A–Z and #, evenly spaced from top to bottom. The letter under a finger
 * is drawn in the accent colour until the finger lifts.
 */
public class QuickSideBarView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into LETTERS of the highlighted row, or -1 while no finger is down.
     */
    private int touched = -1;
    private OnLetterListener listener;

    /** Told the letter under the finger each time it changes, and null when the finger lifts. */
    public interface OnLetterListener {
        void onLetter(@Nullable String letter);
    }

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // Uses scaledDensity, so the labels follow the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterListener(OnLetterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(20 * density), widthMeasureSpec),
                resolveSize(Math.round(LETTERS.length * 16 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Offset from a row's top to a baseline that centres the glyphs vertically. Ascent is
        // negative, so subtracting the mean of ascent and descent moves the baseline below the
        // row's middle.
        float baseline = cell / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            // Colour is picked per letter on every draw, so only the touched row differs.
            paint.setColor(ContextCompat.getColor(getContext(), i == touched ? R.color.views_accent : R.color.views_text));
            canvas.drawText(LETTERS[i], x, getPaddingTop() + cell * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Up and cancel both end the gesture, and each one clears the highlight and reports null.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = -1;
            invalidate();
            if (listener != null) listener.onLetter(null);
            return true;
        }
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // Maps Y to a row: with 32 px rows and no padding, y = 100 gives 100 / 32 = 3, which is
        // "D". A row height of zero or less yields -1, and the clamp then turns it into 0.
        int index = cell <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / cell);
        // A drag above the first row or below the last selects A or #, so a finger outside the bar
        // still picks an end letter.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // A move within the same row does nothing, so the listener is called once per change, not
        // once per move event.
        if (index != touched) {
            touched = index;
            invalidate();
            if (listener != null) listener.onLetter(LETTERS[index]);
        }
        // Consuming ACTION_DOWN is what delivers the rest of the gesture to this view.
        return true;
    }
}
