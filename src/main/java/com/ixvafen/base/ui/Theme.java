/*
 * Stores the chosen mode under a shared-preferences key and turns it into AppCompat's default
 * night mode; a missing or empty value reads as "default". setTheme saves and applies in one step,
 * while applyTheme re-applies whatever is stored. The other helpers read the current configuration
 * and resolve theme attributes for views.
 */
package com.ixvafen.base.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.ixvafen.base.config.KbxxSharedPreferencesUtil;

/** 深浅色模式（"dark"、"light"、"default" 跟随系统）与强调色。 */
public class Theme {
    private static final String KEY_THEME = "kbxx_theme";
    /**
     * Opaque ARGB accent colour; the field is not final, so it can be reassigned at runtime.
     */
    public static int colorAccount = 0xFF1E88E5;

    public static String getTheme() {
        String theme = KbxxSharedPreferencesUtil.getInstance().getSP(KEY_THEME);
        return TextUtils.isEmpty(theme) ? "default" : theme;
    }

    public static void setTheme(String theme) {
        KbxxSharedPreferencesUtil.getInstance().putSP(KEY_THEME, theme);
        applyTheme();
    }

    public static void applyTheme() {
        String theme = getTheme();
        // Any value other than "dark" or "light", including "default", maps to following the
        // system.
        AppCompatDelegate.setDefaultNightMode("dark".equals(theme) ? AppCompatDelegate.MODE_NIGHT_YES
                : "light".equals(theme) ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public static boolean getDarkModeStatus(Context context) {
        // Reads the night bits of the current configuration, so the result reflects the mode
        // actually in effect, including under follow-system.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void setPressedBackground(View view) {
        TypedValue value = new TypedValue();
        // Resolves the platform's selectable-item background from the view's own theme and sets it
        // by resource id.
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        view.setBackgroundResource(value.resourceId);
    }

    public static void setColorFilter(Context context, ImageView imageView, int colorRes) {
        imageView.setColorFilter(ContextCompat.getColor(context, colorRes));
    }
}
