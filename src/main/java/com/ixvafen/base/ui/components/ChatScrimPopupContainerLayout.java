/*
 * Builds the container's whole look in code: a rounded drawable filled with the popup colour, a
 * 4dp elevation and vertical padding.
 */
package com.ixvafen.base.ui.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ixvafen.base.utils.AndroidUtilities;

/**
 * 消息长按菜单的外框：圆角白底、竖排放菜单项。
 */
public class ChatScrimPopupContainerLayout extends LinearLayout {

    public ChatScrimPopupContainerLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, com.ixvafen.base.ui.R.color.base2_popup_bg));
        background.setCornerRadius(AndroidUtilities.dp(8f));
        setBackground(background);
        // The elevation casts its shadow from the outline that the rounded background provides.
        setElevation(AndroidUtilities.dp(4f));
        int padding = AndroidUtilities.dp(4f);
        // Padding is set only at top and bottom, so menu items stretch the full width.
        setPadding(0, padding, 0, padding);
    }
}
