package com.ixvafen.video;

import android.content.Context;

/**
 * The video module's start. The video message row and player screens it would register are not in
 * the tree yet.
 */
public final class KbxxVideoApplication {
    private static final KbxxVideoApplication INSTANCE = new KbxxVideoApplication();

    private KbxxVideoApplication() {
    }

    public static KbxxVideoApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
