/*
 * Frame for the capture controls that paints a shutter button behind its children. The constructor
 * sets the paints once, and onDraw centres a ring and a filled disc in whatever size the layout
 * gets.
 */
package com.ixvafen.video.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvafen.video.R;

/** Capture bar: a white shutter button (ring around a disc) in its middle, under its children. */
public class CaptureLayout extends FrameLayout {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int white = ContextCompat.getColor(context, R.color.views_on_accent);
        ring.setStyle(Paint.Style.STROKE);
        // A 4 dp stroke, converted to pixels by screen density.
        ring.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ring.setColor(white);
        disc.setColor(white);
        // FrameLayout skips onDraw by default; without this call the button would never be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float max = 36 * getResources().getDisplayMetrics().density;
        // The radius is at most 36 dp and shrinks to fit the shorter side less the stroke; e.g. at
        // density 2 in a 100 by 200 px view, min(72, 50 − 8) gives 42 px.
        float radius = Math.min(max, Math.min(getWidth(), getHeight()) / 2f - ring.getStrokeWidth());
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, ring);
        // The disc is three quarters of the ring radius, which leaves a gap between the two.
        canvas.drawCircle(cx, cy, radius * 0.75f, disc);
    }
}
