/*
 * Keeps one IM socket per process as a singleton whose state is changed only on the main thread.
 * connect() opens a WSSConnectionClient and sends CONNECT once it opens. A successful CONNACK sets
 * authenticated, writes every pending message again and starts an HTTP conversation sync. A
 * one-second tick chain runs while client is non-null. Every link failure goes through
 * reconnectLater, which schedules a retry unless closedByUser is set. HTTP work runs one request
 * at a time on a single background executor and posts its results back to the main thread.
 */
package com.ixvafen.kongbai.message;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.config.KbxxDomainManager;
import com.ixvafen.base.utils.KbxxLoggerUtils;
import com.ixvafen.imapi.entity.KbxxCMD;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.imapi.entity.KbxxSyncChannelMsg;
import com.ixvafen.imapi.entity.KbxxSyncChat;
import com.ixvafen.imapi.entity.KbxxSyncRecent;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.KbxxIMApplication;
import com.ixvafen.kongbai.db.KbxxCursor;
import com.ixvafen.kongbai.manager.CMDManager;
import com.ixvafen.kongbai.manager.ChannelManager;
import com.ixvafen.kongbai.manager.ConnectionManager;
import com.ixvafen.kongbai.protocol.KbxxPacket;
import com.ixvafen.kongbai.protocol.KbxxSendMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import router.AppRouter;

/**
 * 描述: IM 长连接。WSS 收发二进制包：ImFrameDecoder 拆包、KbxxWrite 写包；登录包带 uid 与 token，
 * 发出的消息等 SENDACK，未确认的按 SendRetryPolicy 重发，确认超时（SendAckProbe）时用一次 PING 探测
 * 链路（SendAckRecovery），平时按 ConnectionProbe 心跳；收到的消息存库并通知监听，序号断档时经
 * MessageGapRepair 拉取补齐；连上后同步离线期间的会话消息。连不上时按 WSSConnectionClient.shouldSwitchDomain
 * 让 WSS 地址池换地址。除拆包外都在主线程上运行。
 */
public class KbxxConnection implements WSSConnectionClient.IWSSConnResult {
    private static final String TAG = "KbxxConnection";
    /**
     * Eagerly created; every caller shares the same maps, probes and socket.
     */
    private static final KbxxConnection INSTANCE = new KbxxConnection();
    /** 命令消息的内容类型，不存库，交给 CMD 管理器 */
    public static final int CMD_TYPE = 99;
    /**
     * Period of the tick chain, and also the first delay after connect().
     */
    private static final long TICK_MS = 1000L;
    /**
     * Delay before the reconnect runnable calls connect() again.
     */
    private static final long RECONNECT_DELAY_MS = 3000L;
    /**
     * Sent as msg_count in the conversation/sync request body.
     */
    private static final int SYNC_MSG_COUNT = 20;
    /**
     * Sent as limit in each gap-repair page request.
     */
    private static final int GAP_PAGE = 50;
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** 正等着自动重连 */
    public volatile boolean isReConnecting;

    /**
     * Target for every post in this class, so callbacks from socket and HTTP threads touch fields
     * only on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so the sync, gap and channel requests run in the order they are submitted.
     */
    private final ExecutorService httpExecutor = Executors.newSingleThreadExecutor();
    private final ImFrameDecoder decoder = new ImFrameDecoder();
    private final ConnectionProbe probe = new ConnectionProbe();
    private final SendAckRecovery ackRecovery = new SendAckRecovery();
    private final MessageGapRepair gapRepair = new MessageGapRepair();
    /**
     * Remembers how long each gap start sequence has been waited for; cleared only on logout.
     */
    private final ReadyWaitTimeouts readyWaits = new ReadyWaitTimeouts();
    /** 未确认的发送，按 clientSeq */
    private final Map<Integer, KbxxSendingMsg> sendingMsgs = new LinkedHashMap<>();
    /**
     * Held as one instance so removeCallbacks(tick) cancels the exact runnable that was posted.
     */
    private final Runnable tick = this::tick;
    /**
     * Held as one instance so connect, disconnect and reconnectLater can cancel a pending retry
     * before scheduling another.
     */
    private final Runnable reconnect = () -> {
        isReConnecting = false;
        connect();
    };
    private OkHttpClient httpClient;
    /**
     * Non-null from connect() until close() or onDisconnected; onConnected compares its argument
     * against it to ignore an earlier client.
     */
    private volatile WSSConnectionClient client;
    /**
     * True only between a successful CONNACK and close(); gates direct writes in sendMessage and
     * the heartbeat and resend work in tick.
     */
    private boolean authenticated;
    /**
     * Set by disconnect and refused; while true, reconnectLater closes without scheduling a retry.
     */
    private boolean closedByUser;
    /**
     * True while an ack-timeout PING is outstanding; PONG or a new connect clears it, and tick
     * passes it to ackRecovery.onTimeout.
     */
    private boolean recovering;
    /**
     * Time of the last PING or successful CONNACK; tick measures the heartbeat interval from it.
     */
    private long lastProbeAt;

    private KbxxConnection() {
    }

    public static KbxxConnection getInstance() {
        return INSTANCE;
    }

    /** 没有连接（未连、已断或正等重连）时为真 */
    public boolean connectionIsNull() {
        // Also false while the socket is open but CONNACK has not arrived yet, so false does not
        // mean messages can be written.
        return client == null;
    }

    /**
     * Runs inline when already on the main thread; otherwise posts, so public entry points can be
     * called from any thread.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else mainHandler.post(runnable);
    }

    private static void setStatus(int status, String reason) {
        KbxxIM.getInstance().getConnectionManager().setConnectionStatus(status, reason);
    }

    // ---- 连接 ----

    public void connection() {
        // Public entry point; the actual work always runs on the main thread.
        runOnMain(this::connect);
    }

    private void connect() {
        // Returning when a client already exists keeps repeated calls, for example from
        // sendMessage, from opening a second socket.
        if (!KbxxIMApplication.getInstance().isCanConnect() || client != null) return;
        String wssUrl = KbxxDomainManager.currentWss();
        if (wssUrl == null) {
            // 全部 WSS 地址都在退避中
            closedByUser = false;
            reconnectLater();
            return;
        }
        // Per-connection state is reset here, so nothing from the previous socket carries over.
        mainHandler.removeCallbacks(reconnect);
        isReConnecting = false;
        closedByUser = false;
        authenticated = false;
        recovering = false;
        // Drops any partial frame bytes left over from the previous socket.
        decoder.clear();
        // Clears any outstanding probe, so tick does not expire the new link because of the old
        // one.
        probe.responded();
        client = new WSSConnectionClient(this);
        setStatus(ConnectionManager.CONNECTING, "");
        // Each attempt passes a fresh random UUID string as the second argument.
        client.connect(wssUrl, UUID.randomUUID().toString());
        // Removing the tick first keeps only one tick chain running after repeated connects.
        mainHandler.removeCallbacks(tick);
        mainHandler.postDelayed(tick, TICK_MS);
    }

    /** 断开；isLogout 为真时丢掉退出的账号未确认的发送 */
    public void disconnect(boolean isLogout) {
        runOnMain(() -> {
            // Set before close, so any later reconnectLater returns without scheduling a retry.
            closedByUser = true;
            if (isLogout) {
                // Without logout, pending messages stay queued and are written again after the
                // next successful CONNACK.
                sendingMsgs.clear();
                readyWaits.clear();
            }
            mainHandler.removeCallbacks(reconnect);
            isReConnecting = false;
            close();
            setStatus(ConnectionManager.DISCONNECTED, "");
        });
    }

    /**
     * Stops the tick and drops authentication. A null client also makes handleFrame ignore frames
     * that were already posted.
     */
    private void close() {
        mainHandler.removeCallbacks(tick);
        authenticated = false;
        if (client != null) {
            client.close();
            client = null;
        }
    }

    /** 链路不可用：关掉并稍后重连 */
    private void reconnectLater() {
        // The order is close, then status, then the retry check, so the status reads DISCONNECTED
        // even when no retry follows.
        close();
        setStatus(ConnectionManager.DISCONNECTED, "");
        if (closedByUser || !KbxxIMApplication.getInstance().isCanConnect()) return;
        isReConnecting = true;
        mainHandler.removeCallbacks(reconnect);
        mainHandler.postDelayed(reconnect, RECONNECT_DELAY_MS);
    }

    @Override
    public void onConnected(WSSConnectionClient connected) {
        // Callbacks from a client that was already replaced or closed are ignored.
        if (connected != client) return;
        // CONNACK 算作这次探测的应答，迟迟不来就重连
        probe.start(SystemClock.elapsedRealtime());
        KbxxIMApplication app = KbxxIMApplication.getInstance();
        try {
            String uid = app.getUid();
            String token = app.getToken();
            String deviceId = KbxxIM.getInstance().getDeviceId();
            // Buffer size is each string's two-byte prefix plus its UTF-8 bytes, plus 8 for the
            // long timestamp.
            KbxxWrite write = new KbxxWrite(KbxxPacket.stringSize(uid) + KbxxPacket.stringSize(token)
                    + KbxxPacket.stringSize(deviceId) + 8);
            write.writeString(uid);
            write.writeString(token);
            write.writeString(deviceId);
            write.writeLong(System.currentTimeMillis());
            connected.sendData(KbxxPacket.frame(KbxxPacket.CONNECT, write.getWriteBytes()));
        } catch (UnsupportedEncodingException e) {
            // Only logged; no CONNECT goes out on this attempt.
            KbxxLoggerUtils.getInstance().e(TAG, "connect packet", e);
        }
    }

    @Override
    public void onDisconnected(int code, String reason) {
        KbxxLoggerUtils.getInstance().i(TAG, "disconnected " + code + " " + reason);
        // Cleared first so close() inside reconnectLater does not close the dead client again.
        client = null;
        reconnectLater();
    }

    @Override
    public void onData(byte[] data) {
        try {
            // Splitting runs on the socket's callback thread; each complete frame is handled on
            // the main thread.
            decoder.accept(data, frame -> mainHandler.post(() -> handleFrame(frame)));
        } catch (IllegalArgumentException e) {
            KbxxLoggerUtils.getInstance().e(TAG, "bad frame", e);
            // The decoder rejects malformed bytes with this exception; the reconnect is posted
            // because this callback may run off the main thread.
            mainHandler.post(this::reconnectLater);
        }
    }

    @Override
    public void onError(Throwable error) {
        KbxxLoggerUtils.getInstance().e(TAG, "connection error", error);
        // Snapshot of the volatile field, so the null check and getWssUrl use the same client.
        WSSConnectionClient failed = client;
        // Only errors accepted by shouldSwitchDomain mark the address as failed in the pool; this
        // method does not reconnect by itself.
        if (failed != null && WSSConnectionClient.shouldSwitchDomain(error)) KbxxDomainManager.wss.failed(failed.getWssUrl());
    }

    // ---- 收包 ----

    private void handleFrame(byte[] frame) {
        if (client == null) return;
        // The Reader has already skipped the header byte and the length bytes.
        KbxxPacket.Reader reader = new KbxxPacket.Reader(frame);
        switch (KbxxPacket.type(frame)) {
            case KbxxPacket.CONNACK:
                // Java evaluates arguments left to right, so the reads follow the field order of
                // the packet; the same holds for SENDACK.
                onConnAck(reader.readByte(), reader.readLong(), reader.readString());
                break;
            case KbxxPacket.SENDACK:
                onSendAck(reader.readInt(), reader.readString(), reader.readString(), reader.readInt(),
                        reader.readLong(), reader.readByte());
                break;
            case KbxxPacket.RECV:
                KbxxMsg msg = new KbxxMsg();
                // The noPersist and redDot flags come from the low four bits of the header byte.
                KbxxPacket.readFlags(frame, msg.header);
                msg.messageID = reader.readString();
                msg.messageSeq = reader.readInt();
                msg.clientMsgNO = reader.readString();
                msg.timestamp = reader.readLong();
                msg.channelID = reader.readString();
                msg.fromUID = reader.readString();
                msg.channelType = reader.readByte();
                msg.content = reader.readPayload();
                onRecv(msg);
                break;
            case KbxxPacket.PONG:
                probe.responded();
                recovering = false;
                break;
            case KbxxPacket.DISCONNECT:
                // The reason code is read only to reach the reason string after it.
                reader.readByte();
                refused(reader.readString());
                break;
            default:
                break;
        }
    }

    private void onConnAck(byte reasonCode, long serverTime, String rsaPublicKey) {
        // Any result other than 1 is treated like a kick, so no automatic reconnect follows.
        if (reasonCode != KbxxPacket.REASON_SUCCESS) {
            refused("");
            return;
        }
        authenticated = true;
        // Reports the address as good to the WSS pool.
        KbxxDomainManager.wss.succeeded(client.getWssUrl());
        probe.responded();
        // The next heartbeat PING is due ConnectionProbe.INTERVAL_MS after this point.
        lastProbeAt = SystemClock.elapsedRealtime();
        ackRecovery.reset();
        KbxxIM.getInstance().getCMDManager().setRSAPublicKey(rsaPublicKey);
        setStatus(ConnectionManager.SYNCING, "");
        // Every message still waiting for SENDACK is written on the new link, including ones
        // queued while offline.
        for (KbxxSendingMsg sending : new ArrayList<>(sendingMsgs.values())) write(sending);
        // The status becomes SUCCESS only after this sync posts its result.
        syncConversations();
    }

    /** 服务端拒绝了 token 或踢下线：关掉且不再重连 */
    private void refused(String reason) {
        closedByUser = true;
        // With canConnect false, connect() returns early until something outside this class allows
        // connecting again.
        KbxxIMApplication.getInstance().setCanConnect(false);
        close();
        setStatus(ConnectionManager.KICKED, reason);
    }

    private void onSendAck(int clientSeq, String clientMsgNO, String messageID, int messageSeq, long timestamp, byte reasonCode) {
        // An unknown or repeated clientSeq finds no entry, so a duplicate ack is ignored.
        KbxxSendingMsg sending = sendingMsgs.remove(clientSeq);
        if (sending == null) return;
        sending.ackReceived = true;
        sending.ackProbe.acknowledged();
        ackRecovery.reset();
        // A failed reason code still removes the message, so it is not resent; the manager
        // receives success as false.
        KbxxIM.getInstance().getMsgManager().onSendAck(clientMsgNO, messageID, messageSeq, timestamp,
                reasonCode == KbxxPacket.REASON_SUCCESS);
    }

    private void onRecv(KbxxMsg msg) {
        try {
            // Size is the message id string plus 4 for the int seq. RECVACK is sent before the
            // message is stored.
            KbxxWrite write = new KbxxWrite(KbxxPacket.stringSize(msg.messageID) + 4);
            write.writeString(msg.messageID);
            write.writeInt(msg.messageSeq);
            client.sendData(KbxxPacket.frame(KbxxPacket.RECVACK, write.getWriteBytes()));
        } catch (UnsupportedEncodingException e) {
            KbxxLoggerUtils.getInstance().e(TAG, "recvack packet", e);
        }
        // Read before saving, so the incoming message does not raise it. Example: local max 10 and
        // incoming seq 14 records a gap starting at 11; incoming seq 11 records none.
        long localMax = KbxxIM.getInstance().getMsgManager().getMaxMessageSeq(msg.channelID, msg.channelType);
        receive(Collections.singletonList(msg));
        if (msg.messageSeq > localMax + 1) {
            gapRepair.record(msg.channelID, msg.channelType, localMax + 1);
            flushGaps();
        }
    }

    /** 命令消息交给 CMD 管理器，其余存库并通知 */
    private void receive(List<KbxxMsg> msgs) {
        receive(msgs, false);
    }

    /** 离线同步来的通话命令（rtc.*）一并交给 "rtc_offline_data"，由它挑出还在呼叫的 */
    private void receive(List<KbxxMsg> msgs, boolean offline) {
        // Offline call commands are collected so they can be handed over in one batch after the
        // loop.
        List<KbxxCMD> offlineCalls = new ArrayList<>();
        List<KbxxMsg> normal = new ArrayList<>();
        for (KbxxMsg msg : msgs) {
            JSONObject payload;
            try {
                // Content that is not JSON becomes an empty object, so its type is 0 and it is
                // stored as a normal message.
                payload = new JSONObject(msg.content);
            } catch (JSONException e) {
                payload = new JSONObject();
            }
            msg.type = payload.optInt("type");
            if (msg.type == CMD_TYPE) {
                JSONObject param = payload.optJSONObject("param");
                String key = payload.optString("cmd");
                // Live rtc commands, and all other commands, go straight to handleCMD one at a
                // time.
                if (offline && key.startsWith("rtc.")) {
                    offlineCalls.add(CMDManager.toCmd(key, msg.channelID, param == null ? null : param.toString()));
                } else {
                    KbxxIM.getInstance().getCMDManager().handleCMD(key, msg.channelID, param == null ? null : param.toString());
                }
            } else {
                normal.add(msg);
            }
        }
        // Called even when the list is empty.
        KbxxIM.getInstance().getMsgManager().saveReceived(normal);
        if (!offlineCalls.isEmpty()) AppRouter.getInstance().invoke("rtc_offline_data", offlineCalls);
    }

    /** 同步结果（会话同步或断档补齐）存库并通知 */
    public static void handleSyncChat(KbxxConnection connection, String conversationId, KbxxSyncChat chat) {
        KbxxLoggerUtils.getInstance().i(TAG, "sync " + conversationId + ": " + chat.messages.size());
        // Always marked offline, so rtc commands inside sync results are batched rather than
        // handled live.
        connection.receive(chat.messages, true);
    }

    // ---- 发包 ----

    /** 发一条消息；未连上时等连上后再发 */
    public void sendMessage(KbxxSendMsg sendMsg) {
        runOnMain(() -> {
            KbxxSendingMsg sending = new KbxxSendingMsg(0, sendMsg, true);
            // Keyed by clientSeq, so a second send with the same clientSeq replaces the earlier
            // pending entry.
            sendingMsgs.put(sendMsg.clientSeq, sending);
            // When not authenticated, connect() either opens a socket or returns because one is
            // already opening; in both cases the CONNACK resend writes this message.
            if (authenticated) write(sending);
            else connect();
        });
    }

    private void write(KbxxSendingMsg sending) {
        // Snapshot, so a concurrent close cannot change the client in the middle of the write.
        WSSConnectionClient current = client;
        if (current == null) return;
        // The ticket taken before the write is passed back with the socket id, so the ack probe
        // times the ack for this write on this socket.
        long ticket = sending.ackProbe.beforeWrite();
        boolean written;
        try {
            written = current.sendData(sending.imSendMsg.encode());
        } catch (UnsupportedEncodingException e) {
            written = false;
        }
        long now = SystemClock.elapsedRealtime();
        // Count and time are updated even when the write failed, so SendRetryPolicy schedules the
        // next attempt from now.
        sending.sendCount++;
        sending.sendTime = now;
        if (written) sending.ackProbe.written(ticket, now, current.getSocketId());
    }

    /**
     * Uses client without a null check; its only callers are in tick, after tick has checked
     * client.
     */
    private void ping(long now) {
        lastProbeAt = now;
        client.sendData(KbxxPacket.single(KbxxPacket.PING));
    }

    /** 每秒：心跳与超时、确认超时探测、到期重发、断档补齐 */
    private void tick() {
        // Ends the chain when there is no client.
        if (client == null) return;
        // Rescheduled before the checks; reconnectLater below removes it again through close().
        mainHandler.postDelayed(tick, TICK_MS);
        long now = SystemClock.elapsedRealtime();
        if (probe.expired(now)) {
            reconnectLater();
            return;
        }
        // Before CONNACK, only probe expiry is checked.
        if (!authenticated) return;
        // A heartbeat goes out only when the interval has passed and probe.start(now) returns
        // true.
        if (now - lastProbeAt >= ConnectionProbe.INTERVAL_MS && probe.start(now)) ping(now);
        for (KbxxSendingMsg sending : new ArrayList<>(sendingMsgs.values())) {
            // recovering is set after the first accepted timeout, so later timeouts in the same
            // pass reach ackRecovery with the flag set.
            if (sending.ackProbe.takeTimeout(now, client.getSocketId()) && ackRecovery.onTimeout(recovering)) {
                recovering = true;
                if (probe.start(now)) ping(now);
            }
            // Messages created with isCanResend false are never rewritten by tick; they still wait
            // for SENDACK.
            if (sending.isCanResend && SendRetryPolicy.dueMillis(sending.sendCount, sending.sendTime, now)) write(sending);
        }
        // Retries gaps that a failed request left pending.
        if (gapRepair.pendingCount() > 0) flushGaps();
    }

    // ---- 同步（HTTP） ----

    private OkHttpClient http() {
        // Built lazily on first use; only the httpExecutor thread calls this.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS).build();
        }
        return httpClient;
    }

    /**
     * With a body the request is a POST; without one it stays OkHttp's default GET. A non-2xx
     * response becomes an IOException.
     */
    private JSONObject call(String path, JSONObject body) throws IOException, JSONException {
        Request.Builder request = new Request.Builder().url(KbxxApiConfig.baseUrl + path)
                .header("token", KbxxIMApplication.getInstance().getToken());
        if (body != null) request.post(RequestBody.create(body.toString(), JSON));
        try (Response response = http().newCall(request.build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            // The response body must be a JSON object, otherwise a JSONException is thrown.
            return new JSONObject(response.body().string());
        }
    }

    /**
     * Missing fields become empty strings or 0; clientMsgNO keeps the value KbxxMsg already had
     * when the field is absent.
     */
    private static KbxxMsg toMsg(JSONObject json) {
        KbxxMsg msg = new KbxxMsg();
        msg.messageID = json.optString("message_id");
        msg.messageSeq = json.optInt("message_seq");
        msg.clientMsgNO = json.optString("client_msg_no", msg.clientMsgNO);
        msg.fromUID = json.optString("from_uid");
        msg.channelID = json.optString("channel_id");
        // The int is truncated to a byte.
        msg.channelType = (byte) json.optInt("channel_type");
        msg.timestamp = json.optLong("timestamp");
        msg.content = json.optString("payload");
        return msg;
    }

    /**
     * Entries that are not JSON objects are skipped.
     */
    private static void addMsgs(KbxxSyncChat chat, JSONArray messages) {
        if (messages == null) return;
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message != null) chat.messages.add(toMsg(message));
        }
    }

    /** 连上后同步会话：带上本地每个频道最大的 messageSeq，取回之后的消息 */
    private void syncConversations() {
        // Builds "channelId:type:maxSeq" entries joined by '|', for example "a:1:12|b:2:40". The
        // query runs on the main thread before the request is queued.
        StringBuilder lastSeqs = new StringBuilder();
        try (Cursor cursor = KbxxIMApplication.getInstance().getDbHelper().getDb().rawQuery(
                "SELECT channel_id, channel_type, MAX(message_seq) AS seq FROM message GROUP BY channel_id, channel_type", null)) {
            while (cursor.moveToNext()) {
                if (lastSeqs.length() > 0) lastSeqs.append('|');
                lastSeqs.append(KbxxCursor.readString(cursor, "channel_id")).append(':')
                        .append(KbxxCursor.readInt(cursor, "channel_type")).append(':')
                        .append(KbxxCursor.readLong(cursor, "seq"));
            }
        }
        httpExecutor.execute(() -> {
            KbxxSyncChat chat = new KbxxSyncChat();
            try {
                JSONObject body = new JSONObject();
                body.put("last_msg_seqs", lastSeqs.toString());
                body.put("msg_count", SYNC_MSG_COUNT);
                JSONArray conversations = call("conversation/sync", body).optJSONArray("conversations");
                for (int i = 0; conversations != null && i < conversations.length(); i++) {
                    addMsgs(chat, conversations.getJSONObject(i).optJSONArray("recents"));
                }
            } catch (IOException | JSONException e) {
                KbxxLoggerUtils.getInstance().e(TAG, "conversation sync", e);
            }
            mainHandler.post(() -> {
                new SyncChatCallback(this, null).onBack(chat);
                // Checked again because the link may have dropped while the request was running.
                if (authenticated) setStatus(ConnectionManager.SUCCESS, "");
            });
        });
    }

    /**
     * gapRepair.flush hands each pending gap a completion: complete(true) once it is stored or
     * abandoned, complete(false) when the HTTP request fails.
     */
    private void flushGaps() {
        gapRepair.flush((gap, completion) -> {
            // 同一断档等了 ReadyWaitTimeouts.TIMEOUT_MS 仍未补齐就放弃
            if (readyWaits.expired(gap.sequence, SystemClock.elapsedRealtime())) {
                completion.complete(true);
                return;
            }
            httpExecutor.execute(() -> {
                KbxxSyncChat chat = new KbxxSyncChat();
                try {
                    JSONObject body = new JSONObject();
                    body.put("channel_id", gap.channelId);
                    body.put("channel_type", gap.channelType);
                    body.put("start_message_seq", gap.sequence);
                    body.put("limit", GAP_PAGE);
                    JSONObject page = call("message/channel/sync", body);
                    addMsgs(chat, page.optJSONArray("messages"));
                    // The server's more flag is carried into the callback keyed by gap.key().
                    chat.more = page.optInt("more");
                } catch (IOException | JSONException e) {
                    KbxxLoggerUtils.getInstance().e(TAG, "channel sync", e);
                    mainHandler.post(() -> completion.complete(false));
                    return;
                }
                // The completion fires only after SyncChatCallback has processed the page on the
                // main thread.
                mainHandler.post(() -> new SyncChatCallback(this, gap.key()).onBack(chat, c -> completion.complete(true)));
            });
        });
    }

    /** 一页频道历史的结果（失败为 null） */
    public interface IChannelPage {
        /**
         * Called on the main thread; page is null after an HTTP or JSON error.
         */
        void onResult(KbxxSyncChannelMsg page);
    }

    /**
     * 向服务端取频道从 startSeq 起的至多 limit 条历史：取到的存库（没存过的经新消息监听通知），
     * 每条的 seq 与删除、撤回标记连同 more 在主线程回调。
     */
    public void syncChannelMessages(String channelID, byte channelType, long startSeq, int limit, IChannelPage callback) {
        httpExecutor.execute(() -> {
            KbxxSyncChat chat = new KbxxSyncChat();
            KbxxSyncChannelMsg page = new KbxxSyncChannelMsg();
            try {
                JSONObject body = new JSONObject();
                body.put("channel_id", channelID);
                body.put("channel_type", channelType);
                body.put("start_message_seq", startSeq);
                body.put("limit", limit);
                JSONObject json = call("message/channel/sync", body);
                JSONArray messages = json.optJSONArray("messages");
                // The same array is parsed twice: into KbxxMsg for storage and into KbxxSyncRecent
                // for the caller.
                addMsgs(chat, messages);
                page.messages = new ArrayList<>();
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    KbxxSyncRecent recent = new KbxxSyncRecent();
                    recent.message_id = message.optString("message_id");
                    recent.message_seq = message.optLong("message_seq");
                    recent.is_deleted = message.optInt("is_deleted");
                    recent.revoke = message.optInt("revoke");
                    page.messages.add(recent);
                }
                page.more = json.optInt("more");
            } catch (IOException | JSONException e) {
                KbxxLoggerUtils.getInstance().e(TAG, "channel history", e);
                mainHandler.post(() -> callback.onResult(null));
                return;
            }
            mainHandler.post(() -> {
                // Stored first, so the caller already finds the messages in the database when the
                // callback runs.
                receive(chat.messages, true);
                callback.onResult(page);
            });
        });
    }

    /** 向服务端取频道资料，结果（失败为 null）在主线程回调 */
    public void fetchChannel(String channelID, byte channelType, ChannelManager.IGetChannelInfo callback) {
        httpExecutor.execute(() -> {
            KbxxChannel channel = null;
            try {
                JSONObject json = call("channels/" + channelID + "/" + channelType, null);
                // Falls back to the requested id and type when the response omits them.
                channel = new KbxxChannel(json.optString("channel_id", channelID), (byte) json.optInt("channel_type", channelType));
                channel.channelName = json.optString("name");
                channel.channelRemark = json.optString("remark");
                channel.avatar = json.optString("avatar");
                channel.follow = json.optInt("follow");
                channel.status = json.optInt("status");
            } catch (IOException | JSONException e) {
                KbxxLoggerUtils.getInstance().e(TAG, "channel info", e);
            }
            // Copied into an effectively final local so the posted lambda can capture it; it stays
            // null after an error.
            KbxxChannel result = channel;
            mainHandler.post(() -> callback.onResult(result));
        });
    }
}
