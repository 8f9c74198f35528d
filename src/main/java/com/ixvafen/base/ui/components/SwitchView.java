/*
 * A two-state switch drawn by hand, with its state held in the checked field. A click flips the
 * state through performClick, setChecked sets it without a click, and both redraw. onDraw derives
 * the track and thumb from the current size, so the switch scales to whatever size it is given.
 */
package com.ixvafen.base.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvafen.base.ui.R;

/** On/off switch that toggles on each click: a rounded track with a white thumb at its end. */
public class SwitchView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.views_on_accent));
        // Made clickable so that touches reach performClick without the layout asking for it.
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // The state flips before super runs the click listener, so the listener reads the new
        // value from isChecked.
        checked = !checked;
        invalidate();
        return super.performClick();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // No click listener fires here; setting the state only triggers a redraw.
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 44 by 24 dp.
        setMeasuredDimension(resolveSize(Math.round(44 * density), widthMeasureSpec),
                resolveSize(Math.round(24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track height is capped at half the width, so the track is always at least twice as
        // long as it is tall.
        float h = Math.min(getHeight(), getWidth() / 2f);
        float top = (getHeight() - h) / 2f;
        track.set(0, top, getWidth(), top + h);
        trackPaint.setColor(ContextCompat.getColor(getContext(),
                checked ? R.color.views_accent : R.color.views_track));
        canvas.drawRoundRect(track, h / 2f, h / 2f, trackPaint);
        // The thumb radius is half the track height less 2dp of margin. At density 2, 44 by 24 dp
        // is 88 by 48 px, so h is 48, the radius is 20, and the thumb centre is 64 when checked or
        // 24 when not.
        float radius = h / 2f - 2 * getResources().getDisplayMetrics().density;
        float cx = checked ? getWidth() - h / 2f : h / 2f;
        canvas.drawCircle(cx, top + h / 2f, radius, thumbPaint);
    }
}
