/*
 * Calls LoginService's registration, login, password reset and country endpoints against a
 * StubServer started for each test. The codes it issued are read straight from its state rather
 * than from an SMS. The service is built by hand on Retrofit with the app's FastJSON converter and
 * RxJava 3 adapter, and every call blocks through blockingFirst. After each test the server is
 * closed and the stored session cleared.
 */
package com.ixvafen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.config.AppContextHolder;
import com.ixvafen.base.config.BuildConfig;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.net.FastJsonConverterFactory;
import com.ixvafen.login.entity.CountryCodeEntity;
import com.ixvafen.login.entity.VerfiCodeResult;
import com.ixvafen.login.service.LoginService;

import java.util.List;

import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import stubs.server.StubServer;

/**
 * The login calls of LoginService against the backend stand-in that no screen test takes (LoginScreensLocalServerTest
 * drives the screens), on a plain Retrofit with the app's converter and the same base (BuildConfig.API_BASE + /v1/).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLocalServerTest {
    private StubServer server;
    private LoginService service;

    @Before
    public void setUp() throws Exception {
        // The server address comes from a system property that only the named surefire execution
        // sets, so the test fails at once anywhere else.
        assertTrue("needs the kbxx.api_base switch (surefire execution local-server-test)", System.getProperty("kbxx.api_base") != null);
        server = StubServer.startFromSettings();
        AppContextHolder.set(RuntimeEnvironment.getApplication());
        service = new Retrofit.Builder().baseUrl(BuildConfig.API_BASE + "/v1/").client(new OkHttpClient())
                .addConverterFactory(FastJsonConverterFactory.Companion.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create()).build().create(LoginService.class);
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.close();
        KbxxConfig.getInstance().clearInfo();
    }

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException and a
     * non-String key throws ClassCastException.
     */
    private static JSONObject body(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /**
     * Returns the status of the HttpException the call throws. A call that succeeds fails the
     * test, any other exception propagates, and the final return only satisfies the compiler.
     */
    private static int httpCode(Runnable call) {
        try {
            call.run();
        } catch (HttpException e) {
            return e.code();
        }
        fail("expected an HTTP error");
        return 0;
    }

    private UserInfoEntity register(String zone, String phone, String pwd) {
        VerfiCodeResult sent = service.registerCode(body("zone", zone, "phone", phone)).blockingFirst();
        // exist 0 asserts that the phone had no account yet.
        assertEquals(0, sent.exist);
        // Codes are keyed by purpose and by zone plus phone, e.g. 0086 and 13800000002 give
        // 008613800000002.
        String code = server.state.login.lastCode("register", zone + phone);
        assertNotNull(code);
        return service.register(body("phone", zone + phone, "password", pwd, "name", "", "email", "",
                "invite_code", "", "code", code)).blockingFirst().toJavaObject(UserInfoEntity.class);
    }

    @Test
    public void aWrongPasswordOrCodeIsRefused() {
        register("0086", "13800000002", "right");
        // A wrong password and, next, an unknown account both answer 400.
        assertEquals(400, httpCode(() -> service.login(body("username", "008613800000002", "password", "wrong")).blockingFirst()));
        assertEquals(400, httpCode(() -> service.login(body("username", "008613800000009", "password", "right")).blockingFirst()));
        service.registerCode(body("zone", "0086", "phone", "13800000003")).blockingFirst();
        assertEquals(400, httpCode(() -> service.register(body("phone", "008613800000003", "password", "p",
                "code", "not-the-code")).blockingFirst()));
        // A refused code must leave no account behind.
        assertNull(server.state.login.account("008613800000003"));
    }

    @Test
    public void passwordResetWithACodeAndCountries() {
        register("001", "5550001", "old");
        service.forgetPwd(body("zone", "001", "phone", "5550001")).blockingFirst();
        String code = server.state.login.lastCode("forget", "0015550001");
        service.resetPwd(body("account", "0015550001", "code", code, "new_password", "new")).blockingFirst();
        // After the reset the old password is refused and the new one yields a token.
        assertEquals(400, httpCode(() -> service.login(body("username", "0015550001", "password", "old")).blockingFirst()));
        assertNotNull(service.login(body("username", "0015550001", "password", "new")).blockingFirst().getString("token"));

        List<CountryCodeEntity> countries = service.getCountries().blockingFirst();
        assertEquals(server.state.login.countries.size(), countries.size());
        // The server's country list starts with 0086.
        assertEquals("0086", countries.get(0).code);
    }
}
