package com.ixvafen.groupmanage;

/**
 * The group-management module's start. No router key in the tree names a group-management screen,
 * and those screens are not in the tree yet.
 */
public final class KbxxGroupManageApplication {
    private static final KbxxGroupManageApplication INSTANCE = new KbxxGroupManageApplication();

    private KbxxGroupManageApplication() {
    }

    public static KbxxGroupManageApplication getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
