package com.ixvafen.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvafen.base.R;
import com.ixvafen.base.msgitem.KbxxChatIteMsgFromType;

/**
 * Message bubble: a row of children over a rounded fill, light blue for sent messages and light
 * grey for received ones. Before {@link #setAll} it draws no fill.
 */
public class BubbleLayout extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private KbxxChatIteMsgFromType from;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * Sets who sent the message, which picks the fill. The plain bubble has one shape, so the
     * neighbour-dependent {@code bgType} and the {@code viewType} are accepted and not used.
     */
    public void setAll(int bgType, KbxxChatIteMsgFromType from, int viewType) {
        this.from = from;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color;
        if (from == KbxxChatIteMsgFromType.SEND) {
            color = R.color.views_bubble_sent;
        } else if (from == KbxxChatIteMsgFromType.RECEIVED) {
            color = R.color.views_bubble_received;
        } else {
            return;
        }
        paint.setColor(ContextCompat.getColor(getContext(), color));
        float radius = 12 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
