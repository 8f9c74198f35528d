package com.ixvafen.kongbai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixvafen.base.config.BuildConfig;
import com.ixvafen.imapi.entity.KbxxMsgHeader;
import com.ixvafen.kongbai.message.ImFrameDecoder;
import com.ixvafen.kongbai.message.KbxxWrite;
import com.ixvafen.kongbai.protocol.KbxxPacket;
import com.ixvafen.kongbai.protocol.KbxxSendMsg;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.json.JSONObject;

/** The other party of an IM test: a bare WebSocket speaking the packet format. */
public final class ImPeer extends WebSocketListener {
    private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
    private final ImFrameDecoder decoder = new ImFrameDecoder();
    private WebSocket socket;
    private int clientSeq;
    /** The header flags of the last message read by nextPayload. */
    public volatile KbxxMsgHeader lastHeader;

    public ImPeer connect(String uid, String token) throws Exception {
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(BuildConfig.IM_SOCKET_URL).build(), this);
        KbxxWrite write = new KbxxWrite(KbxxPacket.stringSize(uid) + KbxxPacket.stringSize(token) + KbxxPacket.stringSize("peer") + 8);
        write.writeString(uid);
        write.writeString(token);
        write.writeString("peer");
        write.writeLong(System.currentTimeMillis());
        socket.send(ByteString.of(KbxxPacket.frame(KbxxPacket.CONNECT, write.getWriteBytes())));
        byte[] connack = next(KbxxPacket.CONNACK);
        assertEquals(KbxxPacket.REASON_SUCCESS, new KbxxPacket.Reader(connack).readByte());
        return this;
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        decoder.accept(bytes.toByteArray(), frames::add);
    }

    public byte[] next(int type) throws InterruptedException {
        while (true) {
            byte[] frame = frames.poll(10, TimeUnit.SECONDS);
            assertNotNull("no packet of type " + type, frame);
            if (KbxxPacket.type(frame) == type) return frame;
        }
    }

    /** Sends a text and returns its message seq from the SENDACK. */
    public int sendText(String to, String text) throws Exception {
        return send(to, new JSONObject().put("type", 1).put("content", text));
    }

    /** Sends a message payload to a person and returns its message seq from the SENDACK. */
    public int send(String to, JSONObject payload) throws Exception {
        return send(to, (byte) 1, payload);
    }

    /** Sends a message payload to a channel (1: a person, 2: a group) and returns its message seq from the SENDACK. */
    public int send(String to, byte channelType, JSONObject payload) throws Exception {
        return send(to, channelType, payload, new KbxxMsgHeader());
    }

    /** As send(to, channelType, payload), with the header's flags. */
    public int send(String to, byte channelType, JSONObject payload, KbxxMsgHeader header) throws Exception {
        KbxxSendMsg msg = new KbxxSendMsg();
        msg.header = header;
        msg.clientSeq = ++clientSeq;
        msg.clientMsgNO = UUID.randomUUID().toString();
        msg.channelId = to;
        msg.channelType = channelType;
        msg.payload = payload.toString();
        socket.send(ByteString.of(msg.encode()));
        KbxxPacket.Reader ack = new KbxxPacket.Reader(next(KbxxPacket.SENDACK));
        assertEquals(msg.clientSeq, ack.readInt());
        assertEquals(msg.clientMsgNO, ack.readString());
        ack.readString();
        int seq = ack.readInt();
        ack.readLong();
        assertEquals(KbxxPacket.REASON_SUCCESS, ack.readByte());
        return seq;
    }

    /** The payload of the next message delivered to this peer. */
    public JSONObject nextPayload() throws Exception {
        byte[] frame = next(KbxxPacket.RECV);
        KbxxMsgHeader header = new KbxxMsgHeader();
        KbxxPacket.readFlags(frame, header);
        lastHeader = header;
        KbxxPacket.Reader recv = new KbxxPacket.Reader(frame);
        recv.readString();
        recv.readInt();
        recv.readString();
        recv.readLong();
        recv.readString();
        recv.readString();
        recv.readByte();
        return new JSONObject(recv.readPayload());
    }

    public void close() {
        socket.close(1000, null);
    }
}
