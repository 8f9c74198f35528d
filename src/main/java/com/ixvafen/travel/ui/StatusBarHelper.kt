/*
 * Sets the status and navigation bar colors and their icon contrast for an activity, based on
 * night mode and on whether content should draw under a transparent status bar.
 */
package com.ixvafen.travel.ui

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.ixvafen.base.ui.R

/**
 * 统一处理状态栏/导航栏的颜色与图标颜色
 */
object StatusBarHelper {

    /**
     * @param activity 需要处理的Activity
     * @param transparent 状态栏是否透明（内容延伸到状态栏下方）
     */
    fun applyWindowStyle(activity: Activity, transparent: Boolean = false) {
        // Night mode is read from the configuration's uiMode, not from the app theme.
        val isNightMode =
            (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES

        val window = activity.window
        val isAutoStatusBarEnable = !transparent

        // Passing false when transparent lets content extend behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, isAutoStatusBarEnable)
        window.statusBarColor = if (transparent) Color.TRANSPARENT
        else ContextCompat.getColor(activity, R.color.tx_background)
        // Light navigation-bar icons only take effect from API 26, so older versions get a black
        // bar behind their light icons.
        window.navigationBarColor =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ContextCompat.getColor(activity, R.color.tx_background)
            else Color.BLACK

        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // 只有非透明状态下并且为亮色模式时，状态栏图标改为深色
        controller.isAppearanceLightStatusBars = !transparent && !isNightMode
        // 导航栏图标颜色：深色模式下用浅色图标，亮色模式下用深色图标
        controller.isAppearanceLightNavigationBars = !isNightMode
    }
}
