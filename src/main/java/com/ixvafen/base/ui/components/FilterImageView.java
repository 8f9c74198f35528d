/*
 * An image view with two extras: a pressed-state tint applied from drawableStateChanged, and an
 * optional rectangular border drawn over the image in onDraw. The border width lives in
 * strokePaint and starts at 0, so no border shows until setStrokeWidth is called.
 */
package com.ixvafen.base.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ixvafen.base.ui.R;

/** Image view that darkens its image while pressed and can draw a border of a given width. */
public class FilterImageView extends AppCompatImageView {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FilterImageView(Context context) {
        this(context, null);
    }

    public FilterImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.views_on_accent));
        strokePaint.setStrokeWidth(0f);
    }

    /** Border width in pixels; 0 draws no border. */
    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs whenever the drawable state changes, so the tint follows press and release.
        // SRC_ATOP draws the pressed colour only over the image's own opaque pixels.
        if (isPressed()) {
            setColorFilter(ContextCompat.getColor(getContext(), R.color.views_pressed),
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the image first, so the border sits on top of it.
        super.onDraw(canvas);
        float stroke = strokePaint.getStrokeWidth();
        if (stroke > 0f) {
            // Insetting by half the stroke keeps the whole line inside the view; a width of 4
            // draws the rectangle from 2 to the width minus 2.
            float half = stroke / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, strokePaint);
        }
    }
}
