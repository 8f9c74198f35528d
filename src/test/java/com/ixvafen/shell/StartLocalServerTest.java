/*
 * Starts MainActivity from the launcher intent against a StubServer and finds the consent card's
 * controls by view tag. It covers four paths: first run, consent and then login; a stored session
 * with no name, which goes to profile completion; declining consent; and a failed config fetch
 * whose retry succeeds once a server is started. Each path is judged by the activity MainActivity
 * starts next, read from its shadow.
 */
package com.ixvafen.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.config.KbxxSharedPreferencesUtil;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.login.ui.KbxxLoginActivity;
import com.ixvafen.login.ui.PerfectUserInfoActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The real start from the launcher intent against the stand-in server (needs MainActivity/TSApplication in the build). */
@RunWith(RobolectricTestRunner.class)
public class StartLocalServerTest {
    private StubServer server;

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @After
    public void tearDown() throws Exception {
        StartScreens.endRun(server);
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Searches the decor view so a tagged view anywhere in the window is found. It returns null
     * when no view has the tag, and the casts and clicks that follow would then throw
     * NullPointerException.
     */
    private static View byTag(MainActivity a, String tag) {
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void accept(MainActivity a) {
        ((CheckBox) byTag(a, "consent_checkbox")).setChecked(true);
        byTag(a, "consent_accept").performClick();
    }

    @Test
    public void firstRunShowsConsentThenSplashThenLogin() throws Exception {
        server = StubServer.startFromSettings();
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        assertTrue(byTag(a, "consent_card").isShown());
        accept(a);
        assertTrue(StartScreens.texts(a).toString(), StartScreens.texts(a).contains("正在初始化…"));
        assertTrue(StartScreens.runUntil(a::isFinishing, 30_000));
        assertEquals(KbxxLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(KbxxApiConfig.isApiReady);
        // The first request the server received must be the app config fetch, made before the
        // login screen opens.
        assertTrue(server.takeRequest().getTarget().contains("/appconfig"));
    }

    @Test
    public void storedSessionWithoutNameGoesToProfileCompletion() throws Exception {
        server = StubServer.startFromSettings();
        // Clearing this flag stands in for consent already given on an earlier launch.
        KbxxSharedPreferencesUtil.getInstance().putBoolean("show_agreement_dialog", false);
        UserInfoEntity info = new UserInfoEntity();
        // The stored session deliberately has no name, which is what leads to profile completion.
        info.uid = "u1";
        info.token = "t1";
        info.im_token = "i1";
        KbxxConfig.getInstance().saveUserInfo(info);
        // The config flow is started before MainActivity is built, since no consent click happens
        // in this test.
        TSApplication.Companion.getInstance().startAppConfigFlow();
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        assertTrue(StartScreens.runUntil(a::isFinishing, 30_000));
        assertEquals(PerfectUserInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningClosesTheApp() {
        // No server is started: declining must finish the activity without starting any other.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        byTag(a, "consent_decline").performClick();
        assertTrue(a.isFinishing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedFetchShowsTheErrorAndRetryWorksOnceTheServerAnswers() throws Exception {
        // No server is running when consent is accepted, so the config fetch fails and the error
        // text appears; the server starts only before the retry.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        accept(a);
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(a).contains("连接服务器失败，请检查网络后重试"), 30_000));
        View retry = a.findViewById(com.ixvafen.kongbai.R.id.retryButton);
        assertTrue(retry.isShown());
        server = StubServer.startFromSettings();
        retry.performClick();
        assertTrue(StartScreens.runUntil(a::isFinishing, 30_000));
        // Any started activity counts, since only the successful retry is being checked.
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }
}
