package com.ixvafen.label;

import android.content.Context;

/**
 * The label module's start. No router key in the tree names a label screen, and the label screens
 * are not in the tree yet.
 */
public final class KbxxLabelApplication {
    private static final KbxxLabelApplication INSTANCE = new KbxxLabelApplication();

    private KbxxLabelApplication() {
    }

    public static KbxxLabelApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
