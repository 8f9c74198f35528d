/*
 * Draws a centred label with bars mirrored on both sides, whose heights follow the live level of
 * the shared recording manager. start posts a tick that repeats every 100 ms until stop; each tick
 * pushes the newest height to the front of the list, drops the oldest and redraws. stop and
 * detaching reset the heights and the label to their defaults.
 */
package com.ixvafen.uikit.view.voice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixvafen.kongbai.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 语音波浪线控件
 */
public class LineWaveVoiceView extends View {

    public final int barCount = 9;

    public final int barGap = 2;// 柱子间隔
    public final int barPadding = 7;

    /**
     * The resting shape; its ten entries set how many heights the list holds, and pushAmplitude
     * keeps that size.
     */
    public final int [] defaultHeights = new int []{2, 3, 4, 3, 2, 2, 2, 2, 2, 2};
    public final LinkedList<Integer> pendingHeights = new LinkedList<>();
    public final RectF rightBar = new RectF();
    public final RectF leftBar = new RectF();

    public LinkedList<Integer> heights = new LinkedList<>();
    public Paint paint = new Paint();

    public float lineWidth;// 波浪线宽度
    public int lineColor;// 波浪线颜色

    public float textSize;// 文字大小
    public int textColor;// 文字颜色

    public String text = " 倒计时 1:00 ";// 中间显示的文字

    public boolean running = false;

    /**
     * One instance is kept so that removeCallbacks in stop cancels the same Runnable that was
     * posted.
     */
    public Runnable tickRunnable = this::tick;

    public final void tick() {
        if (!running) {
            return;
        }
        pushAmplitude();
        invalidate();
        // Reposts itself through the view's handler; the running check above ends the loop after
        // stop.
        postDelayed(tickRunnable, 100);
    }

    public final synchronized void pushAmplitude() {
        // Maps a level of 0 to 1 onto heights of 2 to 7; for example, 0.5 × 5 = 2.5, which rounds
        // to 3, plus 2 gives 5.
        int value = Math.round(AudioRecordManager.getInstance().getAmplitude() * 5) + 2;
        heights.add(0, value);
        // Adding at the front and removing at the back keeps the size fixed, so index 0, the bar
        // next to the text, always shows the latest sample.
        heights.removeLast();
    }

    public final void fillList(List<Integer> target, int[] values) {
        target.clear();
        for (int i = 0; i < values.length; i++) {
            target.add(values[i]);
        }
    }

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Filled before any drawing, because onDraw reads ten entries by index.
        fillList(heights, defaultHeights);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceView);

        lineColor = typedArray.getColor(R.styleable.LineWaveVoiceView_voiceLineColor,
            ContextCompat.getColor(context, R.color.tx_primary));
        // Fallback sizes are in pixels; the bar width is also the unit for bar heights and gaps.
        lineWidth = typedArray.getDimension(R.styleable.LineWaveVoiceView_voiceLineWidth, 9);

        textSize = typedArray.getDimension(R.styleable.LineWaveVoiceView_voiceTextSize, 42);
        textColor = typedArray.getColor(R.styleable.LineWaveVoiceView_voiceTextColor,
            ContextCompat.getColor(context, R.color.tx_text_secondary));

        typedArray.recycle();
    }

    synchronized public void start() {
        // Guard against a second start posting a second tick chain that would double the refresh
        // rate.
        if (running) {
            return;
        }
        running = true;
        post(tickRunnable);
    }

    synchronized public void stop() {
        running = false;
        removeCallbacks(tickRunnable);
        pendingHeights.clear();
        fillList(heights, defaultHeights);
        text = " 倒计时 1:00 ";
        // postInvalidate rather than invalidate, because stop may be called off the UI thread.
        postInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth() / 2;
        int height = getHeight() / 2;

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(text);
        // Subtracting half of ascent plus descent from the centre line centres the glyphs
        // vertically.
        canvas.drawText(text, width - textWidth / 2, height - (paint.ascent() + paint.descent()) / 2, paint);

        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);

        for (int i = 0; i < 10; i++) {
            // Each bar is lineWidth wide and starts 2 × lineWidth after the previous one; with
            // lineWidth 9 and text 100 wide in a view 300 wide, bar 0 spans from 209 to 218 and
            // bar 1 from 227 to 236.
            rightBar.left = width + textWidth / 2 + lineWidth + i * barGap * lineWidth;
            // A height entry of 5 with lineWidth 9 gives a bar 45 tall, centred on the vertical
            // middle.
            rightBar.top = height - lineWidth * heights.get(i) / 2;
            rightBar.right = width + lineWidth * 2 + textWidth / 2 + i * barGap
                * lineWidth;
            rightBar.bottom = height + lineWidth * heights.get(i) / 2;

            leftBar.left = width - (lineWidth * 2 + textWidth / 2 + i * barGap
                * lineWidth);
            leftBar.top = height - lineWidth * heights.get(i) / 2;
            leftBar.right = width - (lineWidth + textWidth / 2 + i * barGap
                * lineWidth);
            leftBar.bottom = height + lineWidth * heights.get(i) / 2;

            // Both bars in a pair share the same height, so the wave is symmetric about the text.
            canvas.drawRoundRect(rightBar, 6, 6, paint);
            canvas.drawRoundRect(leftBar, 6, 6, paint);
        }
    }


    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        paint.setColor(this.lineColor);
        invalidate();
    }

    public synchronized void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        paint.setColor(this.textColor);
        invalidate();
    }
}
