package com.ixvafen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import okhttp3.Request;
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
 * The login calls of LoginService against the backend stand-in. LoginModel waits on KbxxBaseModel (RetrofitUtils,
 * BaseObserver), so the service is built here on a plain Retrofit with the app's converter, the same base
 * (BuildConfig.API_BASE + /v1/) and the token header the app's interceptor sends; what LoginModel does with a
 * successful login (KbxxConfig.saveUserInfo) is done as it does.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLocalServerTest {
    private StubServer server;
    private String token;
    private LoginService service;

    @Before
    public void setUp() throws Exception {
        assertTrue("needs the kbxx.api_base switch (surefire execution local-server-test)", System.getProperty("kbxx.api_base") != null);
        server = StubServer.startFromSettings();
        AppContextHolder.set(RuntimeEnvironment.getApplication());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder b = chain.request().newBuilder();
            if (token != null) b.header("token", token);
            return chain.proceed(b.build());
        }).build();
        service = new Retrofit.Builder().baseUrl(BuildConfig.API_BASE + "/v1/").client(client)
                .addConverterFactory(FastJsonConverterFactory.Companion.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create()).build().create(LoginService.class);
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.close();
        KbxxConfig.getInstance().clearInfo();
    }

    private static JSONObject body(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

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
        assertEquals(0, sent.exist);
        String code = server.state.login.lastCode("register", zone + phone);
        assertNotNull(code);
        return service.register(body("phone", zone + phone, "password", pwd, "name", "", "email", "",
                "invite_code", "", "code", code)).blockingFirst().toJavaObject(UserInfoEntity.class);
    }

    @Test
    public void registerWithTheStoredCodeThenLogInAndStoreTheSession() {
        UserInfoEntity registered = register("0086", "13800000001", "secret-1");
        assertNotNull(registered.uid);
        assertFalse(registered.token.isEmpty());
        // The code is used up, and the number now counts as registered.
        assertNull(server.state.login.lastCode("register", "008613800000001"));
        assertEquals(1, service.registerCode(body("zone", "0086", "phone", "13800000001")).blockingFirst().exist);

        JSONObject result = service.login(body("username", "008613800000001", "password", "secret-1")).blockingFirst();
        assertEquals(0, result.getIntValue("status"));
        UserInfoEntity user = result.toJavaObject(UserInfoEntity.class);
        assertEquals(registered.uid, user.uid);
        assertFalse(user.token.equals(registered.token));

        KbxxConfig.getInstance().saveUserInfo(user);
        assertEquals(user.uid, KbxxConfig.getInstance().getUid());
        assertEquals(user.token, KbxxConfig.getInstance().getToken());

        // The session's token is accepted: the nickname is stored on the server.
        token = user.token;
        service.updateUserInfo(body("name", "小白")).blockingFirst();
        assertEquals("小白", server.state.login.account("008613800000001").name);
        KbxxConfig.getInstance().setUserName("小白");
        assertEquals("小白", KbxxConfig.getInstance().getUserInfo().name);

        KbxxConfig.getInstance().clearInfo();
        assertNull(KbxxConfig.getInstance().getToken());
    }

    @Test
    public void aWrongPasswordOrCodeIsRefused() {
        register("0086", "13800000002", "right");
        assertEquals(400, httpCode(() -> service.login(body("username", "008613800000002", "password", "wrong")).blockingFirst()));
        assertEquals(400, httpCode(() -> service.login(body("username", "008613800000009", "password", "right")).blockingFirst()));
        service.registerCode(body("zone", "0086", "phone", "13800000003")).blockingFirst();
        assertEquals(400, httpCode(() -> service.register(body("phone", "008613800000003", "password", "p",
                "code", "not-the-code")).blockingFirst()));
        assertNull(server.state.login.account("008613800000003"));
    }

    @Test
    public void loginAuthAsksForAnSmsCodeThenIssuesTheSession() {
        UserInfoEntity registered = register("0086", "13800000004", "pw");
        server.state.login.account("008613800000004").loginAuthOn = true;
        JSONObject first = service.login(body("username", "008613800000004", "password", "pw")).blockingFirst();
        assertEquals(110, first.getIntValue("status"));
        assertNull(first.getString("token"));
        // LoginAuthActivity sends by uid; the code goes to the account's phone.
        service.sendLoginAuthVerifCode(body("account", first.getString("uid"))).blockingFirst();
        String code = server.state.login.lastCode("login_auth", first.getString("phone"));
        UserInfoEntity user = service.checkLoginAuth(body("phone", first.getString("phone"), "code", code))
                .blockingFirst().toJavaObject(UserInfoEntity.class);
        assertEquals(registered.uid, user.uid);
        assertFalse(user.token.isEmpty());
    }

    @Test
    public void passwordResetWithACodeAndCountries() {
        register("001", "5550001", "old");
        service.forgetPwd(body("zone", "001", "phone", "5550001")).blockingFirst();
        String code = server.state.login.lastCode("forget", "0015550001");
        service.resetPwd(body("account", "0015550001", "code", code, "new_password", "new")).blockingFirst();
        assertEquals(400, httpCode(() -> service.login(body("username", "0015550001", "password", "old")).blockingFirst()));
        assertNotNull(service.login(body("username", "0015550001", "password", "new")).blockingFirst().getString("token"));

        List<CountryCodeEntity> countries = service.getCountries().blockingFirst();
        assertEquals(server.state.login.countries.size(), countries.size());
        assertEquals("0086", countries.get(0).code);
    }
}
