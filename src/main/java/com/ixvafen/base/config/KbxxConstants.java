/*
 * Small static helpers over the app's preferences, its context and the logged-in user.
 */
package com.ixvafen.base.config;

import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;

/**
 * avatarCacheDir is built when the class first loads, so AppContextHolder must already hold a
 * context by then.
 */
public final class KbxxConstants {
    /** 头像缓存目录，以 / 结尾；文件名为 channelType_channelId。 */
    public static final String avatarCacheDir =
            new File(AppContextHolder.get().getExternalFilesDir(null), "imAvatars").getPath() + "/";

    private KbxxConstants() {
    }

    public static float getFontScale() {
        return KbxxSharedPreferencesUtil.getInstance().getFloat("font_scale", 1f);
    }

    public static void setFontScale(float scale) {
        KbxxSharedPreferencesUtil.getInstance().putFloat("font_scale", scale);
    }

    public static String getDeviceID() {
        return Settings.Secure.getString(AppContextHolder.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Logged in means a non-empty token. After KbxxConfig.clearInfo the token is null, so this
     * returns false.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(KbxxConfig.getInstance().getToken());
    }
}
