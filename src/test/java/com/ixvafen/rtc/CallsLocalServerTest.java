/*
 * Runs one-to-one voice and video calls against a local StubServer and StandInRtcEngine. The app
 * is signed in as one user, and an ImPeer connection plays the other. start() and
 * startBeforeContacts() register a and b, make them friends through call(), start the app as one
 * of them and connect the peer as the other. Tests then tap through the chat panel or have the
 * peer invite over HTTP, open the call screen with callScreen() and read what the peer receives
 * with peerGets(). tearDown undoes what the helpers set up, in order.
 */
package com.ixvafen.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvafen.base.endpoint.entity.ChatToolBarMenu;
import com.ixvafen.base.endpoint.entity.ChatViewMenu;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.imapi.entity.KbxxMsgHeader;
import com.ixvafen.kongbai.ImPeer;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.shell.StartScreens;
import com.ixvafen.uikit.TabActivity;
import com.ixvafen.uikit.chat.ChatActivity;
import com.ixvafen.uikit.contacts.service.FriendModel;
import com.ixvafen.uikit.fragment.ChatConversationFragment;
import com.ixvafen.uikit.user.service.UserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import call.CallManager;
import router.AppRouter;
import stubs.rtc.StandInRtcEngine;
import stubs.server.StubServer;

/**
 * One-to-one calls against the stand-in: the app's user and the friend on the other side, a bare IM connection
 * (ImPeer) that signals through the same rtc/p2p calls and joins the stand-in engine's channel as its app would.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsLocalServerTest {
    private StubServer server;
    /**
     * invite() and the other peer-side HTTP calls always use a as caller and b as callee,
     * whichever side the app runs as.
     */
    private UserInfoEntity a;
    private UserInfoEntity b;
    private ImPeer peer;
    /** The channel and uid the peer joined on the stand-in engine. */
    private JsonObject peerJoined;

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @After
    public void tearDown() throws Exception {
        // Teardown goes from the app outward: any current session, then the peer's engine channel,
        // then its IM connection, and finally the server.
        if (RtcCallSession.Companion.getCurrent() != null) RtcCallSession.Companion.getCurrent().end(false);
        // peerJoined is only set by peerJoins(), so a test that never joined the engine skips the
        // leave.
        if (peerJoined != null) {
            StandInRtcEngine.leave(peerJoined.get("channel_name").getAsString(), peerJoined.get("uid").getAsInt());
        }
        if (peer != null) peer.close();
        StartScreens.endRun(server);
    }

    /** A and B registered and friends; the app runs as me (A or B), the other one is the peer. */
    private UserInfoEntity start(boolean appIsA) throws Exception {
        return start(appIsA, false);
    }

    /** As start(appIsA); with inviteFirst, A has called B (with no connection) before B's app starts. */
    private UserInfoEntity start(boolean appIsA, boolean inviteFirst) throws Exception {
        UserInfoEntity other = startBeforeContacts(appIsA, inviteFirst);
        // Friend sync is triggered here, then the test polls until the app's local channel for the
        // other uid (type 1) has follow == 1.
        FriendModel.getInstance().syncFriends(null);
        assertTrue(StartScreens.runUntil(() -> {
            KbxxChannel channel = IIMServiceHolder.get().getChannel(other.uid, (byte) 1);
            return channel != null && channel.follow == 1;
        }, 10_000));
        return other;
    }

    /** As start(appIsA, inviteFirst), before the friends are synced (the contacts tab not yet opened). */
    private UserInfoEntity startBeforeContacts(boolean appIsA, boolean inviteFirst) throws Exception {
        server = StubServer.startFromSettings();
        StartScreens.allowInternet();
        // Both accounts are registered fresh on a new server. b applies and a confirms, so the two
        // are friends before the app starts.
        a = StartScreens.register(server, "13900000031", "阿明");
        b = StartScreens.register(server, "13900000032", "小白");
        call("friend/apply", b.token, "to_uid", a.uid);
        call("friend/sure", a.token, "from_uid", b.uid);
        UserInfoEntity me = appIsA ? a : b;
        UserInfoEntity other = appIsA ? b : a;
        // With inviteFirst, a's invite reaches the server while b has no connection, so only the
        // server holds it when b's app starts.
        if (inviteFirst) invite(0);
        StartScreens.startWith(me);
        // The peer connects only after the server counts exactly one IM connection for the app's
        // user.
        assertTrue(StartScreens.runUntil(() -> server.state.im.onlineCount(me.uid) == 1, 30_000));
        peer = new ImPeer().connect(other.uid, other.im_token);
        Application app = RuntimeEnvironment.getApplication();
        // Microphone and camera are both granted before any call starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        return other;
    }

    /** The peer's HTTP call with its token; the answer's body. */
    private JsonObject call(String path, String token, Object... fields) throws Exception {
        JsonObject body = new JsonObject();
        // Fields alternate between name and value. For example, ("to_uid", uid, "call_type", 0)
        // gives {"to_uid":uid,"call_type":0}. An odd count or a value that is neither a Number nor
        // a String throws.
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof Number) body.addProperty((String) fields[i], (Number) fields[i + 1]);
            else body.addProperty((String) fields[i], (String) fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.apiBase() + "/v1/" + path).header("token", token)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Any status other than 200 fails the test, with the path as the message.
            assertEquals(path, 200, response.code());
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Taps a call entry (语音通话 / 视频通话) in the chat's function panel, as the user does. */
    private ChatActivity tapCallInChatWith(String uid, String entry) throws Exception {
        // The chat is opened through the app's router, and the intent it started is read back from
        // the application's started activities.
        AppRouter.getInstance().invoke("chat_show_chat_view", new ChatViewMenu(null, uid, (byte) 1, 0, false));
        return tapCallInChat(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), entry);
    }

    private ChatActivity tapCallInChat(Intent intent, String entry) throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView toolbar = chat.findViewById(com.ixvafen.kongbai.R.id.toolbarRecyclerView);
        // The toolbar fills later. The wait's result is not asserted, so an empty toolbar simply
        // leaves nothing to click.
        StartScreens.runUntil(() -> toolbar.getChildCount() > 0, 2_000);
        java.util.List<?> menus = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) toolbar.getAdapter()).getData();
        // The more entry is found by its sid in the adapter's data, and the laid-out child at the
        // same index is clicked.
        for (int i = 0; i < menus.size(); i++) {
            if ("im_chat_toolbar_more".equals(((ChatToolBarMenu) menus.get(i)).sid)) toolbar.getChildAt(i).performClick();
        }
        // The panel opened by the more entry is searched by visible text. If no view has that
        // text, this line throws on null.
        viewWithText(chat.getWindow().getDecorView(), entry).performClick();
        return chat;
    }

    /**
     * Searches the view tree depth-first and returns the first TextView, including its subclasses,
     * whose text equals text exactly, or null if there is none.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A (the peer) calls B, as A's app does: the join token, then the invite. */
    private void invite(int callType) throws Exception {
        // The join token is requested before the invite, as the caller's app does, and both
        // requests use rtc_version 3.
        call("rtc/p2p/token", a.token, "to_uid", b.uid, "call_type", callType, "rtc_version", 3);
        call("rtc/p2p/invoke", a.token, "to_uid", b.uid, "call_type", callType, "rtc_version", 3);
    }

    /** A calls B while B's app is in the background: the incoming call is a notification. B's process comes back. */
    private ActivityManager.RunningAppProcessInfo ringInTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ActivityManager reports this package as its only process, at cached importance. The
        // invite therefore arrives while the app counts as backgrounded.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(java.util.List.of(process));
        invite(0);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The test waits until a notification with id 9527 is posted. The process is returned so
        // the test can later raise its importance.
        assertTrue(StartScreens.runUntil(() -> shadowOf(notifications).getNotification(9527) != null, 10_000));
        return process;
    }

    /** The call screen the app opened (started activities before it are passed over). */
    private AgoraP2PCallActivity callScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] intent = {null};
        assertTrue(StartScreens.runUntil(() -> {
            Intent next;
            // Each poll drains every started activity and keeps the last call-screen intent, so
            // the chat or other screens started before it are passed over.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(AgoraP2PCallActivity.class.getName())) intent[0] = next;
            }
            return intent[0] != null;
        }, 10_000));
        return Robolectric.buildActivity(AgoraP2PCallActivity.class, intent[0]).setup().get();
    }

    private static void startCallService() throws Exception {
        // Robolectric does not run started services, so the test checks that the next started
        // service is RtcCallService, creates it and delivers one start command itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RtcCallService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(RtcCallService.class, service).create().startCommand(0, 1);
    }

    /** The next payload delivered to the peer that passes the test, read while the app runs. */
    private JSONObject peerGets(Predicate<JSONObject> wanted) throws Exception {
        JSONObject[] payload = {null};
        // The blocking read runs on its own thread while runUntil keeps the app running. Any
        // exception ends the thread with payload left null.
        Thread reader = new Thread(() -> {
            try {
                JSONObject next;
                do next = peer.nextPayload(); while (!wanted.test(next));
                payload[0] = next;
            } catch (Exception ignored) {
            }
        });
        reader.start();
        // The wait's result is not asserted. If the reader is still blocked after 20 s, the
        // assertion below fails.
        StartScreens.runUntil(() -> !reader.isAlive(), 20_000);
        assertTrue("nothing wanted delivered", payload[0] != null);
        return payload[0];
    }

    private JSONObject peerGetsCmd(String cmd) throws Exception {
        // The filter matches payloads with type 99 and the given cmd, and the test returns their
        // param object. For rtc.p2p.invoke, that object holds from_uid and call_type.
        return peerGets(p -> p.optInt("type") == 99 && cmd.equals(p.optString("cmd"))).getJSONObject("param");
    }

    /** The peer joins the call's channel on the stand-in engine, as its app does once it has the join token. */
    private void peerJoins(String peerToken, String to) throws Exception {
        // The token answer carries the channel_name and uid the peer joins with. Keeping it in
        // peerJoined lets tearDown leave the same channel.
        peerJoined = call("rtc/p2p/token", peerToken, "to_uid", to, "call_type", 0, "rtc_version", 3);
        StandInRtcEngine.join(peerJoined.get("channel_name").getAsString(), peerJoined.get("uid").getAsInt(), null);
    }

    private static boolean connected(AgoraP2PCallActivity screen) {
        // The screen counts as connected only when both hold: the mute controls are shown and the
        // waiting text is gone.
        return screen.findViewById(R.id.muteLayout).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.waitingAnswerTv).getVisibility() == View.GONE;
    }

    @Test
    public void aCallsBBAcceptsTheySwitchToVideoAndBackAndBHangsUpLeavingTheRowInBothChats() throws Exception {
        start(true);
        ChatActivity chat = tapCallInChatWith(b.uid, "语音通话");
        AgoraP2PCallActivity screen = aCallsBAcceptsAndAAsksForVideo();
        // The peer answers the video request with a type 9991 payload with status 1, after which
        // the screen must show its video layout.
        peer.send(a.uid, new JSONObject().put("type", 9991).put("status", 1));
        assertTrue(StartScreens.runUntil(() -> screen.findViewById(R.id.videoLayout).getVisibility() == View.VISIBLE, 10_000));
        screen.findViewById(R.id.switchAudioIV).performClick();
        // The first payload above type 9000 the peer gets after the audio tap must be 9993, and
        // the screen returns to its audio layout.
        assertEquals(9993, peerGets(p -> p.optInt("type") > 9000).getInt("type"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.audioLayout).getVisibility());

        // B hangs up over HTTP and reports 65 seconds. 65 s is 1 min 5 s, so the text expected in
        // both chats is 通话时长 01:05.
        call("rtc/p2p/hangup", b.token, "uid", a.uid, "second", 65, "call_type", 1, "is_caller", 0);
        assertTrue(StartScreens.runUntil(screen::isFinishing, 10_000));
        assertNull(RtcCallSession.Companion.getCurrent());
        assertEquals("通话时长 01:05", peerGets(p -> p.optInt("type") == 9989).getString("content"));
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(chat).contains("通话时长 01:05"), 10_000));
    }

    @Test
    public void switchSignalsCarryTheirHeaderFlagsThroughTheStandInAndLeaveNoRowOrUnread() throws Exception {
        start(true);
        tapCallInChatWith(b.uid, "语音通话");
        AgoraP2PCallActivity screen = aCallsBAcceptsAndAAsksForVideo();
        // The header of the last message the peer got, the 9990 request, has noPersist set and
        // redDot cleared.
        assertTrue(peer.lastHeader.noPersist);
        assertFalse(peer.lastHeader.redDot);

        KbxxMsgHeader signal = new KbxxMsgHeader();
        signal.noPersist = true;
        signal.redDot = false;
        List<ShadowMediaPlayer> tones = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, so an empty list later means none
        // was created for the signal.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.add(shadow));
        peer.send(a.uid, (byte) 1, new JSONObject().put("type", 9991).put("status", 1), signal);
        assertTrue(StartScreens.runUntil(() -> screen.findViewById(R.id.videoLayout).getVisibility() == View.VISIBLE, 10_000));
        // The main looper is idled so anything the signal posted has run before tones is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tones.isEmpty());
        // The signal must leave no trace in three places: no local message row, no unread count
        // and no stored message on the server.
        for (KbxxMsg msg : KbxxIM.getInstance().getMsgManager().getWithChannel(b.uid, (byte) 1, 0, 100)) {
            assertFalse(msg.type == 9991);
        }
        int[] unread = {0};
        // The unread counts of all conversations are summed through the callback, and the total
        // must be 0.
        KbxxIM.getInstance().getConversationManager().getAll(list -> list.forEach(c -> unread[0] += c.unreadCount));
        assertEquals(0, unread[0]);
        for (JsonElement m : server.state.im.channelMessages(a.uid, b.uid, (byte) 1, 1, 100).getAsJsonArray("messages")) {
            assertFalse(m.getAsJsonObject().get("payload").getAsString().contains("9991"));
        }
    }

    /** As aCallsAndBAccepts(); then A taps 切到视频 and B gets the request (9990). */
    private AgoraP2PCallActivity aCallsBAcceptsAndAAsksForVideo() throws Exception {
        AgoraP2PCallActivity screen = aCallsAndBAccepts();
        screen.findViewById(R.id.switchVideoIV).performClick();
        assertEquals(9990, peerGets(p -> p.optInt("type") > 9000).getInt("type"));
        return screen;
    }

    /** After A's tap on a voice call: A's waiting screen, B gets the invite and accepts; A's screen shows B joined. */
    private AgoraP2PCallActivity aCallsAndBAccepts() throws Exception {
        AgoraP2PCallActivity screen = callScreen();
        // A's screen shows the waiting text before B has done anything.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.waitingAnswerTv).getVisibility());
        startCallService();
        JSONObject invite = peerGetsCmd("rtc.p2p.invoke");
        assertEquals(a.uid, invite.getString("from_uid"));
        assertEquals(0, invite.getInt("call_type"));
        // B accepts over HTTP and then joins the engine channel, and connected is polled only
        // after both steps.
        call("rtc/p2p/accept", b.token, "from_uid", a.uid, "call_type", 0, "rtc_version", 3);
        peerJoins(b.token, a.uid);
        assertTrue(StartScreens.runUntil(() -> connected(screen), 10_000));
        return screen;
    }

    @Test
    public void aCallsFromBsChatOpenedFromTheConversationListBeforeTheContactsTab() throws Exception {
        // Friends are not synced here, so b's chat has to be reached through the conversation list
        // alone.
        startBeforeContacts(true, false);
        // A single message from b to a is stored on the server, so the list must end up with
        // exactly one row.
        server.state.im.store(b.uid, "m1", a.uid, (byte) 1, "{\"type\":1,\"content\":\"在吗\"}");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(com.ixvafen.kongbai.R.id.tx_chats).performClick();
        RecyclerView[] list = {null};
        assertTrue(StartScreens.runUntil(() -> {
            // The fragment and its list appear after the tab click, so they are searched again on
            // every poll.
            for (androidx.fragment.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                if (f instanceof ChatConversationFragment) list[0] = f.requireView().findViewById(com.ixvafen.kongbai.R.id.recyclerView);
            }
            return list[0] != null && list[0].getChildCount() == 1;
        }, 10_000));
        list[0].getChildAt(0).performClick();
        tapCallInChat(shadowOf(tabs).getNextStartedActivity(), "语音通话");
        assertEquals(View.VISIBLE, callScreen().findViewById(R.id.waitingAnswerTv).getVisibility());
    }

    @Test
    public void aVideoRequestUnansweredFor30SecondsIsWithdrawnAndTheCallStaysAudio() throws Exception {
        start(true);
        tapCallInChatWith(b.uid, "语音通话");
        AgoraP2PCallActivity screen = aCallsBAcceptsAndAAsksForVideo();
        // The main looper's clock is advanced by 31 s, one second past the 30 s limit, so the
        // withdrawal runs without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertEquals(9993, peerGets(p -> p.optInt("type") > 9000).getInt("type"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.audioLayout).getVisibility());
        assertTrue(connected(screen));
    }

    @Test
    public void bIsCalledSeesTheIncomingScreenAcceptsAndHangsUp() throws Exception {
        start(false);
        invite(0);
        AgoraP2PCallActivity screen = callScreen();
        // On the callee's side the incoming screen shows the answer control, and tapping it
        // accepts the call.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.answerLayout).getVisibility());
        screen.findViewById(R.id.answerLayout).performClick();
        startCallService();
        JSONObject accept = peerGetsCmd("rtc.p2p.accept");
        assertEquals(b.uid, accept.getString("from_uid"));
        // The app runs as b here, so the peer is a and joins with a's token toward b.
        peerJoins(a.token, b.uid);
        assertTrue(StartScreens.runUntil(() -> connected(screen), 10_000));

        screen.findViewById(R.id.hangUpIV).performClick();
        assertEquals(b.uid, peerGetsCmd("rtc.p2p.hangup").getString("uid"));
        // isFinishing is read right after the peer received the hangup, with no wait.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bRefusingEndsTheCallOnBothSides() throws Exception {
        start(false);
        // invite(1) sends call_type 1, which shows the video answer control. Hanging up before
        // answering must send refuse, not hangup.
        invite(1);
        AgoraP2PCallActivity screen = callScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.videoAnswerLayout).getVisibility());
        screen.findViewById(R.id.hangUpIV).performClick();
        assertEquals(b.uid, peerGetsCmd("rtc.p2p.refuse").getString("uid"));
        assertTrue(screen.isFinishing());
        assertEquals("已拒绝", peerGets(p -> p.optInt("type") == 9989).getString("content"));
    }

    @Test
    public void aCancellingEndsTheCallOnBothSides() throws Exception {
        start(true);
        tapCallInChatWith(b.uid, "视频通话");
        AgoraP2PCallActivity screen = callScreen();
        startCallService();
        // Hanging up waits until the peer has the invite, so the cancel comes before any answer.
        peerGetsCmd("rtc.p2p.invoke");
        screen.findViewById(R.id.hangUpIV).performClick();
        assertEquals(a.uid, peerGetsCmd("rtc.p2p.cancel").getString("uid"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCallThatRangInTheBackgroundIsANotificationOpenedOnReturn() throws Exception {
        start(false);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        ActivityManager.RunningAppProcessInfo process = ringInTheBackground();
        // No activity is started while the process is cached.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the importance is raised to foreground, refresh() makes the call manager open the
        // call screen and remove the notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        CallManager.getInstance().refresh();
        assertEquals(View.VISIBLE, callScreen().findViewById(R.id.answerLayout).getVisibility());
        assertNull(shadowOf(notifications).getNotification(9527));
    }

    @Test
    public void loggingOutDropsTheCallThatRangInTheBackground() throws Exception {
        start(false);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        ActivityManager.RunningAppProcessInfo process = ringInTheBackground();

        // Logging out removes the notification. Returning to the foreground afterwards must then
        // start nothing.
        UserModel.getInstance().quit(null);
        assertNull(shadowOf(notifications).getNotification(9527));
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        CallManager.getInstance().refresh();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aCallMissedWhileOfflineRingsWhenTheAppConnects() throws Exception {
        // start(false, true) sends a's invite before b's app starts, and once it connects the app
        // must ring with a as the peer.
        start(false, true);
        AgoraP2PCallActivity screen = callScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.answerLayout).getVisibility());
        assertEquals(a.uid, RtcCallSession.Companion.getCurrent().getPeer());
    }

    @Test
    public void ofTwoCallsMissedWhileOfflineTheLaterRingsWhenTheAppConnects() throws Exception {
        // The setup is built by hand because a third account, c, must also be b's friend. a and
        // then c invite b before b's app starts, and the current session's peer must be c.
        server = StubServer.startFromSettings();
        StartScreens.allowInternet();
        a = StartScreens.register(server, "13900000031", "阿明");
        b = StartScreens.register(server, "13900000032", "小白");
        UserInfoEntity c = StartScreens.register(server, "13900000033", "路人");
        for (UserInfoEntity caller : new UserInfoEntity[] {a, c}) {
            call("friend/apply", b.token, "to_uid", caller.uid);
            call("friend/sure", caller.token, "from_uid", b.uid);
        }
        invite(0);
        call("rtc/p2p/token", c.token, "to_uid", b.uid, "call_type", 0, "rtc_version", 3);
        call("rtc/p2p/invoke", c.token, "to_uid", b.uid, "call_type", 0, "rtc_version", 3);
        StartScreens.startWith(b);
        callScreen();
        assertEquals(c.uid, RtcCallSession.Companion.getCurrent().getPeer());
    }

    @Test
    public void aCallToANonFriendOrToOneselfIsRefused() throws Exception {
        start(true);
        // The stranger is registered after the start and never befriended.
        UserInfoEntity stranger = StartScreens.register(server, "13900000033", "路人");
        // Both a stranger's uid and the app's own uid must start no activity and show the same
        // toast.
        for (String uid : new String[] {stranger.uid, a.uid}) {
            tapCallInChatWith(uid, "语音通话");
            // A condition that never holds just lets 300 ms of the app's work run before the
            // checks.
            StartScreens.runUntil(() -> false, 300);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals("当前无法进行通话", ShadowToast.getTextOfLatestToast());
        }
    }
}
