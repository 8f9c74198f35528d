package com.ixvafen.imgeditor;

/**
 * The image editor's start. Its "edit_img" endpoint is left out until the editor screen is in the
 * tree.
 */
public final class KbxxImageEditorApplication {
    private static final KbxxImageEditorApplication INSTANCE = new KbxxImageEditorApplication();

    private KbxxImageEditorApplication() {
    }

    public static KbxxImageEditorApplication getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
