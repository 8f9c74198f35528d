package com.ixvafen.security;

/**
 * The security module's start. Its "personal_center" menu and "chow_check_lock_screen_pwd"
 * endpoint are left out until the security and lock-screen screens they open are in the tree.
 */
public final class KbxxSecurityApplication {
    private static final KbxxSecurityApplication INSTANCE = new KbxxSecurityApplication();

    private KbxxSecurityApplication() {
    }

    public static KbxxSecurityApplication getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
