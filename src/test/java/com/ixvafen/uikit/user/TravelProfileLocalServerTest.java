package com.ixvafen.uikit.user;

import static com.ixvafen.shell.StartScreens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.KbxxIMApplication;
import com.ixvafen.login.service.LoginService;
import com.ixvafen.shell.StartScreens;
import com.ixvafen.shell.TSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The travel profile editor against the stand-in, signed in as a new account. */
@RunWith(RobolectricTestRunner.class)
public class TravelProfileLocalServerTest {
    private static final String PHONE = "008613900000021";
    private StubServer server;

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @Before
    public void startAndSignIn() throws Exception {
        server = StubServer.startFromSettings();
        StartScreens.allowInternet();
        TSApplication.Companion.getInstance().startAppConfigFlow();
        assertTrue(runUntil(() -> KbxxApiConfig.isApiReady, 30_000));
        LoginService service = KbxxBaseModel.createService(LoginService.class);
        JSONObject send = new JSONObject();
        send.put("zone", "");
        send.put("phone", PHONE);
        service.registerCode(send).blockingFirst();
        JSONObject register = new JSONObject();
        register.put("phone", PHONE);
        register.put("password", "pwd");
        register.put("code", server.state.login.lastCode("register", PHONE));
        KbxxConfig.getInstance().saveUserInfo(service.register(register).blockingFirst().toJavaObject(UserInfoEntity.class));
        // The IM identity a login sets (its store holds the avatars the screens show).
        KbxxIMApplication.getInstance().init(RuntimeEnvironment.getApplication(), KbxxConfig.getInstance().getUid(),
                KbxxConfig.getInstance().getImToken());
    }

    @After
    public void tearDown() throws Exception {
        StartScreens.endRun(server);
    }

    @Test
    public void anEditedFieldIsSavedToTheServer() throws Exception {
        TravelProfileActivity a = Robolectric.buildActivity(TravelProfileActivity.class).setup().resume().get();
        View root = a.getWindow().getDecorView();
        View save = root.findViewWithTag("profile_save");
        assertTrue(runUntil(save::isEnabled, 10_000));
        ((EditText) root.findViewWithTag("profile_name")).setText("阿木");
        ((EditText) root.findViewWithTag("profile_city")).setText("大理");
        save.performClick();
        String uid = KbxxConfig.getInstance().getUid();
        assertTrue(runUntil(() -> server.state.profiles.profiles.get(uid).get("version").getAsLong() == 1, 10_000));
        JsonObject kept = server.state.profiles.profiles.get(uid);
        assertEquals("大理", kept.get("city").getAsString());
        // The saved profile is read back and the editor says so.
        assertTrue(runUntil(() -> StartScreens.texts(a).contains(a.getString(R.string.tx_profile_saved)), 10_000));
    }
}
