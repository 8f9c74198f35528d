/*
 * Sends messages, stores them in the local message table and tells listeners about changes. An
 * outgoing message is encoded and stamped; unless its header says noPersist, it is also inserted
 * with a provisional order_seq and counted in its conversation before it goes to KbxxConnection.
 * onSendAck later writes the server's id and seq into that row. Incoming or synced messages go
 * through saveReceived, which skips any already stored under the same message id or client number.
 * Stored content is JSON whose "type" key picks a class registered through registerContentMsg, and
 * that registry decodes content whenever rows are read.
 */
package com.ixvafen.kongbai.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxMessageGroupByDate;
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.imapi.entity.KbxxMsgExtra;
import com.ixvafen.imapi.entity.KbxxMsgReaction;
import com.ixvafen.imapi.entity.KbxxSendOptions;
import com.ixvafen.imapi.entity.KbxxSyncMsgReaction;
import com.ixvafen.imapi.interfaces.IDeleteMsgListener;
import com.ixvafen.imapi.interfaces.INewMsgListener;
import com.ixvafen.imapi.interfaces.IRefreshMsg;
import com.ixvafen.imapi.msgmodel.KbxxMessageContent;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.KbxxIMApplication;
import com.ixvafen.kongbai.db.KbxxCursor;
import com.ixvafen.kongbai.message.KbxxConnection;
import com.ixvafen.kongbai.protocol.KbxxSendMsg;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 描述: 消息的发送、本地存取与监听
 */
public class MsgManager {
    /** 发出的消息收到服务端确认 */
    public interface ISendMsgAckListener {
        void onAck(KbxxMsg msg);
    }

    /** 频道消息被清空 */
    public interface IClearMsgListener {
        void clear(String channelID, byte channelType, String fromUID);
    }

    /**
     * Column list shared by every message query, so read finds each column it reads;
     * searchable_word is written but never selected.
     */
    private static final String COLUMNS = "client_msg_no, message_id, message_seq, client_seq, order_seq, channel_id,"
            + " channel_type, from_uid, type, status, is_deleted, content, timestamp, topic_id, robot_id, expire_time, revoke";

    private final Map<String, INewMsgListener> newMsgListeners = new ConcurrentHashMap<>();
    private final Map<String, IRefreshMsg> refreshMsgListeners = new ConcurrentHashMap<>();
    private final Map<String, IDeleteMsgListener> deleteMsgListeners = new ConcurrentHashMap<>();
    private final Map<String, IClearMsgListener> clearMsgListeners = new ConcurrentHashMap<>();
    private final Map<String, ISendMsgAckListener> sendMsgAckListeners = new ConcurrentHashMap<>();
    /**
     * Maps content type codes to the classes that decode them. registerContentMsg fills it and
     * getMsgContentModel reads it.
     */
    private final Map<Integer, Class<? extends KbxxMessageContent>> contentTypes = new ConcurrentHashMap<>();
    /**
     * Starts at the current epoch second modulo 100000, times 1000, so at most 99,999,000. For
     * example, a second ending in 12345 starts it at 12345000, and the first send gets 12345001.
     */
    private final AtomicInteger clientSeq = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 1000);

    private SQLiteDatabase db() {
        return KbxxIMApplication.getInstance().getDbHelper().getDb();
    }

    // ---- 发送 ----

    public void send(KbxxMessageContent msgContent, KbxxChannel channel) {
        sendWithOptions(msgContent, channel, new KbxxSendOptions());
    }

    /**
     * Copies the channel and send options onto a new message. The type taken from the content
     * model is set again in sendMessage.
     */
    public void sendWithOptions(KbxxMessageContent msgContent, KbxxChannel channel, KbxxSendOptions options) {
        KbxxMsg msg = new KbxxMsg();
        msg.channelID = channel.channelID;
        msg.channelType = channel.channelType;
        msg.type = msgContent.type;
        msg.baseContentMsgModel = msgContent;
        msg.setting = options.setting;
        msg.header = options.header;
        msg.expireTime = options.expire;
        msg.topicID = options.topicID;
        msg.robotID = options.robotID;
        sendMessage(msg);
    }

    public void sendMessage(KbxxMsg msg) {
        // A content model wins over any preset content string, and the encoded JSON always carries
        // the model's type.
        if (msg.baseContentMsgModel != null) {
            msg.content = encodeContent(msg.baseContentMsgModel).toString();
            msg.type = msg.baseContentMsgModel.type;
        } else if (msg.content == null) {
            // 只有类型的消息（如通话中切换音视频的 9990/9993）
            msg.content = "{\"type\":" + msg.type + "}";
        }
        // The sender defaults to the logged-in uid only when none was set.
        if (TextUtils.isEmpty(msg.fromUID)) msg.fromUID = KbxxIMApplication.getInstance().getUid();
        // Status 0 marks the row as waiting for the server ack, which moves it to 1 or 2. The
        // timestamp is in seconds.
        msg.status = 0;
        msg.timestamp = System.currentTimeMillis() / 1000;
        // Every send takes the next counter value, including sends that are not stored.
        msg.clientSeq = clientSeq.incrementAndGet();
        // With noPersist, the message is neither stored nor counted in its conversation, but it
        // still goes out.
        if (!msg.header.noPersist) {
            // The provisional seq is one past the channel's highest order_seq. For example, after
            // a received message with seq 42 stored at 42000, this send gets 42001 and sorts after
            // it until the ack rewrites it.
            msg.orderSeq = nextLocalOrderSeq(msg.channelID, msg.channelType);
            insert(msg, msg.orderSeq);
            // unread is false, so a user's own sends never raise the unread count.
            KbxxIM.getInstance().getConversationManager().updateWithMsg(msg, false);
        }
        KbxxSendMsg sendMsg = new KbxxSendMsg();
        // The long counter is narrowed to int for the wire packet.
        sendMsg.clientSeq = (int) msg.clientSeq;
        sendMsg.clientMsgNO = msg.clientMsgNO;
        sendMsg.channelId = msg.channelID;
        sendMsg.channelType = msg.channelType;
        sendMsg.payload = msg.content;
        sendMsg.header = msg.header;
        // The local insert happens before the send, so the row already exists when the ack comes
        // back.
        KbxxConnection.getInstance().sendMessage(sendMsg);
    }

    /** 服务端确认了 clientMsgNO 的消息：写入 messageID、messageSeq，通知刷新与确认监听 */
    public void onSendAck(String clientMsgNO, String messageID, int messageSeq, long timestamp, boolean success) {
        // Status 2 records a failed send; on failure, status is the only column changed.
        ContentValues values = new ContentValues();
        values.put("status", success ? 1 : 2);
        if (success) {
            values.put("message_id", messageID);
            values.put("message_seq", messageSeq);
            // Multiplying by 1000L keeps the product a long: seq 3,000,000 gives 3,000,000,000,
            // which is past int range. Acked messages then sort on the same scale as received
            // ones, so seq 42 lands at 42000.
            values.put("order_seq", messageSeq * 1000L);
            values.put("timestamp", timestamp);
        }
        db().update("message", values, "client_msg_no = ?", new String[]{clientMsgNO});
        // The row is re-read after the update so listeners get the stored message with its new
        // fields. A message that was never stored stops here and notifies nobody.
        KbxxMsg msg = getWithClientMsgNO(clientMsgNO);
        if (msg == null) return;
        // The conversation takes the confirmed seq and timestamp only on success.
        if (success) KbxxIM.getInstance().getConversationManager().updateWithMsg(msg, false);
        // Refresh listeners fire before ack listeners, and both fire for failed sends too.
        setRefreshMsg(msg, true);
        for (ISendMsgAckListener listener : sendMsgAckListeners.values()) listener.onAck(msg);
    }

    /** 收到或同步到的消息：没存过的存库、更新会话并通知新消息监听；返回新存的 */
    public List<KbxxMsg> saveReceived(List<KbxxMsg> msgs) {
        List<KbxxMsg> saved = new ArrayList<>();
        String uid = KbxxIMApplication.getInstance().getUid();
        for (KbxxMsg msg : msgs) {
            // A message counts as known when its message id (if present) or its client number is
            // already stored. Known messages are skipped without notifying anyone.
            if (!TextUtils.isEmpty(msg.messageID) && getWithMessageID(msg.messageID) != null) continue;
            if (getWithClientMsgNO(msg.clientMsgNO) != null) continue;
            // Received messages are stored as already confirmed.
            msg.status = 1;
            msg.baseContentMsgModel = getMsgContentModel(msg.content);
            if (!msg.header.noPersist) {
                // Order seq is messageSeq times 1000, which leaves room after each server message
                // for local sends numbered by nextLocalOrderSeq; seq 7 sorts at 7000.
                msg.orderSeq = msg.messageSeq * 1000L;
                insert(msg, msg.orderSeq);
                // A message counts as unread only when its sender is not the current user.
                KbxxIM.getInstance().getConversationManager().updateWithMsg(msg, !TextUtils.equals(uid, msg.fromUID));
            }
            // noPersist messages are not stored, but they are still returned and announced.
            saved.add(msg);
        }
        // Listeners get the whole batch in one call, and are not called when the batch is empty.
        if (!saved.isEmpty()) {
            for (INewMsgListener listener : newMsgListeners.values()) listener.newMsg(saved);
        }
        return saved;
    }

    private JSONObject encodeContent(KbxxMessageContent content) {
        // A null from encodeMsg becomes an empty object so the type can still be added. The put
        // overwrites any "type" the model wrote.
        JSONObject json = content.encodeMsg();
        if (json == null) json = new JSONObject();
        try {
            json.put("type", content.type);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * CONFLICT_IGNORE keeps a stored row that clashes on a unique constraint and silently drops
     * the new one. The revoke column is not written here.
     */
    private void insert(KbxxMsg msg, long orderSeq) {
        ContentValues values = new ContentValues();
        values.put("client_msg_no", msg.clientMsgNO);
        values.put("message_id", msg.messageID);
        values.put("message_seq", msg.messageSeq);
        values.put("client_seq", msg.clientSeq);
        values.put("order_seq", orderSeq);
        values.put("channel_id", msg.channelID);
        values.put("channel_type", msg.channelType);
        values.put("from_uid", msg.fromUID);
        values.put("type", msg.type);
        values.put("status", msg.status);
        values.put("is_deleted", msg.isDeleted);
        values.put("content", msg.content);
        // Search text comes from the content model. With no model the column stays null, and LIKE
        // searches never match a null.
        values.put("searchable_word", msg.baseContentMsgModel == null ? null : msg.baseContentMsgModel.getSearchableWord());
        values.put("timestamp", msg.timestamp);
        values.put("topic_id", msg.topicID);
        values.put("robot_id", msg.robotID);
        values.put("expire_time", msg.expireTime);
        db().insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private long nextLocalOrderSeq(String channelId, byte channelType) {
        // Covers every row of the channel, deleted or not, so the result is always above any
        // order_seq stored there.
        try (Cursor cursor = db().rawQuery("SELECT MAX(order_seq) AS m FROM message WHERE channel_id = ? AND channel_type = ?",
                new String[]{channelId, String.valueOf(channelType)})) {
            return cursor.moveToFirst() ? KbxxCursor.readLong(cursor, "m") + 1 : 1;
        }
    }

    /**
     * Content is decoded through the registry for every row: an unregistered type gives a null
     * model while content stays as text. remoteExtra is rebuilt each time and holds only the
     * revoke flag.
     */
    private KbxxMsg read(Cursor cursor) {
        KbxxMsg msg = new KbxxMsg();
        msg.clientMsgNO = KbxxCursor.readString(cursor, "client_msg_no");
        msg.messageID = KbxxCursor.readString(cursor, "message_id");
        msg.messageSeq = KbxxCursor.readInt(cursor, "message_seq");
        msg.orderSeq = KbxxCursor.readLong(cursor, "order_seq");
        msg.clientSeq = KbxxCursor.readLong(cursor, "client_seq");
        msg.channelID = KbxxCursor.readString(cursor, "channel_id");
        msg.channelType = KbxxCursor.readByte(cursor, "channel_type");
        msg.fromUID = KbxxCursor.readString(cursor, "from_uid");
        msg.type = KbxxCursor.readInt(cursor, "type");
        msg.status = KbxxCursor.readInt(cursor, "status");
        msg.isDeleted = KbxxCursor.readInt(cursor, "is_deleted");
        msg.content = KbxxCursor.readString(cursor, "content");
        msg.timestamp = KbxxCursor.readLong(cursor, "timestamp");
        msg.topicID = KbxxCursor.readString(cursor, "topic_id");
        msg.robotID = KbxxCursor.readString(cursor, "robot_id");
        msg.expireTime = KbxxCursor.readLong(cursor, "expire_time");
        msg.baseContentMsgModel = getMsgContentModel(msg.content);
        msg.remoteExtra = new KbxxMsgExtra();
        msg.remoteExtra.revoke = KbxxCursor.readInt(cursor, "revoke");
        return msg;
    }

    /**
     * The cursor is closed even if read throws, and no match gives an empty list.
     */
    private List<KbxxMsg> query(String sql, String... args) {
        List<KbxxMsg> list = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) list.add(read(cursor));
        }
        return list;
    }

    /**
     * The shown callers pass no ORDER BY, so this is the first row in whatever order SQLite
     * returns.
     */
    private KbxxMsg queryOne(String sql, String... args) {
        List<KbxxMsg> list = query(sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    /** 频道里最大的 messageSeq，断档修复用 */
    public long getMaxMessageSeq(String channelId, byte channelType) {
        // Deleted rows are counted here too.
        try (Cursor cursor = db().rawQuery("SELECT MAX(message_seq) AS m FROM message WHERE channel_id = ? AND channel_type = ?",
                new String[]{channelId, String.valueOf(channelType)})) {
            return cursor.moveToFirst() ? KbxxCursor.readLong(cursor, "m") : 0;
        }
    }

    // ---- 查询 ----

    public KbxxMsg getWithClientMsgNO(String clientMsgNO) {
        // There is no is_deleted filter, so soft-deleted messages are still found.
        // deleteWithClientMsgNO depends on this to hand the deleted row to its listeners.
        return queryOne("SELECT " + COLUMNS + " FROM message WHERE client_msg_no = ?", clientMsgNO);
    }

    public KbxxMsg getWithMessageID(String messageID) {
        return queryOne("SELECT " + COLUMNS + " FROM message WHERE message_id = ?", messageID);
    }

    public List<KbxxMsg> getWithFromUID(String channelId, byte channelType, String fromUID, long timestamp, int pageSize) {
        // A timestamp of 0 or less means no upper bound; otherwise only strictly older messages
        // come back, newest first. Arguments are bound as strings, which is why the zero test and
        // the LIMIT cast them to integers.
        return query("SELECT " + COLUMNS + " FROM message WHERE channel_id = ? AND channel_type = ? AND from_uid = ?"
                        + " AND is_deleted = 0 AND (CAST(? AS INTEGER) <= 0 OR timestamp < ?) ORDER BY order_seq DESC LIMIT CAST(? AS INTEGER)",
                channelId, String.valueOf(channelType), fromUID, String.valueOf(timestamp), String.valueOf(timestamp),
                String.valueOf(pageSize));
    }

    /** 频道里 order_seq 小于 oldestOrderSeq（0 为最新起）的一页，按 order_seq 倒序 */
    public List<KbxxMsg> getWithChannel(String channelId, byte channelType, long oldestOrderSeq, int pageSize) {
        // Passing the smallest order_seq of the previous page fetches the next older page; for
        // example, 42000 with pageSize 20 returns up to 20 rows below 42000. The bound is passed
        // twice because it appears twice in the SQL.
        return query("SELECT " + COLUMNS + " FROM message WHERE channel_id = ? AND channel_type = ? AND is_deleted = 0"
                        + " AND (CAST(? AS INTEGER) <= 0 OR order_seq < ?) ORDER BY order_seq DESC LIMIT CAST(? AS INTEGER)",
                channelId, String.valueOf(channelType), String.valueOf(oldestOrderSeq), String.valueOf(oldestOrderSeq),
                String.valueOf(pageSize));
    }

    public List<KbxxMsg> getWithContentType(int type, long oldestOrderSeq, int pageSize) {
        // Same paging as getWithChannel, but across all channels and filtered by content type.
        return query("SELECT " + COLUMNS + " FROM message WHERE type = ? AND is_deleted = 0"
                        + " AND (CAST(? AS INTEGER) <= 0 OR order_seq < ?) ORDER BY order_seq DESC LIMIT CAST(? AS INTEGER)",
                String.valueOf(type), String.valueOf(oldestOrderSeq), String.valueOf(oldestOrderSeq), String.valueOf(pageSize));
    }

    public List<KbxxMsg> searchWithChannel(String channelId, String contentStr, byte channelType) {
        // Substring match on searchable_word with no paging. A % or _ inside contentStr acts as a
        // LIKE wildcard.
        return query("SELECT " + COLUMNS + " FROM message WHERE channel_id = ? AND channel_type = ? AND is_deleted = 0"
                        + " AND searchable_word LIKE ? ORDER BY order_seq DESC",
                channelId, String.valueOf(channelType), "%" + contentStr + "%");
    }

    public List<KbxxMsg> searchMsgWithChannelAndContentTypes(String channelId, byte channelType, long oldestOrderSeq, int pageSize, int[] contentType) {
        // Arguments are appended in placeholder order: channel, channel type, the paging bound
        // twice, each content type, then the page size.
        List<String> args = new ArrayList<>();
        args.add(channelId);
        args.add(String.valueOf(channelType));
        args.add(String.valueOf(oldestOrderSeq));
        args.add(String.valueOf(oldestOrderSeq));
        for (int type : contentType) args.add(String.valueOf(type));
        args.add(String.valueOf(pageSize));
        return query("SELECT " + COLUMNS + " FROM message WHERE channel_id = ? AND channel_type = ? AND is_deleted = 0"
                + " AND (CAST(? AS INTEGER) <= 0 OR order_seq < ?) AND type IN (" + KbxxCursor.getPlaceholders(contentType.length) + ")"
                + " ORDER BY order_seq DESC LIMIT CAST(? AS INTEGER)", args.toArray(new String[0]));
    }

    public long getMessageOrderSeq(long messageSeq, String channelId, byte channelType) {
        try (Cursor cursor = db().rawQuery("SELECT order_seq FROM message WHERE channel_id = ? AND channel_type = ? AND message_seq = ?",
                new String[]{channelId, String.valueOf(channelType), String.valueOf(messageSeq)})) {
            // When the seq is not stored locally, this falls back to messageSeq times 1000, the
            // value a received message would get; 57 gives 57000.
            return cursor.moveToFirst() ? KbxxCursor.readLong(cursor, "order_seq") : messageSeq * 1000L;
        }
    }

    public List<KbxxMessageGroupByDate> getMessageGroupByDateWithChannel(String channelId, byte channelType) {
        List<KbxxMessageGroupByDate> list = new ArrayList<>();
        // Groups by the local calendar day of the seconds timestamp. The day string is YYYY-MM-DD,
        // so ordering by it is chronological, and MIN(order_seq) marks each day's first message.
        try (Cursor cursor = db().rawQuery("SELECT date(timestamp, 'unixepoch', 'localtime') AS day, COUNT(*) AS count,"
                        + " MIN(order_seq) AS order_seq FROM message WHERE channel_id = ? AND channel_type = ? AND is_deleted = 0"
                        + " GROUP BY day ORDER BY day",
                new String[]{channelId, String.valueOf(channelType)})) {
            while (cursor.moveToNext()) {
                KbxxMessageGroupByDate group = new KbxxMessageGroupByDate();
                group.date = KbxxCursor.readString(cursor, "day");
                group.count = KbxxCursor.readInt(cursor, "count");
                group.orderSeq = KbxxCursor.readLong(cursor, "order_seq");
                list.add(group);
            }
        }
        return list;
    }

    // ---- 修改 ----

    public boolean updateContentAndRefresh(String clientMsgNO, KbxxMessageContent messageContent, boolean isRefresh) {
        // The refresh runs only when a row changed and isRefresh is set, and listeners get the row
        // as re-read after the update.
        ContentValues values = new ContentValues();
        values.put("content", encodeContent(messageContent).toString());
        values.put("searchable_word", messageContent.getSearchableWord());
        boolean updated = db().update("message", values, "client_msg_no = ?", new String[]{clientMsgNO}) > 0;
        if (updated && isRefresh) {
            KbxxMsg msg = getWithClientMsgNO(clientMsgNO);
            if (msg != null) setRefreshMsg(msg, true);
        }
        return updated;
    }

    public void setRefreshMsg(KbxxMsg msg, boolean isEnd) {
        // Listeners run synchronously on the caller's thread, and isEnd is passed through
        // unchanged.
        for (IRefreshMsg listener : refreshMsgListeners.values()) listener.onRefresh(msg, isEnd);
    }

    public void deleteWithClientMsgNO(String clientMsgNO) {
        ContentValues values = new ContentValues();
        // Soft delete: the row stays, but drops out of every query that filters on is_deleted = 0.
        values.put("is_deleted", 1);
        db().update("message", values, "client_msg_no = ?", new String[]{clientMsgNO});
        KbxxMsg msg = getWithClientMsgNO(clientMsgNO);
        if (msg == null) return;
        for (IDeleteMsgListener listener : deleteMsgListeners.values()) listener.onDeleteMsg(msg);
    }

    /** 撤回：标记这条消息并通知刷新（条目改显撤回提示） */
    public void revokeWithMessageID(String messageID) {
        ContentValues values = new ContentValues();
        values.put("revoke", 1);
        // The match is on the server message id. read later exposes the flag as
        // remoteExtra.revoke.
        db().update("message", values, "message_id = ?", new String[]{messageID});
        KbxxMsg msg = getWithMessageID(messageID);
        if (msg != null) setRefreshMsg(msg, true);
    }

    // ---- 回应 ----

    public long getMaxReactionSeqWithChannel(String channelId, byte channelType) {
        // Deleted reactions are counted too, because they are stored with their flag rather than
        // removed.
        try (Cursor cursor = db().rawQuery("SELECT MAX(seq) AS m FROM message_reaction WHERE channel_id = ? AND channel_type = ?",
                new String[]{channelId, String.valueOf(channelType)})) {
            return cursor.moveToFirst() ? KbxxCursor.readLong(cursor, "m") : 0;
        }
    }

    public void saveMessageReactions(List<KbxxSyncMsgReaction> list) {
        SQLiteDatabase db = db();
        // One transaction for the batch: an exception skips setTransactionSuccessful and rolls
        // back every row.
        db.beginTransaction();
        try {
            for (KbxxSyncMsgReaction reaction : list) {
                ContentValues values = new ContentValues();
                values.put("message_id", reaction.message_id);
                values.put("channel_id", reaction.channel_id);
                values.put("channel_type", reaction.channel_type);
                values.put("uid", reaction.uid);
                values.put("name", reaction.name);
                values.put("emoji", reaction.emoji);
                values.put("seq", reaction.seq);
                values.put("is_deleted", reaction.is_deleted);
                values.put("created_at", reaction.created_at);
                // A reaction that clashes on a unique constraint replaces the stored one, so a
                // later sync carrying is_deleted hides it from getMsgReactions.
                db.insertWithOnConflict("message_reaction", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<KbxxMsgReaction> getMsgReactions(String messageID) {
        List<KbxxMsgReaction> list = new ArrayList<>();
        // Oldest reaction first by seq, with deleted ones left out.
        try (Cursor cursor = db().rawQuery("SELECT * FROM message_reaction WHERE message_id = ? AND is_deleted = 0 ORDER BY seq",
                new String[]{messageID})) {
            while (cursor.moveToNext()) {
                KbxxMsgReaction reaction = new KbxxMsgReaction();
                reaction.messageID = KbxxCursor.readString(cursor, "message_id");
                reaction.channelID = KbxxCursor.readString(cursor, "channel_id");
                reaction.channelType = KbxxCursor.readByte(cursor, "channel_type");
                reaction.uid = KbxxCursor.readString(cursor, "uid");
                reaction.name = KbxxCursor.readString(cursor, "name");
                reaction.emoji = KbxxCursor.readString(cursor, "emoji");
                reaction.seq = KbxxCursor.readLong(cursor, "seq");
                reaction.isDeleted = KbxxCursor.readInt(cursor, "is_deleted");
                reaction.createdAt = KbxxCursor.readString(cursor, "created_at");
                list.add(reaction);
            }
        }
        return list;
    }

    // ---- 消息内容类型 ----

    public void registerContentMsg(Class<? extends KbxxMessageContent> cls) {
        // Builds a throwaway instance with the no-argument constructor just to read its type.
        // Registering a second class with the same type replaces the first. A class without that
        // constructor raises IllegalArgumentException carrying its name.
        try {
            contentTypes.put(cls.getDeclaredConstructor().newInstance().type, cls);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls.getName(), e);
        }
    }

    public KbxxMessageContent getMsgContentModel(String msgContent) {
        // Empty or null text and malformed JSON both give null rather than an exception.
        if (TextUtils.isEmpty(msgContent)) return null;
        try {
            return getMsgContentModel(new JSONObject(msgContent));
        } catch (JSONException e) {
            return null;
        }
    }

    public KbxxMessageContent getMsgContentModel(JSONObject msgContent) {
        // A missing "type" reads as 0, and an unregistered type returns null.
        Class<? extends KbxxMessageContent> cls = contentTypes.get(msgContent.optInt("type"));
        if (cls == null) return null;
        try {
            // Each decode gets a fresh instance, so decoded models share no state.
            return cls.getDeclaredConstructor().newInstance().decodeMsg(msgContent);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // ---- 监听 ----

    public void addOnNewMsgListener(String key, INewMsgListener listener) {
        // Each key holds one listener, and adding under a key already in use replaces the earlier
        // one.
        newMsgListeners.put(key, listener);
    }

    public void removeNewMsgListener(String key) {
        newMsgListeners.remove(key);
    }

    public void addOnRefreshMsgListener(String key, IRefreshMsg listener) {
        refreshMsgListeners.put(key, listener);
    }

    public void removeRefreshMsgListener(String key) {
        refreshMsgListeners.remove(key);
    }

    public void addOnDeleteMsgListener(String key, IDeleteMsgListener listener) {
        deleteMsgListeners.put(key, listener);
    }

    public void removeDeleteMsgListener(String key) {
        deleteMsgListeners.remove(key);
    }

    public void addOnClearMsgListener(String key, IClearMsgListener listener) {
        clearMsgListeners.put(key, listener);
    }

    public void addOnSendMsgAckListener(String key, ISendMsgAckListener listener) {
        sendMsgAckListeners.put(key, listener);
    }

    public void removeSendMsgAckListener(String key) {
        sendMsgAckListeners.remove(key);
    }
}
