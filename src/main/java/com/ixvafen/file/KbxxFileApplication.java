package com.ixvafen.file;

import android.content.Context;

/**
 * The file module's start. Its "forward_file" endpoint is left out until the file screens it opens
 * are in the tree.
 */
public final class KbxxFileApplication {
    private static final KbxxFileApplication INSTANCE = new KbxxFileApplication();

    private KbxxFileApplication() {
    }

    public static KbxxFileApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
