package com.ixvafen.base.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/** Root row of a chat message item; bubble shadows stop turning off clipping here. */
public class ChatItemView extends LinearLayout {

    public ChatItemView(Context context) {
        super(context);
    }

    public ChatItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
