/*
 * Keeps one channel's pinned-message list as the server's last sync reply, held as JSON in
 * pinnedData and persisted as a string through Storage. setPinned and clearPinned sync first, send
 * one request, then sync again and judge success from the fresh list rather than from the
 * request's reply. getPinnedEntries reads the stored snapshot while nothing is loaded.
 * buildEntries joins "pinned_messages" to "messages", then filters and sorts the result. The
 * public operations are synchronized on the instance, while buildEntries, pinnedIds and
 * channelParams read pinnedData without taking the lock.
 */
package app.pinned;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PinnedCache {

    /**
     * Called before each network or storage step; an implementation reports a changed login by
     * throwing.
     */
    public interface Authenticator {

        void checkSession();

    }

    public interface Transport {

        /**
         * Returns the parsed reply; failures arrive as thrown exceptions even though none are
         * declared.
         */
        JSONObject post(
            String path,
            JSONObject body
        );

    }

    public interface Storage {

        void save(String data)
            throws IOException;

        /**
         * Null or "" means no snapshot is stored.
         */
        String load()
            throws IOException;

        /**
         * Lets local deletion state hide an entry that the server still lists.
         */
        boolean isMessageHidden(
            String messageID
        );

    }

    /**
     * One visible pinned message as built by buildEntries; payload is the matching object from the
     * "messages" array.
     */
    public static final class PinnedEntry {

        public final String messageId;
        public final int messageSeq;
        public final long version;
        public final JSONObject payload;
        /** The message's send time in epoch milliseconds (its "timestamp" is in seconds); 0 when absent. */
        public final long timestamp;

        public PinnedEntry(
            String messageId,
            int messageSeq,
            long version,
            JSONObject payload
        ) {

            this.messageId =
                messageId;
            this.messageSeq =
                messageSeq;
            this.version =
                version;
            this.payload =
                payload;
            this.timestamp =
                payload == null ? 0 : payload.optLong("timestamp") * 1000;

        }

    }

    public final String channelID;
    public final int channelType;
    public final Transport transport;
    public final Storage storage;
    public final Authenticator authenticator;

    /**
     * Holds the last sync reply, a loaded snapshot, or one of those after removeMessage dropped
     * items. Sync and load replace it as a whole rather than merging.
     */
    public JSONObject
        pinnedData =
            new JSONObject();

    /**
     * True once a snapshot or a sync has filled pinnedData; after that getPinnedEntries no longer
     * reads storage.
     */
    public boolean loaded;

    public PinnedCache(
        String channelID,
        int channelType,
        Transport transport,
        Storage storage,
        Authenticator authenticator
    ) {

        this.channelID =
            channelID;
        this.channelType =
            channelType;
        this.transport =
            transport;
        this.storage =
            storage;
        this.authenticator =
            authenticator;

    }

    public synchronized void clearPinned() {

        // Syncing first makes the empty check reflect the server; with nothing pinned, no request
        // is sent.
        syncPinned();

        if (pinnedIds().isEmpty()) {
            return;
        }

        Exception error =
            null;

        // A failure here is kept rather than thrown, since the request may still have reached the
        // server; the sync that follows decides.
        try {

            authenticator
                .checkSession();

            transport.post(
                "message/pinned/clear",
                channelParams()
            );

        } catch (
            Exception requestError
        ) {

            error =
                requestError;

        }

        // If this sync fails, syncOrFail's own IOException is thrown and the held request error is
        // lost.
        syncOrFail();

        // Items still pinned mean failure: the request's error is thrown if there was one,
        // otherwise an IOException saying the state has changed.
        if (!pinnedIds().isEmpty()) {

            throw sneakyThrow(
                error == null
                    ? new IOException(
                        "置顶状态已变化，请刷新后重试"
                    )
                    : error
            );

        }

    }

    public synchronized void setPinned(
        String messageId,
        int messageSeq,
        boolean pinned
    ) {

        // Rejects messages without a confirmed server identity, the same test
        // MessageRules.canPinMessage applies.
        if (
            messageId == null ||
            messageId.isEmpty() ||
            "0".equals(messageId) ||
            messageSeq <= 0
        ) {
            throw new IllegalArgumentException(
                "消息尚未发送成功"
            );
        }

        syncPinned();

        // When pinnedIds after the sync already shows the wanted state, nothing is sent.
        if (
            pinnedIds().contains(
                messageId
            ) == pinned
        ) {
            return;
        }

        Exception error =
            null;

        try {

            authenticator
                .checkSession();

            // The body carries no pinned flag, so the same request goes out for both directions;
            // the check above sends it only when the synced state differs from the wish.
            transport.post(
                "message/pinned",
                channelParams()
                    .put(
                        "message_id",
                        messageId
                    )
                    .put(
                        "message_seq",
                        messageSeq
                    )
            );

        } catch (
            Exception requestError
        ) {

            error =
                requestError;

        }

        // As in clearPinned, the outcome is read from a fresh sync, and the held request error is
        // used only when that sync disagrees with the wish.
        syncOrFail();

        if (
            pinnedIds().contains(
                messageId
            ) != pinned
        ) {

            throw sneakyThrow(
                error == null
                    ? new IOException(
                        "置顶状态已变化，请刷新后重试"
                    )
                    : error
            );

        }

    }

    public synchronized List<PinnedEntry>
    getPinnedEntries() {

        try {

            authenticator
                .checkSession();

            // No network on this path. If storage holds nothing, loaded stays false and pinnedData
            // keeps its current content; initially that is an empty object, which gives an empty
            // list. Storage is then read again on the next call.
            if (!loaded) {

                final String snapshot =
                    storage.load();

                if (
                    snapshot != null &&
                    !snapshot.isEmpty()
                ) {

                    // An unparseable snapshot throws JSONException, which leaves unchanged through
                    // sneakyThrow.
                    pinnedData =
                        new JSONObject(
                            snapshot
                        );

                    loaded = true;

                }

            }

            return buildEntries();

        } catch (
            Exception error
        ) {
            throw sneakyThrow(error);
        }

    }

    public synchronized List<PinnedEntry>
    syncPinned() {

        try {

            authenticator
                .checkSession();

            // Version 0 asks for the full list every time.
            final JSONObject response =
                transport.post(
                    "message/pinned/sync",
                    channelParams()
                        .put(
                            "version",
                            0
                        )
                );

            // A reply missing either array is refused before anything is stored, so a partial list
            // never replaces the snapshot.
            if (
                !response.has(
                    "pinned_messages"
                ) ||
                !response.has(
                    "messages"
                )
            ) {
                throw new IOException(
                    "置顶列表数据不完整"
                );
            }

            // A reply that arrives after the login changed is neither saved nor kept.
            authenticator
                .checkSession();

            // Saving comes before the in-memory swap, so a failed save leaves pinnedData and
            // loaded as they were.
            storage.save(
                response.toString()
            );

            pinnedData =
                response;

            loaded = true;

            return buildEntries();

        } catch (
            Exception error
        ) {
            throw sneakyThrow(error);
        }

    }

    /**
     * Removes one message locally, with no server request: its id is dropped from both arrays and
     * the result is saved. getPinnedEntries first loads the stored snapshot when nothing is in
     * memory. With a null messageId every pinned item is skipped and the messages loop does not
     * run, so both arrays end up empty. Non-object items are dropped in either case.
     */
    public synchronized void removeMessage(
        String messageId
    ) throws IOException, JSONException {

        getPinnedEntries();

        final JSONArray pinnedItems =
            pinnedData.optJSONArray(
                "pinned_messages"
            );

        final JSONArray pinnedArray =
            new JSONArray();

        if (pinnedItems != null) {

            for (
                int index = 0;
                index <
                    pinnedItems.length();
                index++
            ) {

                final JSONObject item =
                    pinnedItems
                        .optJSONObject(
                            index
                        );

                if (
                    item == null ||
                    messageId == null ||
                    messageId.equals(
                        item.optString(
                            "message_id"
                        )
                    )
                ) {
                    continue;
                }

                pinnedArray.put(item);

            }

        }

        final JSONArray items =
            pinnedData.optJSONArray(
                "messages"
            );

        final JSONArray messageArray =
            new JSONArray();

        if (
            items != null &&
            messageId != null
        ) {

            for (
                int index = 0;
                index < items.length();
                index++
            ) {

                final JSONObject item =
                    items.optJSONObject(
                        index
                    );

                if (
                    item == null ||
                    messageId.equals(
                        item.optString(
                            "message_id"
                        )
                    )
                ) {
                    continue;
                }

                messageArray.put(item);

            }

        }

        // put replaces the two arrays; any other keys of the stored reply stay as they were.
        pinnedData
            .put(
                "pinned_messages",
                pinnedArray
            )
            .put(
                "messages",
                messageArray
            );

        authenticator
            .checkSession();

        storage.save(
            pinnedData.toString()
        );

    }

    public synchronized boolean isLoaded() {

        return loaded;

    }

    /**
     * Indexes "messages" by message_id, where a later duplicate overwrites an earlier one. It then
     * walks "pinned_messages" in order and keeps each item whose message passes the checks below;
     * the first item for an id wins. Entries are sorted by version descending, with ties broken by
     * messageSeq descending: versions 5, 7, 7 with sequences 10, 3, 9 come out as (7,9), (7,3),
     * (5,10).
     */
    public final List<PinnedEntry>
    buildEntries() {

        final Map<String, JSONObject>
            messageMap =
                new HashMap<>();

        final JSONArray items =
            pinnedData.optJSONArray(
                "messages"
            );

        if (items != null) {

            for (
                int index = 0;
                index < items.length();
                index++
            ) {

                final JSONObject item =
                    items.optJSONObject(
                        index
                    );

                if (item == null) {
                    continue;
                }

                messageMap.put(
                    item.optString(
                        "message_id"
                    ),
                    item
                );

            }

        }

        final List<PinnedEntry>
            result =
                new ArrayList<>();

        final Set<String> seen =
            new HashSet<>();

        final JSONArray pinnedItems =
            pinnedData.optJSONArray(
                "pinned_messages"
            );

        if (pinnedItems != null) {

            for (
                int index = 0;
                index <
                    pinnedItems.length();
                index++
            ) {

                final JSONObject item =
                    pinnedItems
                        .optJSONObject(
                            index
                        );

                if (
                    item == null ||
                    item.optInt(
                        "is_deleted"
                    ) != 0
                ) {
                    continue;
                }

                final String
                    messageId =
                    item.optString(
                        "message_id"
                    );

                final int
                    messageSeq =
                    item.optInt(
                        "message_seq"
                    );

                final JSONObject
                    payload =
                    messageMap.get(
                        messageId
                    );

                // Drops an item with a missing id (optString gives "") or a non-positive sequence.
                // It also drops an item with no matching message object, or whose message lacks a
                // nested "payload" object or disagrees on sequence. So does a message deleted or
                // revoked on the server, or one Storage reports as hidden.
                if (
                    messageId.isEmpty() ||
                    messageSeq <= 0 ||
                    payload == null ||
                    payload.optJSONObject(
                        "payload"
                    ) == null ||
                    payload.optInt(
                        "message_seq"
                    ) != messageSeq ||
                    payload.optInt(
                        "is_deleted"
                    ) != 0 ||
                    payload.optInt(
                        "revoke"
                    ) != 0 ||
                    storage
                        .isMessageHidden(
                            messageId
                        )
                ) {
                    continue;
                }

                final JSONObject extra =
                    payload.optJSONObject(
                        "message_extra"
                    );

                if (
                    extra != null &&
                    (
                        extra.optInt(
                            "revoke"
                        ) != 0 ||
                        extra.optInt(
                            "is_other_device_deleted"
                        ) != 0
                    )
                ) {
                    continue;
                }

                if (!seen.add(messageId)) {
                    continue;
                }

                result.add(
                    new PinnedEntry(
                        messageId,
                        messageSeq,
                        item.optLong(
                            "version"
                        ),
                        payload
                    )
                );

            }

        }

        result.sort(
            Comparator
                .comparingLong(
                    (
                        PinnedEntry entry
                    ) -> entry.version
                )
                .reversed()
                .thenComparing(
                    Comparator
                        .comparingInt(
                            (
                                PinnedEntry entry
                            ) -> entry.messageSeq
                        )
                        .reversed()
                )
        );

        return result;

    }

    /**
     * Collects the ids of non-deleted pinned items with none of buildEntries' checks against
     * "messages", so it can hold ids that getPinnedEntries leaves out. setPinned and clearPinned
     * decide by this set.
     */
    public final Set<String> pinnedIds() {

        final Set<String> result =
            new HashSet<>();

        final JSONArray items =
            pinnedData.optJSONArray(
                "pinned_messages"
            );

        if (items == null) {
            return result;
        }

        for (
            int index = 0;
            index < items.length();
            index++
        ) {

            final JSONObject item =
                items.optJSONObject(
                    index
                );

            if (
                item != null &&
                item.optInt(
                    "is_deleted"
                ) == 0
            ) {

                result.add(
                    item.optString(
                        "message_id"
                    )
                );

            }

        }

        return result;

    }

    public final JSONObject channelParams() {

        try {

            // Builds a fresh object on each call, so callers can add keys without affecting each
            // other.
            return new JSONObject()
                .put(
                    "channel_id",
                    channelID
                )
                .put(
                    "channel_type",
                    channelType
                );

        } catch (
            JSONException error
        ) {
            throw sneakyThrow(error);
        }

    }

    /**
     * Used after a mutation: any sync failure becomes an IOException with a user-facing text, with
     * the original failure kept as its cause.
     */
    public final List<PinnedEntry> syncOrFail() {

        try {

            return syncPinned();

        } catch (
            Exception error
        ) {

            throw sneakyThrow(
                new IOException(
                    "操作结果暂未确认，请刷新置顶列表后再操作",
                    error
                )
            );

        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
        Throwable thrown
    ) throws T {
        throw (T) thrown;
    }

}
