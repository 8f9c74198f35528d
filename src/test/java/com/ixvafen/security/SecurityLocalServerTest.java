/*
 * Drives the security screens end to end against a StubServer. Before each test, the app config
 * flow runs and a user is registered and signed in through LoginService. Each screen is reached by
 * clicking the "security" menu that AppRouter holds under "personal_center". The test then follows
 * each started intent and builds that activity with Robolectric. Every controller built is kept in
 * shown, so the lock-screen test can stop them all and resume the first to simulate a return from
 * the background. Results are checked through toasts, finishing activities and real login attempts
 * mapped to 200 or 400.
 */
package com.ixvafen.security;

import static com.ixvafen.shell.StartScreens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.base.ui.views.pwdview.NumPwdView;
import com.ixvafen.kongbai.KbxxIMApplication;
import com.ixvafen.login.service.LoginService;
import com.ixvafen.security.ui.CheckLockScreenPwdActivity;
import com.ixvafen.security.ui.DestroyAccountActivity;
import com.ixvafen.security.ui.InputDestroyAccountCodeActivity;
import com.ixvafen.security.ui.InputLockScreenPwdActivity;
import com.ixvafen.security.ui.LoginPwdActivity;
import com.ixvafen.security.ui.SecurityPrivacyActivity;
import com.ixvafen.shell.StartScreens;
import com.ixvafen.shell.TSApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import router.AppRouter;
import stubs.server.StubServer;

/** The security screens, reached from the settings hub's "security" menu, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SecurityLocalServerTest {
    /**
     * The zone prefix is already part of the number, so register, lookup and login all use this
     * one string.
     */
    private static final String PHONE = "008613900000001";
    private StubServer server;
    /** Every screen built, so a test can send the whole app to the background. */
    private final List<ActivityController<?>> shown = new ArrayList<>();

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        // Runs once for the class, before any test starts a server.
        StartScreens.trustTheStandIn();
    }

    @Before
    public void startAndSignIn() throws Exception {
        // The server starts before internet is allowed and before the config flow, because that
        // flow fetches from it.
        server = StubServer.startFromSettings();
        StartScreens.allowInternet();
        // A screen is showing while the start finishes, as in the app (the foreground count starts with it).
        show(SecurityPrivacyActivity.class, null);
        // The config flow completes asynchronously; waiting up to 30 s for isApiReady comes first
        // because createService below needs the API to be configured.
        TSApplication.Companion.getInstance().startAppConfigFlow();
        assertTrue(runUntil(() -> KbxxApiConfig.isApiReady, 30_000));
        LoginService service = KbxxBaseModel.createService(LoginService.class);
        service.registerCode(body("zone", "", "phone", PHONE)).blockingFirst();
        // The verification code is read from the server's state, keyed by purpose "register" and
        // the phone, instead of arriving by SMS.
        String code = server.state.login.lastCode("register", PHONE);
        // Saving the returned user stores the token that later requests send; the destroy test
        // later waits for that token to become null.
        KbxxConfig.getInstance().saveUserInfo(service.register(body("phone", PHONE, "password", "old-pwd", "code", code))
                .blockingFirst().toJavaObject(UserInfoEntity.class));
        // The IM identity a login sets (its store holds the avatars the screens show).
        KbxxIMApplication.getInstance().init(RuntimeEnvironment.getApplication(), KbxxConfig.getInstance().getUid(),
                KbxxConfig.getInstance().getImToken());
    }

    @After
    public void tearDown() throws Exception {
        StartScreens.endRun(server);
    }

    /**
     * Pairs alternating key and value arguments: body("phone", "p", "code", "c") gives
     * {"phone":"p","code":"c"}. Keys must be Strings, and an odd count throws
     * ArrayIndexOutOfBoundsException on the last kv[i + 1].
     */
    private static JSONObject body(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /**
     * Makes a real login call and returns 200 if blockingFirst returns, or 400 if it throws any
     * RuntimeException. Any failure, not only a rejected password, therefore reads as 400.
     */
    private static int login(String pwd) {
        try {
            KbxxBaseModel.createService(LoginService.class).login(body("username", PHONE, "password", pwd)).blockingFirst();
            return 200;
        } catch (RuntimeException e) {
            return 400;
        }
    }

    /** Opens the security page as the hub's row does, then taps the row and builds the screen it started. */
    private <T extends Activity> T open(int row, Class<T> expected) {
        // get() throws NoSuchElementException if no menu with sid "security" is registered. The
        // click starts its intent on the application, so the intent is read from the application's
        // shadow, not from an activity.
        AppRouter.getInstance().getMenus("personal_center", null).stream().filter(m -> "security".equals(m.sid))
                .findFirst().get().iPersonalInfoMenuClick.onClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SecurityPrivacyActivity page = show(SecurityPrivacyActivity.class, started);
        // The row click starts the next screen from the page activity, so next reads that
        // activity's shadow.
        page.findViewById(row).performClick();
        return next(page, expected);
    }

    /**
     * Fails unless the activity started is exactly the expected class, then builds it with the
     * started intent so that any extras reach it.
     */
    private <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return show(expected, started);
    }

    private <T extends Activity> T show(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; keeping the controller lets
        // a test pause and stop it later.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    private static void typePin(Activity a, String pin) {
        NumPwdView view = a.findViewById(R.id.pwdView);
        // Maps each digit character to its key code through the consecutive KEYCODE_0..KEYCODE_9
        // range: '5' gives KEYCODE_0 + 5, which is KEYCODE_5. A non-digit character would produce
        // an unrelated code.
        for (char c : pin.toCharArray()) view.onKeyDown(KeyEvent.KEYCODE_0 + c - '0', null);
    }

    @Test
    public void aNewLoginPasswordIsTheOneThatLogsIn() throws Exception {
        LoginPwdActivity a = open(R.id.loginPwdLayout, LoginPwdActivity.class);
        // With both fields empty, the first submit must show the new-password hint toast.
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals(a.getString(R.string.sec_pwd_new_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.newPwdEt)).setText("new-pwd");
        ((EditText) a.findViewById(R.id.newPwdEtAgain)).setText("other");
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals(a.getString(R.string.sec_pwd_mismatch), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.newPwdEtAgain)).setText("new-pwd");
        a.findViewById(R.id.submitBtn).performClick();
        // The screen finishes once the change is accepted; then only the new password logs in and
        // the old one is refused.
        assertTrue(runUntil(a::isFinishing, 10_000));
        assertEquals(200, login("new-pwd"));
        assertEquals(400, login("old-pwd"));
    }

    @Test
    public void theLockScreenPasswordIsAskedOnReturn() throws Exception {
        InputLockScreenPwdActivity input = open(R.id.lockScreenPasswordLayout, InputLockScreenPwdActivity.class);
        // The same six digits are typed twice, as entry and confirmation, and only then does the
        // "set" toast appear.
        typePin(input, "135790");
        typePin(input, "135790");
        assertEquals(input.getString(R.string.sec_lock_set), ShadowToast.getTextOfLatestToast());
        // The app goes to the background and comes back: the check screen opens and keeps out a wrong password.
        for (ActivityController<?> screen : shown) screen.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Index 0 is the SecurityPrivacyActivity shown in startAndSignIn, so resuming it brings
        // the app back to the foreground.
        shown.get(0).start().resume();
        assertTrue(runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5_000));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheckLockScreenPwdActivity.class.getName(), started.getComponent().getClassName());
        CheckLockScreenPwdActivity check = show(CheckLockScreenPwdActivity.class, started);
        typePin(check, "000000");
        // A wrong PIN must leave the check screen open; only the PIN set above finishes it.
        assertTrue(!check.isFinishing());
        typePin(check, "135790");
        assertTrue(check.isFinishing());
    }

    @Test
    public void destroyingTheAccountLogsOutAndBlocksLogin() throws Exception {
        DestroyAccountActivity notice = open(R.id.destroyAccountLayout, DestroyAccountActivity.class);
        notice.findViewById(R.id.logOffBtn).performClick();
        InputDestroyAccountCodeActivity a = next(notice, InputDestroyAccountCodeActivity.class);
        TextView button = a.findViewById(R.id.getVCodeBtn);
        button.performClick();
        // The button label switches to the confirm text once a code has been requested, so after
        // this wait the code can be read from the server state.
        assertTrue(runUntil(() -> a.getString(R.string.sec_destroy_confirm).contentEquals(button.getText()), 10_000));
        ((EditText) a.findViewById(R.id.codeEt)).setText(server.state.login.lastCode("destroy", PHONE));
        button.performClick();
        // A null token shows the session was cleared; the login that follows shows the destroyed
        // account can no longer sign in.
        assertTrue(runUntil(() -> KbxxConfig.getInstance().getToken() == null, 10_000));
        assertEquals(400, login("old-pwd"));
    }
}
