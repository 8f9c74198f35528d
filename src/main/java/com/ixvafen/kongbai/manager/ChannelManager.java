/*
 * Reads and writes the channel table of the current user's database, and fetches missing channels
 * through KbxxConnection. All reads go through query and read, which turn rows into KbxxChannel
 * objects. Every save goes through saveOrUpdateChannel, which replaces the row and then notifies
 * each refresh listener. KbxxIMApplication.init must have run first, because db() takes its helper
 * from there.
 */
package com.ixvafen.kongbai.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.interfaces.IRefreshChannel;
import com.ixvafen.kongbai.KbxxIMApplication;
import com.ixvafen.kongbai.db.KbxxCursor;
import com.ixvafen.kongbai.message.KbxxConnection;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述: 频道资料（本地库，缺的向服务端取）
 */
public class ChannelManager {
    /** 异步取到的频道 */
    public interface IGetChannelInfo {
        /**
         * Receives null when neither the database nor the server has the channel.
         */
        void onResult(KbxxChannel channel);
    }

    /**
     * Keyed by caller; a listener added under an existing key replaces the old one.
     */
    private final Map<String, IRefreshChannel> refreshChannelListeners = new ConcurrentHashMap<>();

    private SQLiteDatabase db() {
        // Fetches the helper on every call, so after a user switch queries go to the new user's
        // file.
        return KbxxIMApplication.getInstance().getDbHelper().getDb();
    }

    private static KbxxChannel read(Cursor cursor) {
        // Each column is read by name, so the column order in the table does not matter.
        KbxxChannel channel = new KbxxChannel(KbxxCursor.readString(cursor, "channel_id"), KbxxCursor.readByte(cursor, "channel_type"));
        channel.channelName = KbxxCursor.readString(cursor, "channel_name");
        channel.channelRemark = KbxxCursor.readString(cursor, "channel_remark");
        channel.avatar = KbxxCursor.readString(cursor, "avatar");
        channel.avatarCacheKey = KbxxCursor.readString(cursor, "avatar_cache_key");
        channel.category = KbxxCursor.readString(cursor, "category");
        channel.robot = KbxxCursor.readInt(cursor, "robot");
        channel.top = KbxxCursor.readInt(cursor, "top");
        channel.mute = KbxxCursor.readInt(cursor, "mute");
        channel.follow = KbxxCursor.readInt(cursor, "follow");
        channel.status = KbxxCursor.readChannelStatus(cursor, "status");
        channel.receipt = KbxxCursor.readInt(cursor, "receipt");
        channel.isDeleted = KbxxCursor.readInt(cursor, "is_deleted");
        channel.forbidden = KbxxCursor.readInt(cursor, "forbidden");
        // Stored as a JSON object string and decoded here into a map.
        channel.remoteExtraMap = toMap(KbxxCursor.readString(cursor, "remote_extra"));
        return channel;
    }

    private static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new HashMap<>();
        // A null, empty or malformed string gives an empty map, never null.
        if (json == null || json.isEmpty()) return map;
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values keep their org.json types, so nested objects stay as JSONObject.
                map.put(key, object.get(key));
            }
        } catch (JSONException ignored) {
        }
        return map;
    }

    private List<KbxxChannel> query(String sql, String... args) {
        List<KbxxChannel> list = new ArrayList<>();
        // try-with-resources closes the cursor even if read throws.
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) list.add(read(cursor));
        }
        return list;
    }

    public KbxxChannel getChannel(String channelID, byte channelType) {
        // The composite key allows at most one match.
        List<KbxxChannel> list = query("SELECT * FROM channel WHERE channel_id = ? AND channel_type = ?",
                channelID, String.valueOf(channelType));
        return list.isEmpty() ? null : list.get(0);
    }

    /** 本地有就直接回调，没有则向服务端取，取到后回调 */
    public void getChannel(String channelID, byte channelType, IGetChannelInfo callback) {
        // A local hit calls back at once, on the caller's thread.
        KbxxChannel channel = getChannel(channelID, channelType);
        if (channel != null) {
            callback.onResult(channel);
            return;
        }
        KbxxConnection.getInstance().fetchChannel(channelID, channelType, fetched -> {
            // A fetched channel is stored before the callback, which also notifies the refresh
            // listeners. A null result is passed on without saving.
            if (fetched != null) saveOrUpdateChannel(fetched);
            callback.onResult(fetched);
        });
    }

    public List<KbxxChannel> getChannels(List<String> channelIds) {
        // Matches any channel type; the ids are bound as arguments in list order.
        return query("SELECT * FROM channel WHERE channel_id IN (" + KbxxCursor.getPlaceholders(channelIds.size()) + ")",
                channelIds.toArray(new String[0]));
    }

    public List<KbxxChannel> getWithChannelIdsAndChannelType(List<String> channelIds, byte channelType) {
        List<String> args = new ArrayList<>(channelIds);
        // The type is added after the ids so it binds to the final placeholder.
        args.add(String.valueOf(channelType));
        return query("SELECT * FROM channel WHERE channel_id IN (" + KbxxCursor.getPlaceholders(channelIds.size())
                + ") AND channel_type = ?", args.toArray(new String[0]));
    }

    public List<KbxxChannel> getWithFollowAndStatus(byte follow, int status, int pageSize) {
        // rawQuery binds every argument as text, so the limit is cast back to an integer. Deleted
        // channels are left out.
        return query("SELECT * FROM channel WHERE follow = ? AND status = ? AND is_deleted = 0 LIMIT CAST(? AS INTEGER)",
                String.valueOf(follow), String.valueOf(status), String.valueOf(pageSize));
    }

    /** 向服务端取频道资料，存库并通知刷新监听 */
    public void fetchChannelInfo(String channelID, byte channelType) {
        // No callback is taken; callers learn the result through the refresh listeners that
        // saveOrUpdateChannel notifies.
        KbxxConnection.getInstance().fetchChannel(channelID, channelType, fetched -> {
            if (fetched != null) saveOrUpdateChannel(fetched);
        });
    }

    public void saveOrUpdateChannel(KbxxChannel channel) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channel.channelID);
        values.put("channel_type", channel.channelType);
        values.put("channel_name", channel.channelName);
        values.put("channel_remark", channel.channelRemark);
        values.put("avatar", channel.avatar);
        values.put("avatar_cache_key", channel.avatarCacheKey);
        values.put("category", channel.category);
        values.put("robot", channel.robot);
        values.put("top", channel.top);
        values.put("mute", channel.mute);
        values.put("follow", channel.follow);
        values.put("status", channel.status);
        values.put("receipt", channel.receipt);
        values.put("is_deleted", channel.isDeleted);
        values.put("forbidden", channel.forbidden);
        // A null map is stored as null, which read turns back into an empty map.
        values.put("remote_extra", channel.remoteExtraMap == null ? null : new JSONObject(channel.remoteExtraMap).toString());
        // CONFLICT_REPLACE swaps the whole row for the same id and type, so every column comes
        // from this object.
        db().insertWithOnConflict("channel", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Called with true on every save, on the thread that saved.
        for (IRefreshChannel listener : refreshChannelListeners.values()) listener.onRefreshChannel(channel, true);
    }

    public void saveOrUpdateChannels(List<KbxxChannel> list) {
        // Each channel is written and announced separately, with no shared transaction.
        for (KbxxChannel channel : list) saveOrUpdateChannel(channel);
    }

    public void addOnRefreshChannelInfo(String key, IRefreshChannel listener) {
        refreshChannelListeners.put(key, listener);
    }

    public void removeRefreshChannelInfo(String key) {
        refreshChannelListeners.remove(key);
    }
}
