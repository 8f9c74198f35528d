package com.ixvafen.security;

import android.app.Activity;
import android.content.Intent;

import com.ixvafen.base.config.AppContextHolder;
import com.ixvafen.base.endpoint.entity.PersonalInfoMenu;
import com.ixvafen.base.utils.ActManagerUtils;
import com.ixvafen.security.ui.CheckLockScreenPwdActivity;
import com.ixvafen.security.ui.LockScreenPasswordActivity;
import com.ixvafen.security.ui.SecurityPrivacyActivity;

import router.AppRouter;

/**
 * The security module's start: its "personal_center" menu (sid "security", the settings hub's data-guard row,
 * opening SecurityPrivacyActivity) and "chow_check_lock_screen_pwd" (TSApplication, on return to the front: asks
 * for the lock-screen password once the app stayed in the background the chosen lock time).
 */
public final class KbxxSecurityApplication {
    private static final KbxxSecurityApplication INSTANCE = new KbxxSecurityApplication();

    private KbxxSecurityApplication() {
    }

    public static KbxxSecurityApplication getInstance() {
        return INSTANCE;
    }

    public void init() {
        AppRouter.getInstance().registerMatchEndpoint("security", "personal_center", param -> {
            PersonalInfoMenu menu = new PersonalInfoMenu();
            menu.sid = "security";
            menu.text = AppContextHolder.get().getString(R.string.security_and_privacy);
            menu.iPersonalInfoMenuClick = () -> start(SecurityPrivacyActivity.class);
            return menu;
        });
        AppRouter.getInstance().registerEndpoint("chow_check_lock_screen_pwd", param -> {
            if (LockScreenPasswordActivity.isDue()) {
                start(CheckLockScreenPwdActivity.class);
            }
            return null;
        });
    }

    private static void start(Class<? extends Activity> target) {
        Activity current = ActManagerUtils.getInstance().getCurrentActivity();
        if (current != null) {
            current.startActivity(new Intent(current, target));
        } else {
            AppContextHolder.get().startActivity(new Intent(AppContextHolder.get(), target)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
