package com.ixvafen.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.config.KbxxSharedPreferencesUtil;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.manager.ConnectionManager;
import com.ixvafen.uikit.TabActivity;
import com.ixvafen.uikit.user.service.UserModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The IM connection from the real start against the stand-in server: opened for a stored session, opened after a
 * login before the home route, closed on logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ImStartLocalServerTest {
    private StubServer server;
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @After
    public void tearDown() throws Exception {
        IIMServiceHolder.get().removeOnConnectionStatusListener("test");
        StartScreens.endRun(server);
    }

    private JsonObject post(String path, JsonObject body) throws Exception {
        Request request = new Request.Builder().url(server.apiBase() + "/v1/" + path)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Registers an account with a name on the stand-in; the session that registration answers with. */
    private UserInfoEntity account(String phone) throws Exception {
        server = StubServer.startFromSettings();
        JsonObject ask = new JsonObject();
        ask.addProperty("zone", "0086");
        ask.addProperty("phone", phone);
        post("user/sms/registercode", ask);
        JsonObject register = new JsonObject();
        register.addProperty("phone", "0086" + phone);
        register.addProperty("password", "pw");
        register.addProperty("name", "小白");
        register.addProperty("code", server.state.login.lastCode("register", "0086" + phone));
        JsonObject user = post("user/register", register);
        UserInfoEntity info = new UserInfoEntity();
        info.uid = user.get("uid").getAsString();
        info.token = user.get("token").getAsString();
        info.name = "小白";
        info.im_token = user.get("im_token").getAsString();
        return info;
    }

    /** Starts the app (past the consent) as on a later launch: the session, if any, is already stored. */
    private void start(UserInfoEntity stored) {
        if (stored != null) KbxxConfig.getInstance().saveUserInfo(stored);
        KbxxSharedPreferencesUtil.getInstance().putBoolean("show_agreement_dialog", false);
        IIMServiceHolder.get().addOnConnectionStatusListener("test", (status, reason) -> statuses.add(status));
        TSApplication.Companion.getInstance().startAppConfigFlow();
    }

    @Test
    public void storedSessionConnectsToTheImServerThenGoesToTheTabs() throws Exception {
        UserInfoEntity info = account("13900000001");
        start(info);
        assertTrue(StartScreens.runUntil(() -> server.state.im.onlineCount(info.uid) == 1, 30_000));
        assertTrue(StartScreens.runUntil(() -> statuses.contains(ConnectionManager.SUCCESS), 10_000));
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(StartScreens.runUntil(a::isFinishing, 30_000));
        assertEquals(TabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quitClosesTheConnectionAndClearsTheSession() throws Exception {
        UserInfoEntity info = account("13900000002");
        start(info);
        assertTrue(StartScreens.runUntil(() -> server.state.im.onlineCount(info.uid) == 1, 30_000));
        UserModel.getInstance().quit(null);
        assertTrue(StartScreens.runUntil(() -> server.state.im.onlineCount(info.uid) == 0, 10_000));
        assertEquals(ConnectionManager.DISCONNECTED, (int) statuses.get(statuses.size() - 1));
        assertNull(KbxxConfig.getInstance().getToken());
        assertEquals("", KbxxIM.getInstance().getCMDManager().getRSAPublicKey());
    }
}
