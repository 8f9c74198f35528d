/*
 * A custom-drawn round check box whose look is set through setters for colours, size, border, fill
 * and the check image. Each setter stores its value and invalidates. setSize also requests a
 * layout, because onMeasure derives the view's size from sizeDp. onDraw picks one of two pictures
 * from checked: the fill plus the tinted image, or the border ring.
 */
package com.ixvafen.base.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvafen.base.ui.R;

/**
 * Round check box: checked, a filled circle with the check image in the middle; unchecked, an
 * empty ring. It does not toggle itself on click; callers flip it with {@link #setChecked}.
 */
public class CheckBox extends View {

    /**
     * Fill of the checked circle, in the accent colour by default.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ring of the unchecked state, with a 2dp stroke by default.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until setResId supplies a drawable; while it is null, a checked box shows only its
     * fill.
     */
    private Drawable checkDrawable;
    /**
     * Diameter in dp, 22 unless setSize changes it; onMeasure converts it to pixels.
     */
    private int sizeDp = 22;
    private boolean checked;
    private boolean drawBackground = true;
    private boolean hasBorder = true;
    /**
     * Kept separately so that setResId can tint an image set after setColor.
     */
    private int checkColor;

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.views_accent));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.views_track));
        // This is 2dp converted to pixels, whereas setStrokeWidth later takes raw pixels.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        checkColor = ContextCompat.getColor(context, R.color.views_on_accent);
    }

    /** Image drawn inside the circle while checked. */
    public void setResId(Context context, int resId) {
        checkDrawable = ContextCompat.getDrawable(context, resId);
        if (checkDrawable != null) {
            // mutate() gives this view its own drawable state, so the tint does not change other
            // users of the same resource.
            checkDrawable = checkDrawable.mutate();
            checkDrawable.setColorFilter(new PorterDuffColorFilter(checkColor, PorterDuff.Mode.SRC_IN));
        }
        invalidate();
    }

    /** Diameter in dp. */
    public void setSize(int size) {
        sizeDp = size;
        // requestLayout is needed because the measured size comes from sizeDp.
        requestLayout();
        invalidate();
    }

    /** Whether the checked state fills the circle. */
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }

    /** Whether the unchecked state draws its ring. */
    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Fill colour of the checked circle and colour of its check image. */
    public void setColor(int backgroundColor, int checkColor) {
        fillPaint.setColor(backgroundColor);
        this.checkColor = checkColor;
        if (checkDrawable != null) {
            // Re-tints an image already set, and a later setResId uses the stored checkColor.
            checkDrawable.setColorFilter(new PorterDuffColorFilter(checkColor, PorterDuff.Mode.SRC_IN));
        }
        invalidate();
    }

    /** The plain box changes at once; {@code animated} is accepted for callers and not used. */
    public void setChecked(boolean checked, boolean animated) {
        // Setting the same state leaves the view untouched, so repeated calls skip a redraw.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 22dp at density 3 is 66 px, plus padding; resolveSize then keeps that
        // within an AT_MOST limit or yields to an EXACTLY size.
        int size = Math.round(sizeDp * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The circle fits the smaller side of the padded area, so a non-square view still draws a
        // round box centred in it.
        float radius = Math.min(w, h) / 2f;
        if (checked) {
            if (drawBackground) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            if (checkDrawable != null) {
                // The image box reaches 0.7 of the radius each way; a radius of 33 gives a half of
                // 23, a 46 px square centred on the circle.
                int half = Math.round(radius * 0.7f);
                checkDrawable.setBounds(Math.round(cx) - half, Math.round(cy) - half,
                        Math.round(cx) + half, Math.round(cy) + half);
                checkDrawable.draw(canvas);
            }
        } else if (hasBorder) {
            float stroke = borderPaint.getStrokeWidth();
            // The ring is pulled in by half the stroke so the whole stroke stays inside the
            // circle: a radius of 33 with a 6 px stroke draws at 30. Math.max prevents a negative
            // radius when the stroke is wider than the view.
            canvas.drawCircle(cx, cy, Math.max(0f, radius - stroke / 2f), borderPaint);
        }
    }
}
