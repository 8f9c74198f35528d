/*
 * Keeps one row per channel in the conversation table, holding the latest message's client number,
 * timestamp and seq plus an unread count. Message storage calls updateWithMsg after each stored
 * message. The list screen reads the rows through getAll, and clearUnread resets the count.
 */
package com.ixvafen.kongbai.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.imapi.entity.KbxxUIConversationMsg;
import com.ixvafen.kongbai.KbxxIMApplication;
import com.ixvafen.kongbai.db.KbxxCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 最近会话
 */
public class ConversationManager {
    /** 全部会话的结果 */
    public interface IAllConversations {
        void onResult(List<KbxxUIConversationMsg> list);
    }

    private SQLiteDatabase db() {
        return KbxxIMApplication.getInstance().getDbHelper().getDb();
    }

    /** 按最后一条消息时间倒序 */
    public void getAll(IAllConversations callback) {
        List<KbxxUIConversationMsg> list = new ArrayList<>();
        // Only five columns are loaded into each entry; last_msg_seq is stored but not read here.
        try (Cursor cursor = db().rawQuery("SELECT * FROM conversation ORDER BY last_msg_timestamp DESC", null)) {
            while (cursor.moveToNext()) {
                KbxxUIConversationMsg conversation = new KbxxUIConversationMsg();
                conversation.channelID = KbxxCursor.readString(cursor, "channel_id");
                conversation.channelType = KbxxCursor.readByte(cursor, "channel_type");
                conversation.clientMsgNO = KbxxCursor.readString(cursor, "last_client_msg_no");
                conversation.unreadCount = KbxxCursor.readInt(cursor, "unread_count");
                conversation.lastMsgTimestamp = KbxxCursor.readLong(cursor, "last_msg_timestamp");
                list.add(conversation);
            }
        }
        // The callback runs synchronously on the calling thread before getAll returns, and gets an
        // empty list when there are no rows.
        callback.onResult(list);
    }

    /** 消息存库后更新它所在的会话；unread 为真时未读数加一 */
    public void updateWithMsg(KbxxMsg msg, boolean unread) {
        // This upsert depends on a unique key over (channel_id, channel_type). In the update
        // branch, bare column names are the stored row's old values, so the CASE compares against
        // the old timestamp. For example, with 100 stored, an incoming 90 keeps the old client
        // number and the timestamp 100, while an incoming 100 takes over because ties favour the
        // newer call. Unread grows by 1 only when unread is true and the header's redDot is set,
        // otherwise by 0.
        db().execSQL("INSERT INTO conversation (channel_id, channel_type, last_client_msg_no, last_msg_timestamp,"
                        + " last_msg_seq, unread_count) VALUES (?, ?, ?, ?, ?, ?)"
                        + " ON CONFLICT (channel_id, channel_type) DO UPDATE SET"
                        + " last_client_msg_no = CASE WHEN excluded.last_msg_timestamp >= last_msg_timestamp"
                        + " THEN excluded.last_client_msg_no ELSE last_client_msg_no END,"
                        + " last_msg_timestamp = MAX(last_msg_timestamp, excluded.last_msg_timestamp),"
                        + " last_msg_seq = MAX(last_msg_seq, excluded.last_msg_seq),"
                        + " unread_count = unread_count + excluded.unread_count",
                new Object[]{msg.channelID, msg.channelType, msg.clientMsgNO, msg.timestamp, msg.messageSeq,
                        unread && msg.header.redDot ? 1 : 0});
    }

    /** 打开会话后清掉未读数 */
    public void clearUnread(String channelID, byte channelType) {
        // Only the counter is reset; the last-message fields stay as they were.
        db().execSQL("UPDATE conversation SET unread_count = 0 WHERE channel_id = ? AND channel_type = ?",
                new Object[]{channelID, channelType});
    }
}
