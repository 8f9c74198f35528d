package com.ixvafen.shell;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.login.R;
import com.ixvafen.login.ui.KbxxLoginActivity;
import com.ixvafen.login.ui.KbxxRegisterActivity;
import com.ixvafen.login.ui.PerfectUserInfoActivity;
import com.ixvafen.uikit.TabActivity;
import com.ixvafen.uikit.user.service.UserModel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import router.AppRouter;

import stubs.server.StubServer;

/**
 * Starts the app, not a test: the stand-in server, then the launcher intent in Robolectric, doing what a new user
 * does on each screen it reaches: accept the consent card, open registration from the login screen, register with the
 * code the stand-in keeps, complete the profile, reach the tabs, log out and log in again with the password. For each
 * screen it leaves NN-Name.png and NN-Name.txt under target/start-run. Run it with
 * {@code mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false} (it does nothing in the execution
 * without the kbxx.api_base switch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private static final File OUT = new File("target/start-run");
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "start-run";

    private StubServer server;
    private boolean registered;
    private boolean loggedOut;
    private int step;

    @Test
    public void start() throws Exception {
        assumeTrue(System.getProperty("kbxx.api_base") != null);
        File[] old = OUT.listFiles();
        if (old != null) for (File f : old) f.delete();
        server = StubServer.startFromSettings();
        Application app = RuntimeEnvironment.getApplication();
        StartScreens.allowInternet();
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int screens = 0; intent != null && screens < 16; screens++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity current = Robolectric.buildActivity(cls, intent).setup().get();
                StartScreens.runUntil(() -> false, 300);
                record(current, "");
                if (!act(current)) break;
                StartScreens.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 35_000);
                intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) {
                    record(current, "-stays");
                    System.out.println("start-run: stays on " + cls.getSimpleName() + ", startupError="
                            + app.getClass().getMethod("getStartupError").invoke(app));
                }
            }
            System.out.println("start-run: screens in " + OUT.getAbsolutePath());
        } finally {
            IIMServiceHolder.get().disconnect(true);
            server.close();
        }
    }

    /** Does what a new user does on this screen; false where the run ends. */
    private boolean act(Activity a) throws Exception {
        View accept = a.getWindow().getDecorView().findViewWithTag("consent_accept");
        if (accept != null && accept.isShown()) {
            ((CheckBox) a.getWindow().getDecorView().findViewWithTag("consent_checkbox")).setChecked(true);
            accept.performClick();
            StartScreens.runUntil(() -> false, 100);
            record(a, "-accepted");
        } else if (a instanceof KbxxLoginActivity && !registered) {
            a.findViewById(R.id.registerTv).performClick();
        } else if (a instanceof KbxxLoginActivity) {
            type(a, R.id.nameEt, PHONE);
            type(a, R.id.pwdEt, PASSWORD);
            a.findViewById(R.id.authConsentRow).performClick();
            record(a, "-filled");
            a.findViewById(R.id.loginBtn).performClick();
        } else if (a instanceof KbxxRegisterActivity) {
            type(a, R.id.nameEt, PHONE);
            a.findViewById(R.id.getVCodeBtn).performClick();
            StartScreens.runUntil(() -> server.state.login.lastCode("register", "0086" + PHONE) != null, 10_000);
            type(a, R.id.verfiEt, server.state.login.lastCode("register", "0086" + PHONE));
            type(a, R.id.pwdEt, PASSWORD);
            a.findViewById(R.id.authConsentRow).performClick();
            record(a, "-filled");
            a.findViewById(R.id.registerBtn).performClick();
            registered = true;
        } else if (a instanceof PerfectUserInfoActivity) {
            // The system photo picker is the host's: the run hands over a picked image file.
            File avatar = new File(OUT, "avatar.png");
            try (FileOutputStream out = new FileOutputStream(avatar)) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ((PerfectUserInfoActivity) a).uploadSelectedAvatar(avatar.getPath());
            StartScreens.runUntil(() -> false, 1_000);
            type(a, R.id.nameEt, "新用户");
            record(a, "-filled");
            a.findViewById(R.id.sureBtn).performClick();
        } else if (a instanceof TabActivity && !loggedOut) {
            // Switches through the pages of the bottom navigation, recording each.
            android.view.Menu menu = ((com.google.android.material.bottomnavigation.BottomNavigationView)
                    a.findViewById(com.ixvafen.kongbai.R.id.bottom_navigation)).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (!menu.getItem(i).isVisible()) continue;
                a.findViewById(menu.getItem(i).getItemId()).performClick();
                StartScreens.runUntil(() -> false, 1_000);
                record(a, "-" + menu.getItem(i).getTitle());
            }
            // Log out as the "my" page does, then back to the start.
            UserModel.getInstance().quit(null);
            loggedOut = true;
            AppRouter.getInstance().invoke("main_show_home_view", 0);
        } else {
            return !(a instanceof TabActivity);
        }
        return true;
    }

    private void record(Activity a, String suffix) throws Exception {
        StartScreens.record(a, OUT, String.format("%02d-%s%s", ++step, a.getClass().getSimpleName(), suffix));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
