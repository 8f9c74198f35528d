package com.ixvafen.push;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 系统 ROM 识别：用厂商 ROM 的系统属性或 Build.MANUFACTURER 判断该走哪家推送。
 */
public final class OsUtils {
    private OsUtils() {
    }

    public static boolean isEmui() {
        return rom("ro.build.version.emui", "HUAWEI");
    }

    public static boolean isMiui() {
        return rom("ro.miui.ui.version.name", "XIAOMI");
    }

    public static boolean isOppo() {
        return rom("ro.build.version.opporom", "OPPO");
    }

    public static boolean isVivo() {
        return rom("ro.vivo.os.version", "VIVO");
    }

    public static boolean isHonor() {
        return rom("ro.build.version.magic", "HONOR");
    }

    /** The ROM's own version property is set, or the maker is the named one. */
    private static boolean rom(String versionProperty, String manufacturer) {
        return !TextUtils.isEmpty(property(versionProperty))
                || manufacturer.equals(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ROOT));
    }

    /** android.os.SystemProperties is hidden from apps, so it is read by reflection; "" when it can't be. */
    private static String property(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
