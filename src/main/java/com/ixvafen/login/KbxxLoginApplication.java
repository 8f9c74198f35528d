package com.ixvafen.login;

import android.content.Context;
import android.content.Intent;

import com.ixvafen.base.endpoint.entity.LoginMenu;
import com.ixvafen.login.ui.KbxxLoginActivity;
import com.ixvafen.login.ui.KbxxWebLoginConfirmActivity;

import router.AppRouter;

/**
 * The login module's start: answers "login_menus" (the LoginMenu list of the "login_menus" group, run once a
 * login or profile completion is done; its own entry connects IM with the session, then goes on to the start's
 * route, main_show_home_view) and
 * "web_login_confirm" (the auth_code of a scanned web-login QR code, to confirm on KbxxWebLoginConfirmActivity).
 */
public final class KbxxLoginApplication {
    private static final KbxxLoginApplication INSTANCE = new KbxxLoginApplication();

    private KbxxLoginApplication() {
    }

    public static KbxxLoginApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        AppRouter.getInstance().registerEndpoint("login_menus", param -> AppRouter.getInstance().getMenus("login_menus", param, LoginMenu.class));
        AppRouter.getInstance().registerMatchEndpoint("login_show_home", "login_menus", param -> {
            LoginMenu menu = new LoginMenu();
            menu.iMenuClick = () -> KbxxLoginActivity.connectThenShowHome(app, 0, null);
            return menu;
        });
        AppRouter.getInstance().registerEndpoint("web_login_confirm", param -> {
            app.startActivity(new Intent(app, KbxxWebLoginConfirmActivity.class).putExtra("auth_code", (String) param)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return null;
        });
    }
}
