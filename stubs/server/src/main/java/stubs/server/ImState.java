/*
 * Stand-in (stubs/server): the IM side of the backend stand-in: the IM tokens it issued, the messages it stored (one
 * sequence per conversation), the open connections of each user, and what the connections do: CONNECT is accepted
 * only with a token this server issued for that uid, every SEND is stored and acknowledged (a resent one, known by
 * the sender's client message number, is acknowledged again without being stored twice) and delivered as RECV to the
 * other party's open connections (in a group chat, channel type 2, to its other members' as StubState.groupMembers
 * reads them), PING is answered with PONG. A SEND whose header flags say NO_PERSIST is acknowledged and handed on
 * to the recipients' open connections with its flags, but kept for no sync. CMD messages are RECV packets whose
 * payload has type 99. Everything here runs under this object's lock; a connection's packets under the server's lock
 * first, as the routes take the two.
 * The system account (u_10000, whose chat carries the notices) is known by name from the start.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public final class ImState {
    /** Payload type of a CMD message. */
    public static final int CMD_TYPE = 99;

    /** One stored message. */
    static final class Stored {
        String messageId;
        int seq;
        String clientMsgNo;
        String fromUid;
        /** The channel as the sender named it (for a personal channel: the receiver's uid). */
        String channelId;
        byte channelType;
        long timestamp;
        String payload;
        /** The accounts that deleted it for themselves: their syncs leave it out. */
        final Set<String> deletedFor = new HashSet<>();
        /** Revoked by its sender (MessageActionRoutes). */
        boolean revoked;
        /** The header flags its RECV packets carry (ImWire.NO_PERSIST, ImWire.RED_DOT). */
        int flags = ImWire.RED_DOT;
    }

    /** The server's state: its lock and the members of its group chats. */
    private final StubState server;
    private final Map<String, String> uidByToken = new HashMap<>();
    private final Map<String, String> nameByUid = new HashMap<>();
    private final Map<String, Set<WebSocket>> online = new HashMap<>();
    private final Map<String, List<Stored>> conversations = new HashMap<>();
    private long lastMessageId = 1000;
    private String rsaPublicKey;

    /** SEND packets still to be dropped without an answer (the client must resend them). */
    public volatile int dropSends;
    /** SEND packets received (counting dropped and resent ones). */
    public volatile int sendsReceived;
    public int recvAcks;
    /** False: PING goes unanswered, as on a link that died silently. */
    public volatile boolean answerPings = true;
    private final Map<String, Integer> dropRecv = new HashMap<>();
    /** CMD messages sent while their uid had no open connection: handed on once, with its next conversation sync. */
    private final Map<String, List<Stored>> offlineCmds = new HashMap<>();

    ImState(StubState server) {
        this.server = server;
        nameByUid.put("u_10000", "系统通知");
    }

    /** The next count deliveries to the uid are lost (stored, but not sent), as on a broken link. */
    public synchronized void dropRecvTo(String uid, int count) {
        dropRecv.put(uid, count);
    }

    /** Issues an IM token for the uid (the login routes may call this too). */
    public synchronized String issueToken(String uid, String name) {
        String token = UUID.randomUUID().toString().replace("-", "");
        uidByToken.put(token, uid);
        if (name != null) nameByUid.put(uid, name);
        return token;
    }

    synchronized String uidOf(String token) {
        return token == null ? null : uidByToken.get(token);
    }

    synchronized String nameOf(String uid) {
        return nameByUid.get(uid);
    }

    public synchronized int onlineCount(String uid) {
        Set<WebSocket> sockets = online.get(uid);
        return sockets == null ? 0 : sockets.size();
    }

    synchronized String rsaPublicKey() {
        if (rsaPublicKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                rsaPublicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return rsaPublicKey;
    }

    static String conversationKey(String fromUid, String channelId, byte channelType) {
        if (channelType != 1) return channelType + ":" + channelId;
        return fromUid.compareTo(channelId) < 0 ? "1:" + fromUid + ":" + channelId : "1:" + channelId + ":" + fromUid;
    }

    /** The channel id the viewer sees the message in: for a personal channel the other party. */
    static String channelFor(Stored message, String viewer) {
        if (message.channelType != 1) return message.channelId;
        return viewer.equals(message.fromUid) ? message.channelId : message.fromUid;
    }

    private static boolean involves(String key, String uid) {
        String[] parts = key.split(":");
        return parts[0].equals("1") && (parts[1].equals(uid) || parts[2].equals(uid));
    }

    /** The stored messages of the personal conversations the viewer takes part in. */
    synchronized List<Stored> personalMessagesOf(String viewer) {
        List<Stored> out = new ArrayList<>();
        for (Map.Entry<String, List<Stored>> e : conversations.entrySet()) {
            if (involves(e.getKey(), viewer)) out.addAll(e.getValue());
        }
        return out;
    }

    /** Stores a message from fromUid (or finds the one already stored under its client number). */
    public synchronized Stored store(String fromUid, String clientMsgNo, String channelId, byte channelType, String payload) {
        return store(fromUid, clientMsgNo, channelId, channelType, payload, ImWire.RED_DOT);
    }

    /** As store(…), with the sender's header flags; a NO_PERSIST message is delivered but not kept (its seq is 0). */
    synchronized Stored store(String fromUid, String clientMsgNo, String channelId, byte channelType, String payload, int flags) {
        List<Stored> list = conversations.computeIfAbsent(conversationKey(fromUid, channelId, channelType), k -> new ArrayList<>());
        for (Stored stored : list) {
            if (stored.fromUid.equals(fromUid) && stored.clientMsgNo.equals(clientMsgNo)) return stored;
        }
        Stored stored = new Stored();
        stored.messageId = String.valueOf(++lastMessageId);
        boolean persist = (flags & ImWire.NO_PERSIST) == 0;
        stored.seq = persist ? list.size() + 1 : 0;
        stored.clientMsgNo = clientMsgNo;
        stored.fromUid = fromUid;
        stored.channelId = channelId;
        stored.channelType = channelType;
        stored.timestamp = System.currentTimeMillis() / 1000;
        stored.payload = payload;
        stored.flags = flags;
        if (persist) list.add(stored);
        if (channelType == 1) deliver(stored, channelId);
        if (channelType == 2) {
            for (String member : server.groupMembers(channelId)) if (!member.equals(fromUid)) deliver(stored, member);
        }
        return stored;
    }

    /** The stored message of the viewer's channel with this id, or null. */
    synchronized Stored find(String viewer, String channelId, byte channelType, String messageId) {
        for (Stored stored : conversations.getOrDefault(conversationKey(viewer, channelId, channelType), List.of())) {
            if (stored.messageId.equals(messageId)) return stored;
        }
        return null;
    }

    private void deliver(Stored message, String uid) {
        Set<WebSocket> sockets = online.get(uid);
        if (sockets == null) return;
        int dropping = dropRecv.getOrDefault(uid, 0);
        if (dropping > 0) {
            dropRecv.put(uid, dropping - 1);
            return;
        }
        byte[] packet = new ImWire.Out(ImWire.RECV, message.flags).writeString(message.messageId).writeInt(message.seq)
                .writeString(message.clientMsgNo).writeLong(message.timestamp).writeString(channelFor(message, uid))
                .writeString(message.fromUid).writeByte(message.channelType).writeRest(message.payload).toBytes();
        for (WebSocket socket : sockets) socket.send(ByteString.of(packet));
    }

    /** Stores a message from fromUid to channelId (personal) and delivers it to the sender's connections too. */
    public synchronized void storeForBoth(String fromUid, String channelId, String payload) {
        deliver(store(fromUid, UUID.randomUUID().toString(), channelId, (byte) 1, payload), fromUid);
    }

    /** Sends a CMD message (not stored) to the uid's open connections. */
    public synchronized void sendCmd(String uid, String fromUid, String cmd, JsonObject param) {
        JsonObject payload = new JsonObject();
        payload.addProperty("type", CMD_TYPE);
        payload.addProperty("cmd", cmd);
        payload.add("param", param);
        Stored message = new Stored();
        message.messageId = String.valueOf(++lastMessageId);
        message.clientMsgNo = UUID.randomUUID().toString();
        message.fromUid = fromUid;
        message.channelId = uid;
        message.channelType = 1;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.payload = payload.toString();
        if (onlineCount(uid) == 0) offlineCmds.computeIfAbsent(uid, k -> new ArrayList<>()).add(message);
        else deliver(message, uid);
    }

    static JsonObject toJson(Stored message, String viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("message_id", message.messageId);
        json.addProperty("message_seq", message.seq);
        json.addProperty("client_msg_no", message.clientMsgNo);
        json.addProperty("from_uid", message.fromUid);
        json.addProperty("channel_id", channelFor(message, viewer));
        json.addProperty("channel_type", message.channelType);
        json.addProperty("timestamp", message.timestamp);
        json.addProperty("payload", message.payload);
        if (message.revoked) json.addProperty("revoke", 1);
        return json;
    }

    /**
     * The viewer's conversations with the messages after the sequences the client already has ("id:type:seq|…"),
     * at most count of the newest per conversation.
     */
    synchronized JsonArray syncConversations(String viewer, String lastMsgSeqs, int count) {
        Map<String, Integer> known = new HashMap<>();
        if (lastMsgSeqs != null && !lastMsgSeqs.isEmpty()) {
            for (String item : lastMsgSeqs.split("\\|")) {
                int last = item.lastIndexOf(':');
                known.put(item.substring(0, last), Integer.parseInt(item.substring(last + 1)));
            }
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, List<Stored>> entry : conversations.entrySet()) {
            String key = entry.getKey();
            boolean member = key.startsWith("2:") && server.groupMembers(key.substring(2)).contains(viewer);
            if (!involves(key, viewer) && !member || entry.getValue().isEmpty()) continue;
            List<Stored> list = entry.getValue();
            Stored last = list.get(list.size() - 1);
            String channelId = channelFor(last, viewer);
            int after = known.getOrDefault(channelId + ":" + last.channelType, 0);
            JsonArray recents = new JsonArray();
            for (int i = Math.max(after, list.size() - count); i < list.size(); i++) {
                if (!list.get(i).deletedFor.contains(viewer)) recents.add(toJson(list.get(i), viewer));
            }
            JsonObject conversation = new JsonObject();
            conversation.addProperty("channel_id", channelId);
            conversation.addProperty("channel_type", last.channelType);
            conversation.addProperty("last_msg_seq", last.seq);
            conversation.addProperty("timestamp", last.timestamp);
            conversation.add("recents", recents);
            result.add(conversation);
        }
        List<Stored> cmds = offlineCmds.remove(viewer);
        if (cmds != null) {
            JsonArray recents = new JsonArray();
            for (Stored cmd : cmds) recents.add(toJson(cmd, viewer));
            JsonObject conversation = new JsonObject();
            conversation.addProperty("channel_id", cmds.get(0).fromUid);
            conversation.addProperty("channel_type", 1);
            conversation.add("recents", recents);
            result.add(conversation);
        }
        return result;
    }

    /** One page of a channel's messages from startSeq on, as the viewer sees them; "more" is 1 if a next page exists. */
    public synchronized JsonObject channelMessages(String viewer, String channelId, byte channelType, int startSeq, int limit) {
        List<Stored> list = conversations.getOrDefault(conversationKey(viewer, channelId, channelType), new ArrayList<>());
        JsonArray messages = new JsonArray();
        int from = Math.max(startSeq, 1) - 1;
        int to = Math.min(list.size(), from + limit);
        for (int i = from; i < to; i++) {
            if (!list.get(i).deletedFor.contains(viewer)) messages.add(toJson(list.get(i), viewer));
        }
        JsonObject page = new JsonObject();
        page.add("messages", messages);
        page.addProperty("more", to < list.size() ? 1 : 0);
        return page;
    }

    /** The listener of one upgraded IM connection. */
    WebSocketListener connection() {
        return new WebSocketListener() {
            private String uid;

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                synchronized (server) {
                    onPacket(socket, bytes);
                }
            }

            private void onPacket(WebSocket socket, ByteString bytes) {
                synchronized (ImState.this) {
                    ImWire.In in = new ImWire.In(bytes.toByteArray());
                    if (uid == null && in.type != ImWire.CONNECT) {
                        socket.close(1008, "not authenticated");
                        return;
                    }
                    switch (in.type) {
                        case ImWire.CONNECT: {
                            String claimed = in.readString();
                            String token = in.readString();
                            if (!claimed.equals(uidOf(token))) {
                                socket.send(ByteString.of(new ImWire.Out(ImWire.CONNACK).writeByte(0)
                                        .writeLong(System.currentTimeMillis()).writeString("").toBytes()));
                                socket.close(1008, "bad token");
                                return;
                            }
                            uid = claimed;
                            online.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(socket);
                            socket.send(ByteString.of(new ImWire.Out(ImWire.CONNACK).writeByte(1)
                                    .writeLong(System.currentTimeMillis()).writeString(rsaPublicKey()).toBytes()));
                            break;
                        }
                        case ImWire.SEND: {
                            sendsReceived++;
                            int clientSeq = in.readInt();
                            String clientMsgNo = in.readString();
                            String channelId = in.readString();
                            byte channelType = in.readByte();
                            String payload = in.readRest();
                            if (dropSends > 0) {
                                dropSends--;
                                return;
                            }
                            Stored stored = store(uid, clientMsgNo, channelId, channelType, payload, in.flags);
                            socket.send(ByteString.of(new ImWire.Out(ImWire.SENDACK).writeInt(clientSeq)
                                    .writeString(clientMsgNo).writeString(stored.messageId).writeInt(stored.seq)
                                    .writeLong(stored.timestamp).writeByte(1).toBytes()));
                            break;
                        }
                        case ImWire.RECVACK:
                            recvAcks++;
                            break;
                        case ImWire.PING:
                            if (answerPings) socket.send(ByteString.of(new ImWire.Out(ImWire.PONG).toBytes()));
                            break;
                        default:
                            socket.close(1002, "unexpected packet " + in.type);
                    }
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, reason);
                gone(socket);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                gone(socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                gone(socket);
            }

            private void gone(WebSocket socket) {
                synchronized (ImState.this) {
                    if (uid != null && online.containsKey(uid)) online.get(uid).remove(socket);
                }
            }
        };
    }
}
