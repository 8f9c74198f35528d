/*
 * Fills the view with one rounded rectangle in a colour resource and performs no blurring. The
 * paint colour is set once in the constructor, and the rect is reused on every draw.
 */
package com.ixvafen.base.views.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvafen.base.R;

/**
 * Frosted cover over what lies behind it. The plain form blurs nothing: it draws a translucent
 * white rounded (8dp) pane.
 */
public class ShapeBlurView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ShapeBlurView(Context context) {
        this(context, null);
    }

    public ShapeBlurView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeBlurView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.views_blur_scrim));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 8dp radius in pixels; on a density-3 screen this is 24 px. Both radii are equal, so
        // the corners are circular.
        float radius = 8 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
