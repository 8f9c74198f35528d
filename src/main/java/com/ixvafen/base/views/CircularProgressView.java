/*
 * Indeterminate spinner view. Each frame draws a full track circle and a 90-degree arc whose start
 * angle comes from the uptime clock, then asks for the next frame while the view is shown. Only
 * the two paints and a reused oval persist between frames.
 */
package com.ixvafen.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvafen.base.R;

/** Circular progress: a grey ring with a white arc turning round it while the view is shown. */
public class CircularProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 3dp stroke converted to pixels, shared by both paints.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.views_track));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.views_on_accent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = trackPaint.getStrokeWidth();
        // Subtracting the stroke keeps half its width on each side inside the view. The square
        // oval is then centred along the longer side.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, trackPaint);
        // One turn every 1200 ms. For example, 300 ms into a cycle the arc starts at 90 degrees.
        float angle = (SystemClock.uptimeMillis() % 1200L) * 360f / 1200f;
        canvas.drawArc(oval, angle, 90f, false, arcPaint);
        // Frames stop being scheduled once the view is hidden, and they restart only when
        // something invalidates the view again.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
