/*
 * Focus marker that asks for a 72 dp square and draws a thin outline in the views_focus colour
 * along its edges, whatever size its parent finally gives it.
 */
package com.ixvafen.video.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvafen.video.R;

/** Focus marker: a yellow square outline, shown where the camera focuses. */
public class FoucsView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FoucsView(Context context) {
        this(context, null);
    }

    public FoucsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoucsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.views_focus));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(72 * getResources().getDisplayMetrics().density);
        // resolveSize keeps the 72 dp unless the spec is exact or a smaller at-most bound; e.g. at
        // density 3 it asks for 216 px.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2f;
        // Insetting by half the stroke keeps the whole line inside the view; drawn on the edges,
        // half of it would be clipped.
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
