/*
 * Holds one process-wide Context in a volatile static field; get returns null until set runs.
 */
package com.ixvafen.base.config;

import android.content.Context;

public final class AppContextHolder {
    private static volatile Context context;

    private AppContextHolder() {
    }

    public static Context get() {
        return context;
    }

    public static void set(Context context) {
        AppContextHolder.context = context;
    }
}
