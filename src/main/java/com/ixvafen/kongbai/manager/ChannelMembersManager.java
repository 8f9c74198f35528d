/*
 * Stores channel members in the channel_members table and reads them back, matched by channel id,
 * channel type and member uid. The methods keep no state of their own and fetch the database from
 * the application's helper on every call. read turns one cursor row into a member and is shared by
 * both lookups. Members are soft-deleted through an is_deleted flag: the list query filters them
 * out, but the single lookup and the max-version query do not.
 */
package com.ixvafen.kongbai.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvafen.imapi.entity.KbxxChannelMember;
import com.ixvafen.kongbai.KbxxIMApplication;
import com.ixvafen.kongbai.db.KbxxCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 频道成员
 */
public class ChannelMembersManager {

    /**
     * Looked up on each call, so the manager never holds a database handle of its own.
     */
    private SQLiteDatabase db() {
        return KbxxIMApplication.getInstance().getDbHelper().getDb();
    }

    /**
     * Maps only the current row; the caller positions the cursor and closes it.
     */
    private static KbxxChannelMember read(Cursor cursor) {
        KbxxChannelMember member = new KbxxChannelMember();
        member.channelID = KbxxCursor.readString(cursor, "channel_id");
        member.channelType = KbxxCursor.readByte(cursor, "channel_type");
        member.memberUID = KbxxCursor.readString(cursor, "member_uid");
        member.memberName = KbxxCursor.readString(cursor, "member_name");
        member.memberRemark = KbxxCursor.readString(cursor, "member_remark");
        member.role = KbxxCursor.readInt(cursor, "role");
        member.isDeleted = KbxxCursor.readInt(cursor, "is_deleted");
        member.version = KbxxCursor.readLong(cursor, "version");
        return member;
    }

    public KbxxChannelMember getMember(String channelId, byte channelType, String uid) {
        // There is no is_deleted filter here, so a member flagged as deleted is still returned.
        // The channel type byte is bound as its decimal string, so 2 becomes "2".
        try (Cursor cursor = db().rawQuery("SELECT * FROM channel_members WHERE channel_id = ? AND channel_type = ? AND member_uid = ?",
                new String[]{channelId, String.valueOf(channelType), uid})) {
            // Only the first matching row is read, and no match gives null.
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    public List<KbxxChannelMember> getMembers(String channelId, byte channelType) {
        List<KbxxChannelMember> list = new ArrayList<>();
        // Unlike getMember, this leaves out rows with is_deleted set. No rows gives an empty list,
        // never null.
        try (Cursor cursor = db().rawQuery("SELECT * FROM channel_members WHERE channel_id = ? AND channel_type = ? AND is_deleted = 0",
                new String[]{channelId, String.valueOf(channelType)})) {
            while (cursor.moveToNext()) list.add(read(cursor));
        }
        return list;
    }

    public void save(List<KbxxChannelMember> list) {
        SQLiteDatabase db = db();
        // All rows commit together: an exception in the loop skips setTransactionSuccessful, so
        // endTransaction rolls the whole batch back.
        db.beginTransaction();
        try {
            for (KbxxChannelMember member : list) {
                ContentValues values = new ContentValues();
                values.put("channel_id", member.channelID);
                values.put("channel_type", member.channelType);
                values.put("member_uid", member.memberUID);
                values.put("member_name", member.memberName);
                values.put("member_remark", member.memberRemark);
                values.put("role", member.role);
                values.put("is_deleted", member.isDeleted);
                values.put("version", member.version);
                // A row that clashes with a stored one on a unique constraint replaces it whole,
                // so every column then comes from the incoming member.
                db.insertWithOnConflict("channel_members", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delete(List<KbxxChannelMember> list) {
        // Each member is a separate hard delete outside any transaction, matched only on channel,
        // type and uid.
        for (KbxxChannelMember member : list) {
            db().delete("channel_members", "channel_id = ? AND channel_type = ? AND member_uid = ?",
                    new String[]{member.channelID, String.valueOf(member.channelType), member.memberUID});
        }
    }

    public long getMaxVersion(String channelId, byte channelType) {
        // Takes in every row of the channel, deleted ones included; the aggregate returns a single
        // row.
        try (Cursor cursor = db().rawQuery("SELECT MAX(version) AS m FROM channel_members WHERE channel_id = ? AND channel_type = ?",
                new String[]{channelId, String.valueOf(channelType)})) {
            return cursor.moveToFirst() ? KbxxCursor.readLong(cursor, "m") : 0;
        }
    }

    /** 改成员 uid 在频道里的备注名 */
    public boolean updateRemarkName(String channelId, byte channelType, String uid, String remarkName) {
        ContentValues values = new ContentValues();
        values.put("member_remark", remarkName);
        // True when at least one row matched; a member with no stored row changes nothing and
        // gives false.
        return db().update("channel_members", values, "channel_id = ? AND channel_type = ? AND member_uid = ?",
                new String[]{channelId, String.valueOf(channelType), uid}) > 0;
    }
}
