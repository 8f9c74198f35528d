/*
 * Robolectric tests of KbxxConfig persistence and of KbxxApiConfig URL building. Values are
 * written through one KbxxConfig and read through a newly constructed one, so a pass shows they
 * come back from storage and not from the writing instance. setUp puts the Robolectric application
 * into AppContextHolder before each test.
 */
package com.ixvafen.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvafen.base.entity.KbxxAPPConfig;
import com.ixvafen.base.entity.UserInfoEntity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KbxxConfigTest {

    @Before
    public void setUp() {
        AppContextHolder.set(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedSessionSurvivesRestartAndClearInfoDropsIt() {
        // The user has uid, token, IM token and a nested voice setting, and each one is read back
        // after the simulated restart.
        UserInfoEntity user = new UserInfoEntity();
        user.uid = "u1";
        user.token = "t1";
        user.im_token = "im1";
        user.setting.voice_on = 1;
        new KbxxConfig().saveUserInfo(user);

        // A fresh instance plays the part of a restart: it can only return what saveUserInfo
        // persisted.
        KbxxConfig restarted = new KbxxConfig();
        assertEquals("u1", restarted.getUid());
        assertEquals("t1", restarted.getToken());
        assertEquals("im1", restarted.getImToken());
        assertEquals(1, restarted.getUserInfo().setting.voice_on);

        // setUserName is persisted at once, because another new instance reads the name back.
        restarted.setUserName("旅人");
        assertEquals("旅人", new KbxxConfig().getUserName());

        // clearInfo drops the session both in this instance and in storage, yet getAppConfig still
        // returns a non-null config afterwards.
        restarted.clearInfo();
        assertNull(restarted.getToken());
        assertNull(new KbxxConfig().getUid());
        assertTrue(new KbxxConfig().getAppConfig() != null);
    }

    @Test
    public void savedAppConfigMovesTheApiBaseAndIsKept() {
        // A single server domain with status 1 is enough for saveAppConfig to choose it.
        KbxxAPPConfig.ServerDomain domain = new KbxxAPPConfig.ServerDomain();
        domain.domain = "api.one.example";
        domain.status = 1;
        KbxxAPPConfig config = new KbxxAPPConfig();
        config.server_domains = Collections.singletonList(domain);
        new KbxxConfig().saveAppConfig(config);

        assertEquals("https://api.one.example/api/v1/", KbxxApiConfig.baseUrl);
        assertEquals("api.one.example", new KbxxConfig().getAppConfig().server_domains.get(0).domain);
    }

    @Test
    public void agreementIsPendingUntilAccepted() {
        KbxxSharedPreferencesUtil prefs = KbxxSharedPreferencesUtil.getInstance();
        // With nothing stored, the flag reads true, so the agreement dialog is pending until it is
        // written false.
        assertTrue(prefs.getBoolean("show_agreement_dialog"));
        prefs.putBoolean("show_agreement_dialog", false);
        assertFalse(prefs.getBoolean("show_agreement_dialog"));
    }

    @Test
    public void showUrlsAreBuiltOnTheApiBase() {
        KbxxApiConfig.initBaseURL("https://a.example/api");
        assertEquals("https://a.example/api/v1/file/preview/x.png", KbxxApiConfig.getShowUrl("/file/preview/x.png"));
        assertEquals("https://cdn.example/x.png", KbxxApiConfig.getShowUrl("https://cdn.example/x.png"));
        assertEquals("https://a.example/api/v1/groups/g1/avatar", KbxxApiConfig.getShowAvatar("g1", (byte) 2));
        assertEquals("https://a.example/api/web/", KbxxApiConfig.baseWebUrl);
    }
}
