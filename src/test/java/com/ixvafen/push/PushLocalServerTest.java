/*
 * Tests push registration, token replay, logout and the badge against a local StubServer after the
 * app's normal start flow. Each test first calls account(), which creates the server, registers a
 * fresh account over HTTP with post() and returns its session. start() then stores that session as
 * a later launch would and runs the start flow. The test drives a vendor push service or the app's
 * models and polls the server's shared state with runUntil until the expected device, removal or
 * badge appears. Because server is only assigned inside account(), account() must run before
 * anything reads server.
 */
package com.ixvafen.push;

import static com.ixvafen.shell.StartScreens.runUntil;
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
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.push.push.HonorPushMessageService;
import com.ixvafen.push.push.HuaweiHmsMessageService;
import com.ixvafen.push.push.XiaoMiMessageReceiver;
import com.ixvafen.push.service.PushModel;
import com.ixvafen.shell.MainActivity;
import com.ixvafen.shell.StartScreens;
import com.ixvafen.shell.TSApplication;
import com.ixvafen.travel.ui.TravelHubActivity;
import com.ixvafen.uikit.TabActivity;
import com.ixvafen.uikit.setting.keepalive.TravelKeepaliveActivity;
import com.ixvafen.uikit.user.service.UserModel;

import com.xiaomi.mipush.sdk.MiPushMessage;
import java.util.HashMap;
import java.util.Map;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubs.server.StubServer;

/** Push against the stand-in after the real start: vendor tokens, their replay after sign-in, logout and the badge. */
@RunWith(RobolectricTestRunner.class)
public class PushLocalServerTest {
    private StubServer server;

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @After
    public void tearDown() throws Exception {
        // This runs after every test, and server is still null here if a test failed before
        // account() assigned it.
        StartScreens.endRun(server);
    }

    private JsonObject post(String path, JsonObject body) throws Exception {
        // The URL is apiBase + "/v1/" + path, so "user/register" posts to
        // <apiBase>/v1/user/register. Unlike the call helper in CallsLocalServerTest, no token
        // header is sent.
        Request request = new Request.Builder().url(server.apiBase() + "/v1/" + path)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        // The response is closed once its body is read. The body is parsed as a JSON object, so an
        // answer that is not an object throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Starts the stand-in and registers a named account on it; the session its answer carries. */
    private UserInfoEntity account(String phone) throws Exception {
        // Each call replaces server, so a test calls account() once.
        server = StubServer.startFromSettings();
        StartScreens.allowInternet();
        JsonObject ask = new JsonObject();
        ask.addProperty("zone", "0086");
        ask.addProperty("phone", phone);
        // Asking for a register code makes the server record one, which is read back below through
        // lastCode. The answer to this request is ignored.
        post("user/sms/registercode", ask);
        JsonObject register = new JsonObject();
        // The register request sends the zone prefixed to the phone, "0086" + phone, which is the
        // same key lastCode is looked up by.
        register.addProperty("phone", "0086" + phone);
        register.addProperty("password", "pw");
        register.addProperty("name", "小白");
        register.addProperty("code", server.state.login.lastCode("register", "0086" + phone));
        JsonObject user = post("user/register", register);
        // Only uid, token, name and im_token are copied from the answer, and that is the whole
        // session start() stores.
        UserInfoEntity info = new UserInfoEntity();
        info.uid = user.get("uid").getAsString();
        info.token = user.get("token").getAsString();
        info.name = "小白";
        info.im_token = user.get("im_token").getAsString();
        return info;
    }

    /** The app's start as on a later launch with this session stored. */
    private static void start(UserInfoEntity stored) {
        // The session and the agreement flag are both stored before startAppConfigFlow runs, so
        // the flow starts as a signed-in launch whose agreement dialog is already settled.
        KbxxConfig.getInstance().saveUserInfo(stored);
        KbxxSharedPreferencesUtil.getInstance().putBoolean("show_agreement_dialog", false);
        TSApplication.Companion.getInstance().startAppConfigFlow();
    }

    private boolean travelPushOn(String uid, String token) {
        // device() is called twice, and holding the state's monitor keeps both lookups on one
        // consistent state against code that locks the same object.
        synchronized (server.state) {
            return server.state.push.device(uid, token) != null && server.state.push.device(uid, token).travelPush;
        }
    }

    @Test
    public void aVendorTokenRegistersTheDeviceAndTravelPush() throws Exception {
        UserInfoEntity user = account("13700000001");
        start(user);
        // The created service is handed a new token directly, as the vendor SDK would deliver it,
        // after the session is already stored.
        Robolectric.buildService(HonorPushMessageService.class).create().get().onNewToken("honor-token-1");
        assertTrue(runUntil(() -> travelPushOn(user.uid, "honor-token-1"), 30_000));
    }

    @Test
    public void aTokenFromBeforeSignInIsRegisteredByTheStartWithTheSession() throws Exception {
        UserInfoEntity user = account("13700000002");
        // Here the token arrives before start(), while nothing is signed in. The test expects the
        // later start to register it with that session.
        Robolectric.buildService(HuaweiHmsMessageService.class).create().get().onNewToken("hms-token-2", null);
        start(user);
        assertTrue(runUntil(() -> travelPushOn(user.uid, "hms-token-2"), 30_000));
    }

    @Test
    public void logoutUnregistersTheTokenWithTheSessionItEnds() throws Exception {
        UserInfoEntity user = account("13700000003");
        start(user);
        // Registration goes straight through PushModel with a MI vendor tag. The test waits for
        // the device to appear first, so the removal checked below follows a registration that
        // really happened.
        PushModel.getInstance().registerDeviceToken("mi-token-3", "com.ixvafen.kongbai", "MI");
        assertTrue(runUntil(() -> travelPushOn(user.uid, "mi-token-3"), 30_000));
        UserModel.getInstance().quit(null);
        // quit clears the stored token before returning, and this is checked before waiting on the
        // server.
        assertNull(KbxxConfig.getInstance().getToken());
        assertTrue(runUntil(() -> {
            synchronized (server.state) {
                return server.state.push.device(user.uid, "mi-token-3") == null;
            }
        }, 10_000));
    }

    @Test
    public void goingToTheBackgroundSendsTheUnreadCountAsTheBadge() throws Exception {
        UserInfoEntity user = account("13700000004");
        // On screen while the app starts, as the launcher screen is.
        ActivityController<TravelKeepaliveActivity> screen = Robolectric.buildActivity(TravelKeepaliveActivity.class).setup();
        start(user);
        // Connected: the start has opened this user's IM store and listens for the app going to the background.
        assertTrue(runUntil(() -> server.state.im.onlineCount(user.uid) == 1, 60_000));
        // The loop adds three messages over two channels ("a" twice, "b" once). The expected badge
        // is therefore 3, the sum over both conversations.
        for (String channel : new String[]{"a", "a", "b"}) {
            KbxxMsg msg = new KbxxMsg();
            msg.channelID = channel;
            msg.channelType = 1;
            msg.timestamp = System.currentTimeMillis();
            // Messages go straight into the local conversation store, and none of them is sent to
            // the server.
            KbxxIM.getInstance().getConversationManager().updateWithMsg(msg, true);
        }
        // The lifecycle steps run in the order an activity leaving the screen goes through them:
        // pause, then loss of focus, then stop.
        screen.pause().windowFocusChanged(false).stop();
        assertTrue(runUntil(() -> {
            synchronized (server.state) {
                return Integer.valueOf(3).equals(server.state.push.badge(user.uid));
            }
        }, 10_000));
    }

    @Test
    public void aPushClickOpensTheNotificationsScreenAfterTheStart() throws Exception {
        UserInfoEntity user = account("13700000005");
        start(user);
        // A non-empty RSA public key in the command manager is the condition waited for before the
        // click is delivered.
        assertTrue(runUntil(() -> !KbxxIM.getInstance().getCMDManager().getRSAPublicKey().isEmpty(), 30_000));
        String book = "0123456789abcdef0123456789abcdef";
        Map<String, String> fields = new HashMap<>();
        fields.put("travel_push_version", "3");
        fields.put("travel_event_id", "fedcba9876543210fedcba9876543210");
        fields.put("travel_roadbook_id", book);
        fields.put("travel_kind", "member_left");
        fields.put("travel_recipient_uid", user.uid);
        // The issue time is one second before now, so it lies in the past when the click is
        // handled.
        fields.put("travel_issued_at", String.valueOf(System.currentTimeMillis() - 1000));
        // The click goes through the Xiaomi receiver with the fields as extras. The intent it
        // starts is taken from the application's started activities and built as MainActivity.
        new XiaoMiMessageReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(),
                new MiPushMessage("", null, null, null, fields));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // MainActivity is expected to finish on its own once it has acted on the click.
        assertTrue(runUntil(main::isFinishing, 30_000));
        // The last started first: the notification's screen over the tabs.
        Intent screen = shadowOf(main).getNextStartedActivity();
        assertEquals(TravelHubActivity.class.getName(), screen.getComponent().getClassName());
        // A member_left push for this road book must open the hub on its "team" page with the same
        // roadbook_id.
        assertEquals("team", screen.getStringExtra("page"));
        assertEquals(book, screen.getStringExtra("roadbook_id"));
        assertEquals(TabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
