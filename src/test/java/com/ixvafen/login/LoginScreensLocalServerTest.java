/*
 * Drives the login screens under Robolectric against a StubServer, each test first running the
 * app's real start flow until KbxxApiConfig reports the API ready. Activities are built and
 * clicked directly. Started screens are taken from the shadow application's queue and fed into the
 * next activity. Background work is waited on with runUntil, and its effects are checked in
 * KbxxConfig's stored session and the server's state. Covers registration under a chosen zone,
 * password login with IM connection, a refused password, completing an empty profile, two-step
 * code login, a third-party login abandoned mid-way and confirming a web login from a scanned QR
 * code.
 */
package com.ixvafen.login;

import static com.ixvafen.shell.StartScreens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.config.BuildConfig;
import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.scan.KbxxScanActivity;
import com.ixvafen.login.service.LoginService;
import com.ixvafen.login.ui.ChooseAreaCodeActivity;
import com.ixvafen.login.ui.InputLoginAuthVerificationCodeActivity;
import com.ixvafen.login.ui.KbxxLoginActivity;
import com.ixvafen.login.ui.KbxxRegisterActivity;
import com.ixvafen.login.ui.KbxxWebLoginActivity;
import com.ixvafen.login.ui.KbxxWebLoginConfirmActivity;
import com.ixvafen.login.ui.LoginAuthActivity;
import com.ixvafen.login.ui.PerfectUserInfoActivity;
import com.ixvafen.login.ui.ThirdLoginActivity;
import com.ixvafen.shell.MainActivity;
import com.ixvafen.shell.StartScreens;
import com.ixvafen.shell.TSApplication;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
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
import stubs.server.StubServer;

/** The login screens driven against the stand-in, each after the real start has made the API ready. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensLocalServerTest {
    private StubServer server;

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        // Runs once per class, before any test starts the app.
        StartScreens.trustTheStandIn();
    }

    @Before
    public void startTheApp() throws Exception {
        // The server starts before the app's config flow so that flow can reach it; the wait
        // allows 30 seconds for the API to become ready.
        server = StubServer.startFromSettings();
        StartScreens.allowInternet();
        TSApplication.Companion.getInstance().startAppConfigFlow();
        assertTrue(runUntil(() -> KbxxApiConfig.isApiReady, 30_000));
    }

    @After
    public void tearDown() throws Exception {
        StartScreens.endRun(server);
    }


    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one;
        // peekNextStartedActivity is used elsewhere to wait without consuming it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Takes alternating keys and values, as in LoginLocalServerTest.
     */
    private static JSONObject body(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** An account made through the app's own service (the register screen has its own test); its name is empty. */
    private UserInfoEntity account(String phone, String pwd) {
        // No name is sent on registration, so the account's name is empty, which the profile test
        // relies on.
        LoginService service = KbxxBaseModel.createService(LoginService.class);
        service.registerCode(body("zone", "0086", "phone", phone)).blockingFirst();
        String code = server.state.login.lastCode("register", "0086" + phone);
        return service.register(body("phone", "0086" + phone, "password", pwd, "code", code)).blockingFirst()
                .toJavaObject(UserInfoEntity.class);
    }

    /**
     * Returns right after pressing login without waiting, so callers poll for the outcome.
     */
    private static KbxxLoginActivity logIn(String phone, String pwd) {
        KbxxLoginActivity a = Robolectric.buildActivity(KbxxLoginActivity.class).setup().get();
        type(a, R.id.nameEt, phone);
        type(a, R.id.pwdEt, pwd);
        a.findViewById(R.id.authConsentRow).performClick();
        a.findViewById(R.id.loginBtn).performClick();
        return a;
    }

    @Test
    public void registerWithTheSmsCodeUnderAChosenZone() throws Exception {
        KbxxRegisterActivity a = Robolectric.buildActivity(KbxxRegisterActivity.class).setup().get();
        a.findViewById(R.id.chooseCodeTv).performClick();
        Intent choose = nextStarted();
        assertEquals(ChooseAreaCodeActivity.class.getName(), choose.getComponent().getClassName());
        // Feeds the chooser's result straight back as if zone 001 were picked, which the screen
        // shows as +1.
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra(ChooseAreaCodeActivity.EXTRA_CODE, "001"));
        assertEquals("+1", ((TextView) a.findViewById(R.id.codeTv)).getText().toString());

        type(a, R.id.nameEt, "5550100");
        a.findViewById(R.id.getVCodeBtn).performClick();
        // The code request runs in the background, so the test polls the server until a code for
        // 001 plus the phone exists.
        assertTrue(runUntil(() -> server.state.login.lastCode("register", "0015550100") != null, 10_000));
        type(a, R.id.verfiEt, server.state.login.lastCode("register", "0015550100"));
        type(a, R.id.pwdEt, "secret");
        a.findViewById(R.id.authConsentRow).performClick();
        a.findViewById(R.id.registerBtn).performClick();
        // Registering also signs in: a token appears and its uid matches the server's account.
        assertTrue(runUntil(() -> KbxxConfig.getInstance().getToken() != null, 10_000));
        assertEquals(server.state.login.account("0015550100").uid, KbxxConfig.getInstance().getUid());
    }

    @Test
    public void logInStoresTheSessionThenConnectsImBeforeGoingHome() throws Exception {
        UserInfoEntity user = account("13800000011", "pw-11");
        KbxxLoginActivity a = logIn("13800000011", "pw-11");
        // Checked in order: the session is stored, the screen finishes, IM is online once for the
        // uid, an RSA public key has arrived and MainActivity was started.
        assertTrue(runUntil(() -> KbxxConfig.getInstance().getToken() != null, 10_000));
        assertEquals(user.uid, KbxxConfig.getInstance().getUid());
        assertTrue(runUntil(a::isFinishing, 10_000));
        assertEquals(1, server.state.im.onlineCount(user.uid));
        assertFalse(KbxxIM.getInstance().getCMDManager().getRSAPublicKey().isEmpty());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        account("13800000012", "right");
        KbxxLoginActivity a = logIn("13800000012", "wrong");
        // The toast shows the server's error text as sent; no token is stored and the screen stays
        // open.
        assertTrue(runUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertNull(KbxxConfig.getInstance().getToken());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aUserWithNoNameCompletesTheProfileThenGoesOn() throws Exception {
        // Stores the new, nameless account as the session that the profile screen completes.
        KbxxConfig.getInstance().saveUserInfo(account("13800000013", "pw"));
        PerfectUserInfoActivity a = Robolectric.buildActivity(PerfectUserInfoActivity.class).setup().get();
        File avatar = File.createTempFile("avatar", ".png");
        // The avatar file holds only four bytes; the test waits on the upload's effect on the
        // screen, not on the image.
        Files.write(avatar.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        a.uploadSelectedAvatar(avatar.getPath());
        // Waiting for coverIv to be hidden keeps the name submit after the avatar upload.
        assertTrue(runUntil(() -> a.findViewById(R.id.coverIv).getVisibility() == android.view.View.GONE, 10_000));
        type(a, R.id.nameEt, "小白");
        a.findViewById(R.id.sureBtn).performClick();
        assertTrue(runUntil(a::isFinishing, 10_000));
        // The new name reaches both the server's account and the local session.
        assertEquals("小白", server.state.login.account("008613800000013").name);
        assertEquals("小白", KbxxConfig.getInstance().getUserInfo().name);
        // The "login_menus" entry connects IM, then goes on through the start's route.
        assertTrue(runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10_000));
        assertEquals(1, server.state.im.onlineCount(KbxxConfig.getInstance().getUid()));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theTwoStepCodeIssuesTheSession() throws Exception {
        UserInfoEntity user = account("13800000014", "pw");
        // Turning on the account's two-step flag makes login stop at LoginAuthActivity with no
        // token yet.
        server.state.login.account("008613800000014").loginAuthOn = true;
        logIn("13800000014", "pw");
        assertTrue(runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10_000));
        Intent toAuth = nextStarted();
        assertEquals(LoginAuthActivity.class.getName(), toAuth.getComponent().getClassName());
        assertNull(KbxxConfig.getInstance().getToken());

        LoginAuthActivity auth = Robolectric.buildActivity(LoginAuthActivity.class, toAuth).setup().get();
        auth.findViewById(R.id.loginAuthBtn).performClick();
        assertTrue(runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10_000));
        Intent toCode = nextStarted();
        assertEquals(InputLoginAuthVerificationCodeActivity.class.getName(), toCode.getComponent().getClassName());

        InputLoginAuthVerificationCodeActivity code = Robolectric.buildActivity(InputLoginAuthVerificationCodeActivity.class, toCode).setup().get();
        // The login_auth code is looked up under zone plus phone in the server's state.
        type(code, R.id.verfiEt, server.state.login.lastCode("login_auth", "008613800000014"));
        code.findViewById(R.id.sureBtn).performClick();
        assertTrue(runUntil(code::isFinishing, 10_000));
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        assertEquals(user.uid, KbxxConfig.getInstance().getUid());
        assertNotNull(KbxxConfig.getInstance().getToken());

        // Hands the code screen's OK back to the auth screen, which must then finish with OK as
        // well.
        shadowOf(auth).receiveResult(toCode, Activity.RESULT_OK, null);
        assertTrue(runUntil(auth::isFinishing, 10_000));
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
    }

    @Test
    public void aThirdLoginClosedBeforeTheProviderSignInNoLongerPolls() throws Exception {
        ActivityController<ThirdLoginActivity> third = Robolectric.buildActivity(ThirdLoginActivity.class).setup();
        // Choosing the provider opens a page whose url carries an authcode query parameter.
        third.get().findViewById(R.id.giteeIV).performClick();
        assertTrue(runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10_000));
        HttpUrl page = HttpUrl.get(nextStarted().getStringExtra("url"));
        // The screen is destroyed before the sign-in at the provider completes.
        third.pause().stop().destroy();
        // The sign-in at the provider's page completes only after the screen was closed.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(page.newBuilder().query(null).build())
                .post(new FormBody.Builder().add("authcode", page.queryParameter("authcode")).add("login", "late").build())
                .build()).execute()) {
            // The provider page, posted to without its query, accepts the late sign-in.
            assertEquals(200, r.code());
        }
        // A plain three-second wait: the condition never holds, so any leftover polling gets time
        // to store a session, and none may.
        runUntil(() -> false, 3_000);
        assertTrue(TextUtils.isEmpty(KbxxConfig.getInstance().getToken()));
    }

    @Test
    public void theScannerConfirmsAWebLoginFromItsQrCode() throws Exception {
        // A signed-in account is needed to confirm the web login.
        KbxxConfig.getInstance().saveUserInfo(account("13800000015", "pw"));
        // The web side asks for a code, shows its scan address as a QR code, then polls its status.
        OkHttpClient web = new OkHttpClient();
        String authCode;
        // The authcode names the web session; the qrcode address built from it is what the scanner
        // is handed below.
        try (Response r = web.newCall(new Request.Builder().url(BuildConfig.API_BASE + "/v1/user/web/authcode")
                .post(RequestBody.create("{}", MediaType.get("application/json"))).build()).execute()) {
            authCode = JSONObject.parseObject(r.body().string()).getString("authcode");
        }
        // Camera permission is granted first so the scan layout opens the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Robolectric.buildActivity(KbxxWebLoginActivity.class).setup().get().findViewById(R.id.scanLayout).performClick();
        Intent toScan = nextStarted();
        assertEquals(KbxxScanActivity.class.getName(), toScan.getComponent().getClassName());
        KbxxScanActivity scan = Robolectric.buildActivity(KbxxScanActivity.class, toScan).setup().get();
        // Calls the scan callback directly with the qrcode address for that authcode instead of
        // decoding a camera image.
        scan.onScanned(BuildConfig.API_BASE + "/v1/qrcode/" + authCode);
        assertTrue(runUntil(scan::isFinishing, 10_000));
        Intent started = nextStarted();
        assertEquals(KbxxWebLoginConfirmActivity.class.getName(), started.getComponent().getClassName());
        KbxxWebLoginConfirmActivity a = Robolectric.buildActivity(KbxxWebLoginConfirmActivity.class, started).setup().get();
        a.findViewById(R.id.loginBtn).performClick();
        assertTrue(runUntil(a::isFinishing, 10_000));
        try (Response r = web.newCall(new Request.Builder()
                .url(BuildConfig.API_BASE + "/v1/user/web/authstatus?authcode=" + authCode).build()).execute()) {
            JSONObject status = JSONObject.parseObject(r.body().string());
            // Once confirmed, the web side's status reads 200 and carries the signed-in uid.
            assertEquals(200, status.getIntValue("status"));
            assertEquals(KbxxConfig.getInstance().getUid(), status.getJSONObject("result").getString("uid"));
        }
    }
}
