package com.ixvafen.base.utils;

/** Static shortcuts to KbxxLoggerUtils; its call-site lookup skips this class's frames. */
public final class KbxxLogUtils {

    private KbxxLogUtils() {
    }

    public static void e(String msg) {
        KbxxLoggerUtils.getInstance().e(msg);
    }

    public static void e(String tag, String msg) {
        KbxxLoggerUtils.getInstance().e(tag, msg);
    }

    public static void d(String msg) {
        KbxxLoggerUtils.getInstance().d(msg);
    }
}
