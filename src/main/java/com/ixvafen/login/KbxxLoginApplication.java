package com.ixvafen.login;

import android.content.Context;

/** The login module's start. No router key or menu in the tree is answered by this module yet. */
public final class KbxxLoginApplication {
    private static final KbxxLoginApplication INSTANCE = new KbxxLoginApplication();

    private KbxxLoginApplication() {
    }

    public static KbxxLoginApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
