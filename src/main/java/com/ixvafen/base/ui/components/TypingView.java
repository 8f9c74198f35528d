/*
 * Draws a three-dot typing indicator. The lit dot is worked out from the uptime clock on each
 * draw, not kept in a field. Each onDraw then schedules another draw 300 ms later for as long as
 * the view is shown. The default size is 24×8 dp, and the dots scale to whatever size layout
 * gives.
 */
package com.ixvafen.base.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvafen.base.ui.R;

/** "Someone is typing": three dots, one of them lit in turn every 300 ms while shown. */
public class TypingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TypingView(Context context) {
        this(context, null);
    }

    public TypingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.views_text));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(24 * density), widthMeasureSpec),
                resolveSize(Math.round(8 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f;
        // Each dot's radius is 0.7 of half the smaller of column width and height. At the default
        // 48×16 px (density 2), step is 16, so the radius is 5.6 px.
        float radius = Math.min(step, getHeight()) / 2f * 0.7f;
        // At uptime 1000 ms, 1000 / 300 = 3 and 3 % 3 = 0, so the first dot is lit. Because the
        // phase comes from the clock, any redraw lands on the right dot.
        int lit = (int) ((SystemClock.uptimeMillis() / 300L) % 3L);
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(i == lit ? 255 : 90);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius, paint);
        }
        // Once the view or an ancestor is hidden or detached, no further redraw is scheduled. The
        // cycle restarts only when something draws the view again.
        if (isShown()) {
            postInvalidateDelayed(300L);
        }
    }
}
