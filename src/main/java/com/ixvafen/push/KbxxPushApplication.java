package com.ixvafen.push;

import android.app.Application;

/**
 * The push module's start. The vendor callbacks register their device tokens under pushBundleID,
 * the app's package name.
 */
public final class KbxxPushApplication {
    private static final KbxxPushApplication INSTANCE = new KbxxPushApplication();

    public String pushBundleID = "";

    private KbxxPushApplication() {
    }

    public static KbxxPushApplication getInstance() {
        return INSTANCE;
    }

    public void init(String pkg, Application app) {
        pushBundleID = pkg;
    }
}
