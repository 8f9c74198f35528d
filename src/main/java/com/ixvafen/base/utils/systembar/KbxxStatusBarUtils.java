/*
 * Static helpers that restyle a window's status bar. One makes the bar transparent; the other
 * switches its icons to the dark style for light backgrounds.
 */
package com.ixvafen.base.utils.systembar;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsControllerCompat;

/** 状态栏样式。 */
public class KbxxStatusBarUtils {

    public static void transparentStatusBar(Window window) {
        // Translucent status must be cleared and bar-background drawing enabled, or the
        // transparent colour has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** 浅色状态栏：深色图标。 */
    public static void setLightMode(Window window) {
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(true);
    }
}
