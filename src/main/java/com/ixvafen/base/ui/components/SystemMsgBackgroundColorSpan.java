/*
 * A span that replaces its text with a rounded box plus the same text, so getSize and draw must
 * agree on the box width.
 */
package com.ixvafen.base.ui.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 系统消息文字的圆角底色：文字左右各留 padding，背景按 radius 画圆角。
 */
public class SystemMsgBackgroundColorSpan extends ReplacementSpan {
    private final int color;
    private final int radius;
    private final int padding;

    public SystemMsgBackgroundColorSpan(int color, int radius, int padding) {
        this.color = color;
        this.radius = radius;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, text measuring 100.4 px with a padding of 8 reserves 100 + 16 = 116 px. fm
        // is left alone, so the line height does not change.
        return Math.round(paint.measureText(text, start, end)) + padding * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the rest of the line, so the text colour is saved and restored
        // around drawing the box.
        int textColor = paint.getColor();
        paint.setColor(color);
        // The box spans the line from top to bottom.
        canvas.drawRoundRect(new RectF(x, top, x + getSize(paint, text, start, end, null), bottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
    }
}
