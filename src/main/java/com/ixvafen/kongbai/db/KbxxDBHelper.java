/*
 * SQLite helper for one user's IM database. The uid is part of the file name, so each user gets a
 * separate file. getDb opens the file writable, and onCreate builds the five tables and two
 * message indexes the first time a file is opened.
 */
package com.ixvafen.kongbai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述: 当前用户的本地 IM 库（频道、成员、消息、回应、会话），每个 uid 一个库文件
 */
public class KbxxDBHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on existing files.
     */
    private static final int VERSION = 1;

    public KbxxDBHelper(Context context, String uid) {
        // For example, uid "u1" gives kbxx_im_u1.db.
        super(context, "kbxx_im_" + uid + ".db", null, VERSION);
    }

    public SQLiteDatabase getDb() {
        // Opens the file on the first call, running onCreate for a new file; later calls return
        // the cached connection.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keyed by id and type together, so one id with two types makes two rows.
        // saveOrUpdateChannel replaces rows on this key.
        db.execSQL("CREATE TABLE channel (channel_id TEXT NOT NULL, channel_type INTEGER NOT NULL, channel_name TEXT,"
                + " channel_remark TEXT, avatar TEXT, avatar_cache_key TEXT, category TEXT, robot INTEGER DEFAULT 0,"
                + " top INTEGER DEFAULT 0, mute INTEGER DEFAULT 0, follow INTEGER DEFAULT 0, status INTEGER DEFAULT 0,"
                + " receipt INTEGER DEFAULT 0, is_deleted INTEGER DEFAULT 0, forbidden INTEGER DEFAULT 0,"
                + " remote_extra TEXT, PRIMARY KEY (channel_id, channel_type))");
        // One row per member per channel.
        db.execSQL("CREATE TABLE channel_members (channel_id TEXT NOT NULL, channel_type INTEGER NOT NULL,"
                + " member_uid TEXT NOT NULL, member_name TEXT, member_remark TEXT, role INTEGER DEFAULT 0,"
                + " is_deleted INTEGER DEFAULT 0, version INTEGER DEFAULT 0,"
                + " PRIMARY KEY (channel_id, channel_type, member_uid))");
        // client_msg_no is the key; message_id gets its own index below.
        db.execSQL("CREATE TABLE message (client_msg_no TEXT PRIMARY KEY, message_id TEXT, message_seq INTEGER DEFAULT 0,"
                + " client_seq INTEGER DEFAULT 0, order_seq INTEGER DEFAULT 0, channel_id TEXT NOT NULL,"
                + " channel_type INTEGER NOT NULL, from_uid TEXT, type INTEGER DEFAULT 0, status INTEGER DEFAULT 0,"
                + " is_deleted INTEGER DEFAULT 0, content TEXT, searchable_word TEXT, timestamp INTEGER DEFAULT 0,"
                + " topic_id TEXT, robot_id TEXT, expire_time INTEGER DEFAULT 0, revoke INTEGER DEFAULT 0)");
        // Matches lookups within one channel ordered by order_seq.
        db.execSQL("CREATE INDEX message_channel ON message (channel_id, channel_type, order_seq)");
        db.execSQL("CREATE INDEX message_id ON message (message_id)");
        // One row per message, user and emoji.
        db.execSQL("CREATE TABLE message_reaction (message_id TEXT NOT NULL, uid TEXT NOT NULL, emoji TEXT NOT NULL,"
                + " channel_id TEXT, channel_type INTEGER, name TEXT, seq INTEGER DEFAULT 0, is_deleted INTEGER DEFAULT 0,"
                + " created_at TEXT, PRIMARY KEY (message_id, uid, emoji))");
        // One row per channel, keyed like the channel table.
        db.execSQL("CREATE TABLE conversation (channel_id TEXT NOT NULL, channel_type INTEGER NOT NULL,"
                + " last_client_msg_no TEXT, last_msg_timestamp INTEGER DEFAULT 0, last_msg_seq INTEGER DEFAULT 0,"
                + " unread_count INTEGER DEFAULT 0, PRIMARY KEY (channel_id, channel_type))");
    }

    /**
     * With VERSION at 1 this is not reached; as written it leaves existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
