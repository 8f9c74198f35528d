/*
 * Creates and reuses one PinnedCache per channel for the current login, and removes pinned entries
 * from local snapshots when messages are deleted, cleared or revoked. getCache captures the uid,
 * token and API base URL at creation. It wires them into an authenticator, a SQLite-backed Storage
 * and an HTTP client, which all share that authenticator. When the captured triple no longer
 * matches the configuration, every cached instance is dropped. registerListeners routes
 * message-manager events to removeFromCache, which does its work on a single background thread.
 */
package app.pinned;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.net.OkHttpUtils;
import com.ixvafen.imapi.entity.KbxxChannelType;
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.KbxxIMApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


import okhttp3.OkHttpClient;

public abstract class PinnedCacheManager {

    /**
     * One thread, so snapshot removals run one at a time in submission order.
     */
    public static final ExecutorService
        executor =
            Executors
                .newSingleThreadExecutor();

    /**
     * Maps a channel key to its PinnedCache; read or written only inside the synchronized
     * getCache.
     */
    public static final Map
        cache = new HashMap<>();

    /**
     * The login triple that the cached instances belong to; "" before the first call.
     */
    public static String
        session = "";

    public static synchronized PinnedCache getCache(
        String channelID,
        byte channelType
    ) {

        final String uid =
            KbxxConfig
                .getInstance()
                .getUid();

        final String token =
            KbxxConfig
                .getInstance()
                .getToken();

        final String baseURL =
            KbxxApiConfig.baseUrl;

        // NUL separators stop adjacent fields from running together into the same string.
        final String nextSession =
            uid + '\0' +
            token + '\0' +
            baseURL;

        if (
            !nextSession.equals(
                session
            )
        ) {
            // Instances handed out earlier keep their own authenticator, whose captured values no
            // longer match the configuration, so their checks throw.
            cache.clear();
            session =
                nextSession;
        }

        // channelType is appended as a decimal number: type 1 with id "abc" gives "1\0abc".
        final String key =
            channelType + "\0" +
            channelID;

        if (cache.containsKey(key)) {
            return (PinnedCache)
                cache.get(key);
        }

        // Compares the values captured above with the live configuration on every call; a missing
        // uid or token also fails. The IOException escapes undeclared through sneakyThrow.
        final PinnedCache.Authenticator
            authenticator =
                () -> {

                    if (
                        uid == null ||
                        uid.isEmpty() ||
                        token == null ||
                        token.isEmpty() ||
                        !uid.equals(
                            KbxxConfig
                                .getInstance()
                                .getUid()
                        ) ||
                        !token.equals(
                            KbxxConfig
                                .getInstance()
                                .getToken()
                        ) ||
                        !java.util.Objects.equals(
                            baseURL,
                            KbxxApiConfig
                                .baseUrl
                        )
                    ) {
                        throw sneakyThrow(
                            new IOException(
                                "登录状态已变化，请重新打开聊天"
                            )
                        );
                    }

                };

        // Fetched once per cache; on each storage call, ensure checks that it is still open.
        final SQLiteDatabase database =
            KbxxIMApplication
                .getInstance()
                .getDbHelper()
                .getDb();

        final PinnedCache.Storage
            storage =
                new PinnedCache.Storage() {

                    // Checks the session and the database, then creates the snapshot table if it
                    // is absent. The primary key on channel id and type allows one snapshot row
                    // per channel.
                    private void ensure()
                        throws IOException {
                        authenticator
                            .checkSession();
                        if (
                            database == null ||
                            !database.isOpen()
                        ) {
                            throw new IOException(
                                "消息缓存不可用"
                            );
                        }
                        database.execSQL(
                            "CREATE TABLE IF NOT EXISTS tx_pinned_snapshot (channel_id TEXT NOT NULL, channel_type INTEGER NOT NULL, snapshot TEXT NOT NULL, PRIMARY KEY(channel_id,channel_type))"
                        );
                    }

                    @Override
                    public void save(
                        String snapshot
                    ) throws IOException {
                        ensure();
                        ContentValues values =
                            new ContentValues();
                        values.put(
                            "channel_id",
                            channelID
                        );
                        values.put(
                            "channel_type",
                            channelType
                        );
                        values.put(
                            "snapshot",
                            snapshot
                        );
                        // Writes the row for this channel's key, matching the lookup in load.
                        database.insertWithOnConflict(
                            "tx_pinned_snapshot",
                            null,
                            values,
                            5
                        );
                    }

                    @Override
                    public String load()
                        throws IOException {
                        ensure();
                        try (
                            Cursor cursor =
                                database.rawQuery(
                                    "SELECT snapshot FROM tx_pinned_snapshot WHERE channel_id=? AND channel_type=?",
                                    new String[]{
                                        channelID,
                                        String
                                            .valueOf(
                                                channelType
                                            )
                                    }
                                )
                        ) {
                            // No row yields "", which PinnedCache treats as no snapshot.
                            return
                                cursor
                                    .moveToFirst()
                                ? cursor
                                    .getString(
                                        0
                                    )
                                : "";
                        }
                    }

                    @Override
                    public boolean isMessageHidden(String messageID) {
                        // An id unknown to the local store is not hidden; otherwise the test
                        // matches the one the refresh listener uses.
                        KbxxMsg message = KbxxIM.getInstance().getMsgManager().getWithMessageID(messageID);
                        return message != null && (message.isDeleted != 0 || message.remoteExtra != null && (message.remoteExtra.revoke != 0 || message.remoteExtra.isOtherDeviceDeleted != 0));
                    }
                };

        final OkHttpClient.Builder
            httpBuilder =
                OkHttpUtils
                    .getInstance()
                    .getOkHttpClient()
                    .newBuilder();

        // Runs before every request on this client. A session failure becomes an IOException, so
        // OkHttp reports the call as failed, and the token captured at creation is sent as the
        // "token" header.
        httpBuilder.addInterceptor(
            chain -> {

                try {

                    authenticator
                        .checkSession();

                } catch (Exception error) {

                    throw new
                        java.io.IOException(
                            error
                        );
                }

                return
                    chain.proceed(
                        chain
                            .request()
                            .newBuilder()
                            .header(
                                "token",
                                token
                            )
                            .build()
                    );
            }
        );

        // The transport and the cache share one authenticator, so a login change stops an
        // operation at whichever check it reaches next.
        final PinnedCache result =
            new PinnedCache(
                channelID,
                channelType,
                new HttpTransport(
                    httpBuilder
                        .build(),
                    baseURL,
                    authenticator
                ),
                storage,
                authenticator
            );

        cache.put(
            key,
            result
        );

        return result;
    }

    public static void registerListeners() {
        // Removes a deleted message from its channel's snapshot by id.
        KbxxIM.getInstance().getMsgManager().addOnDeleteMsgListener("tx_pinned_cache", message -> { if (message != null) removeFromCache(message.channelID, message.channelType, message.messageID, null); });
        // A channel clear removes the entries from that sender, or every entry when fromUID is
        // null or empty.
        KbxxIM.getInstance().getMsgManager().addOnClearMsgListener("tx_pinned_cache", (channelID, channelType, fromUID) -> removeFromCache(channelID, channelType, null, fromUID));
        // Removes a refreshed message by id once it is deleted, revoked or deleted on another
        // device.
        KbxxIM.getInstance().getMsgManager().addOnRefreshMsgListener("tx_pinned_cache", (message, left) -> { if (message != null && (message.isDeleted != 0 || message.remoteExtra != null && (message.remoteExtra.revoke != 0 || message.remoteExtra.isOtherDeviceDeleted != 0))) removeFromCache(message.channelID, message.channelType, message.messageID, null); });
    }

    public static void removeFromCache(
        String channelID,
        byte channelType,
        String messageID,
        String fromUID
    ) {

        // Only personal and group channels have pinned caches; other events are ignored.
        if (
            channelID == null ||
            channelID.isEmpty() ||
            channelType != KbxxChannelType.PERSONAL &&
            channelType != KbxxChannelType.GROUP
        ) {
            return;
        }

        final PinnedCache cache;

        // getCache may create a cache, or reset all caches on a login change; if it throws, the
        // event is dropped.
        try {

            cache =
                getCache(
                    channelID,
                    channelType
                );

        } catch (Exception error) {

            return;
        }

        // Storage and JSON work run off the caller's thread, and any failure inside is swallowed.
        executor.execute(() -> {

            try {

                // A non-null messageID removes that message. With neither an id nor a sender,
                // removeMessage(null) empties both arrays of the snapshot.
                if (
                    messageID != null ||
                    fromUID == null ||
                    fromUID.isEmpty()
                ) {
                    cache.removeMessage(
                        messageID
                    );
                    return;
                }

                // getPinnedEntries returns a new list, so removeMessage changing pinnedData does
                // not disturb this loop.
                for (
                    PinnedCache.PinnedEntry
                        entry :
                        cache
                            .getPinnedEntries()
                ) {

                    if (
                        fromUID.equals(
                            entry.payload
                                .optString(
                                    "from_uid"
                                )
                        )
                    ) {
                        cache
                            .removeMessage(
                                entry
                                    .messageId
                            );
                    }
                }

            } catch (
                Exception ignored
            ) {
            }

        });
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
        Throwable thrown
    ) throws T {
        throw (T) thrown;
    }
}
