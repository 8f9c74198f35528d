/*
 * Runs the IM client end to end against StubServer over loopback. setUp requires the kbxx.api_base
 * property, starts one StubServer for the whole class on first use, points KbxxApiConfig at it and
 * installs KbxxIMServiceAdapter as the IIMService. It then makes per-test uids with a random
 * suffix, registers TextContent and adds listeners that collect connection statuses and new
 * messages. The client works on the main looper, so waitFor and the loops keep idling it, and
 * timed behaviour (resend, ping timeout, reconnect) is driven by idleFor advancing Robolectric's
 * clock. ImPeer plays the other party, and tearDown disconnects and drains the looper.
 */
package com.ixvafen.kongbai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.imapi.api.IIMService;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.entity.KbxxCMD;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.imapi.entity.KbxxUIConversationMsg;
import com.ixvafen.imapi.msgmodel.KbxxMessageContent;
import com.ixvafen.kongbai.manager.ConnectionManager;
import com.ixvafen.kongbai.message.KbxxConnection;
import com.ixvafen.kongbai.protocol.KbxxPacket;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;


import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The IM client (KbxxIM and its managers, KbxxConnection over WSSConnectionClient) against the IM side of the backend
 * stand-in, over WSS on loopback. The app's user is "bob"; the other party, "alice", is a bare WebSocket client in
 * this test that writes and reads the packets itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ImLocalServerTest {
    /** A text message content, as a screen would register one. */
    public static class TextContent extends KbxxMessageContent {
        public TextContent() {
            // Content type 1. The offline test also filters its search by content type {1}.
            type = 1;
        }

        TextContent(String text) {
            this();
            content = text;
        }

        @Override
        public JSONObject encodeMsg() {
            JSONObject json = new JSONObject();
            try {
                // encodeMsg cannot throw a checked exception, so the JSONException is rethrown
                // unchecked.
                json.put("content", content);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json;
        }

        @Override
        public KbxxMessageContent decodeMsg(JSONObject jsonObject) {
            // optString gives an empty string when "content" is missing, so decoding never fails.
            content = jsonObject.optString("content");
            return this;
        }
    }

    /**
     * One server for the class: the client's HTTP client lives as long as the (static) IM singletons and trusts the
     * certificate of the server it first met.
     */
    private static StubServer server;
    /**
     * Fresh for every test because of the random suffix, so server-side records from earlier tests
     * with the same shared server cannot clash.
     */
    private String alice;
    private String bob;
    /**
     * CopyOnWriteArrayList, so the test can read these while a listener appends, without a
     * ConcurrentModificationException.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final List<KbxxMsg> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        assertTrue("needs the kbxx.api_base switch (surefire execution local-server-test)", System.getProperty("kbxx.api_base") != null);
        // Started once and then reused by later tests; closeServer shuts it down after the class.
        if (server == null) server = StubServer.startFromSettings();
        KbxxApiConfig.initBaseURL(server.apiBase());
        IIMServiceHolder.set(new KbxxIMServiceAdapter());
        // The first 8 characters of a random UUID.
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        alice = "alice_" + suffix;
        bob = "bob_" + suffix;
        IIMService im = IIMServiceHolder.get();
        im.registerContentMsg(TextContent.class);
        im.addOnConnectionStatusListener("test", (status, reason) -> statuses.add(status));
        im.addOnNewMsgListener("test", received::addAll);
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects and drains the looper so the next test starts without a live connection.
        IIMServiceHolder.get().disconnect(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void closeServer() throws Exception {
        if (server != null) server.close();
        server = null;
    }

    private String issueToken(String uid, String name) {
        // The server records the uid with this display name and returns a token for it.
        return server.state.im.issueToken(uid, name);
    }

    /** Runs the main looper (where the IM client works) until the condition holds. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 10 s of wall-clock time. Each turn idles the main looper, then sleeps 10 ms so the
        // network threads can deliver.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void connectBob(String token) throws InterruptedException {
        KbxxIMApplication.getInstance().init(RuntimeEnvironment.getApplication(), bob, token);
        ConnectionManager.getInstance().connection();
        // The SUCCESS status is taken as the sign that bob is connected and has synced.
        waitFor("bob connected and synced", () -> statuses.contains(ConnectionManager.SUCCESS));
    }

    @Test
    public void aChineseTextReachesTheOtherPartyWhoStoresItAndIsTold() throws Exception {
        // alice is online before bob connects, so her message is pushed live.
        ImPeer peer = new ImPeer().connect(alice, issueToken(alice, "爱丽丝"));
        connectBob(issueToken(bob, "鲍勃"));
        // A non-empty RSA public key shows that the connect handshake finished.
        assertFalse(KbxxIM.getInstance().getCMDManager().getRSAPublicKey().isEmpty());
        assertFalse(KbxxConnection.getInstance().connectionIsNull());

        String text = "你好，鲍勃！今天去哪儿玩？🙂";
        peer.sendText(bob, text);
        waitFor("bob's new-message listener", () -> !received.isEmpty());
        KbxxMsg msg = received.get(0);
        assertEquals(alice, msg.channelID);
        assertEquals(alice, msg.fromUID);
        assertEquals(text, ((TextContent) msg.baseContentMsgModel).content);
        KbxxMsg stored = IIMServiceHolder.get().getWithMessageID(msg.messageID);
        assertNotNull(stored);
        assertEquals(text, ((TextContent) stored.baseContentMsgModel).content);
        // A substring search inside alice's personal channel (channel type 1) finds exactly that
        // one message.
        assertEquals(1, IIMServiceHolder.get().searchWithChannel(alice, "去哪儿", (byte) 1).size());
        // One slot for the callback's list. The assertion right after getAll relies on the
        // callback running before getAll returns.
        List<KbxxUIConversationMsg>[] conversations = new List[1];
        KbxxIM.getInstance().getConversationManager().getAll(list -> conversations[0] = list);
        assertEquals(1, conversations[0].size());
        assertEquals(alice, conversations[0].get(0).channelID);
        assertEquals(1, conversations[0].get(0).unreadCount);

        // The answer goes the other way: acked, stored with its server id, delivered to alice.
        List<KbxxMsg> acked = new CopyOnWriteArrayList<>();
        KbxxIM.getInstance().getMsgManager().addOnSendMsgAckListener("test", acked::add);
        IIMServiceHolder.get().send(new TextContent("收到，明天见"), new KbxxChannel(alice, (byte) 1));
        waitFor("bob's send acked", () -> !acked.isEmpty());
        // Status 1 after the ack. messageSeq is 2 because alice's message was seq 1 in this
        // channel.
        assertEquals(1, acked.get(0).status);
        assertFalse(acked.get(0).messageID.isEmpty());
        assertEquals(2, acked.get(0).messageSeq);
        // Waits for alice's next RECV frame.
        byte[] frame = peer.next(KbxxPacket.RECV);
        // The low four bits of the first byte hold the flags, and the red-dot flag is set.
        assertEquals(KbxxPacket.FLAG_RED_DOT, frame[0] & 0x0f);
        // Fields are read in order: message id, seq, client number, a long that is skipped, two
        // strings that both equal bob's uid, the channel type byte, and the JSON payload.
        KbxxPacket.Reader recv = new KbxxPacket.Reader(frame);
        assertEquals(acked.get(0).messageID, recv.readString());
        assertEquals(2, recv.readInt());
        assertEquals(acked.get(0).clientMsgNO, recv.readString());
        recv.readLong();
        assertEquals(bob, recv.readString());
        assertEquals(bob, recv.readString());
        assertEquals(1, recv.readByte());
        assertEquals("收到，明天见", new JSONObject(recv.readPayload()).getString("content"));
        peer.close();
    }

    @Test
    public void messagesSentWhileOfflineArriveBySyncOnTheNextConnect() throws Exception {
        ImPeer peer = new ImPeer().connect(alice, issueToken(alice, "爱丽丝"));
        String bobToken = issueToken(bob, "鲍勃");
        // Both messages are sent while bob is offline, which the online count of 0 confirms.
        peer.sendText(bob, "你在吗？");
        peer.sendText(bob, "到了给我回个消息");
        assertEquals(0, server.state.im.onlineCount(bob));

        connectBob(bobToken);
        waitFor("synced messages", () -> received.size() == 2);
        assertEquals("你在吗？", ((TextContent) received.get(0).baseContentMsgModel).content);
        assertEquals("到了给我回个消息", ((TextContent) received.get(1).baseContentMsgModel).content);
        assertEquals(2, IIMServiceHolder.get().searchMsgWithChannelAndContentTypes(alice, (byte) 1, 0, 10, new int[]{1}).size());
        // The order seq is the message seq times 1000: message seq 2 gives 2000.
        assertEquals(2000L, IIMServiceHolder.get().getMessageOrderSeq(2, alice, (byte) 1));

        // A message whose seq skips one the client never saw makes it fetch the missing one.
        server.state.im.dropRecvTo(bob, 1);
        // The existing comment's case: with a push withheld the client holds seq 2 while a later
        // message brings seq 4, it fetches the one it lacks, and received reaches 4.
        peer.sendText(bob, "第三条");
        peer.sendText(bob, "第四条");
        waitFor("the gap repaired", () -> received.size() == 4);
        assertEquals(4, KbxxIM.getInstance().getMsgManager().getMaxMessageSeq(alice, (byte) 1));
        peer.close();
    }

    @Test
    public void anUnackedSendIsRetried() throws Exception {
        connectBob(issueToken(bob, "鲍勃"));
        // Baseline, so the counts below do not depend on sends from earlier tests.
        int before = server.state.im.sendsReceived;
        // The server ignores one send, so the first attempt gets no ack.
        server.state.im.dropSends = 1;
        List<KbxxMsg> acked = new CopyOnWriteArrayList<>();
        KbxxIM.getInstance().getMsgManager().addOnSendMsgAckListener("test", acked::add);
        IIMServiceHolder.get().send(new TextContent("重发测试"), new KbxxChannel(alice, (byte) 1));
        waitFor("the first send", () -> server.state.im.sendsReceived == before + 1);
        // The client clock (Robolectric's) moves on in small steps; the resend is due 11 s after the first send.
        for (int i = 0; i < 20 && acked.isEmpty(); i++) {
            // At most 20 × 500 ms = 10 s of client time, which is still short of the 11 s resend
            // point.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // No ack yet, so nothing was resent before the 11 s mark.
        assertTrue(acked.isEmpty());
        for (int i = 0; i < 20 && acked.isEmpty(); i++) {
            // Another 10 s at most, which carries the clock past 11 s and lets the resend go out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(30);
        }
        waitFor("the resend acked", () -> !acked.isEmpty());
        // Exactly two sends reached the server: the ignored one and the resend.
        assertEquals(before + 2, server.state.im.sendsReceived);
        // The stored copy, looked up by client number, is also marked as sent.
        assertEquals(1, IIMServiceHolder.get().getWithClientMsgNO(acked.get(0).clientMsgNO).status);
        assertFalse(KbxxConnection.getInstance().connectionIsNull());
    }

    @Test
    public void aLinkThatStopsAnsweringPingsIsReconnected() throws Exception {
        connectBob(issueToken(bob, "鲍勃"));
        // Restored in finally even if an assertion fails, because the same server is shared with
        // later tests.
        server.state.im.answerPings = false;
        try {
            // The ping goes out 10 s on (client clock) and is given up 5 s later.
            for (int i = 0; i < 40 && !statuses.contains(ConnectionManager.DISCONNECTED); i++) {
                // Up to 40 × 500 ms = 20 s of client time, which covers the 10 s before the ping
                // plus the 5 s timeout.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(20);
            }
            assertTrue(statuses.contains(ConnectionManager.DISCONNECTED));
            assertTrue(KbxxConnection.getInstance().isReConnecting);
        } finally {
            server.state.im.answerPings = true;
        }
        // Cleared so that only statuses from the reconnect count.
        statuses.clear();
        // Moves the client clock 3 s on, so a scheduled reconnect can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("reconnected", () -> statuses.contains(ConnectionManager.SUCCESS));
        assertFalse(KbxxConnection.getInstance().connectionIsNull());
    }

    @Test
    public void aBadTokenIsRefused() throws Exception {
        issueToken(bob, "鲍勃");
        // bob is known to the server, but the client presents a token the server never issued.
        KbxxIMApplication.getInstance().init(RuntimeEnvironment.getApplication(), bob, "not-a-token");
        ConnectionManager.getInstance().connection();
        // The refusal is reported as KICKED. It also stops further connects, leaves no connection
        // and no server session.
        waitFor("refused", () -> statuses.contains(ConnectionManager.KICKED));
        assertFalse(statuses.contains(ConnectionManager.SUCCESS));
        assertFalse(KbxxIMApplication.getInstance().isCanConnect());
        assertTrue(KbxxConnection.getInstance().connectionIsNull());
        assertEquals(0, server.state.im.onlineCount(bob));
    }

    @Test
    public void aCmdMessageReachesTheCmdListeners() throws Exception {
        List<KbxxCMD> cmds = new CopyOnWriteArrayList<>();
        // Registered before connecting, so no cmd delivered during connect or sync is missed.
        IIMServiceHolder.get().addCmdListener("test", cmds::add);
        connectBob(issueToken(bob, "鲍勃"));
        JsonObject param = new JsonObject();
        param.addProperty("apply_uid", alice);
        server.state.im.sendCmd(bob, "u_10000", "friendRequest", param);
        waitFor("the cmd", () -> !cmds.isEmpty());
        assertEquals("friendRequest", cmds.get(0).cmdKey);
        assertEquals(alice, cmds.get(0).paramJsonObject.getString("apply_uid"));
        // A cmd reaches only the cmd listeners and never the new-message listener.
        assertTrue(received.isEmpty());

        // A channel the client does not have is fetched from the server.
        issueToken(alice, "爱丽丝");
        KbxxChannel[] fetched = new KbxxChannel[1];
        // The channel is not held locally, so the callback fires only after the server answers;
        // hence the wait.
        KbxxIM.getInstance().getChannelManager().getChannel(alice, (byte) 1, channel -> fetched[0] = channel);
        waitFor("the channel", () -> fetched[0] != null);
        assertEquals("爱丽丝", fetched[0].channelName);
        // After the fetch, the direct lookup finds the channel with the same name.
        assertEquals("爱丽丝", IIMServiceHolder.get().getChannel(alice, (byte) 1).channelName);
    }
}
