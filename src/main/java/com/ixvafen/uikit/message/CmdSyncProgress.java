/*
 * Tracks CMD sync progress in memory, deduplicating entries by identity across pages. prepare
 * reads a page of entries without changing state and returns a Page naming the entries not yet
 * acknowledged, plus the next cursor. The caller handles those indices, then passes the same Page
 * to acknowledged, which commits its keys, advances the cursor and bumps the revision so every
 * other outstanding Page goes stale. Repeat-only acknowledgements are counted, and a retry delay
 * backs off until an acknowledgement brings new entries. Every state access holds the instance
 * lock.
 */
package com.ixvafen.uikit.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * In-memory progress state for CMD message sync.
 */
public final class CmdSyncProgress {
    /**
     * prepare throws rather than let acknowledged plus pending keys pass this size: with 9,999
     * acknowledged one new key fits and a second throws.
     */
    public static final int MAX_ACKNOWLEDGED_ENTRIES = 10_000;

    /**
     * nextRetryDelayMillis doubles from this start up to the max, giving 15000, 30000, 60000,
     * 60000.
     */
    private static final long INITIAL_RETRY_DELAY_MILLIS = 15_000L;
    private static final long MAX_RETRY_DELAY_MILLIS = 60_000L;

    /**
     * Only acknowledged adds keys, and no shown code removes them, so an identity is skipped by
     * every later prepare.
     */
    private final Set<Key> acknowledgedKeys = new HashSet<>();

    /**
     * Saturates at 2 and drops to 0 on any acknowledgement that carried a fresh entry.
     */
    private int repeatedAcknowledgements;

    /**
     * Never decreases, because each Page precomputes the max of this value and its own highest
     * sequence.
     */
    private int legacyCursor;

    private boolean foregroundReleased;

    private long retryDelayMillis = INITIAL_RETRY_DELAY_MILLIS;

    /**
     * A Page is accepted only while this still equals the value it captured, so each Page can be
     * acknowledged at most once.
     */
    private long revision;

    /**
     * A server messageId takes precedence over clientMsgNo; the clientIdentity flag keeps an equal
     * string from the two sources as distinct keys.
     */
    public static final class Key {
        final String channelId;
        final int channelType;
        final String identity;
        final boolean clientIdentity;

        public Key(Entry entry) {
            channelId = entry.channelId;
            channelType = entry.channelType;
            // A whitespace-only messageId counts as missing; Entry then guarantees a nonblank
            // clientMsgNo, so identity is never null.
            clientIdentity = isBlank(entry.messageId);
            identity = clientIdentity ? entry.clientMsgNo : entry.messageId;
        }

        @Override
        public boolean equals(Object value) {
            if (this == value) {
                return true;
            }
            if (!(value instanceof Key)) {
                return false;
            }
            Key key = (Key) value;
            // channelId and identity are non-null by Entry validation, so these equals calls
            // cannot throw.
            return channelType == key.channelType
                    && clientIdentity == key.clientIdentity
                    && channelId.equals(key.channelId)
                    && identity.equals(key.identity);
        }

        @Override
        public int hashCode() {
            return Objects.hash(channelId, channelType, identity, clientIdentity);
        }
    }

    public static final class Entry {
        public final String channelId;
        public final int channelType;
        public final String messageId;
        public final String clientMsgNo;
        public final int messageSeq;

        /**
         * Rejects a blank channel, a missing identity or a sequence of zero or less, so Key never
         * sees invalid input.
         */
        public Entry(String channelId, int channelType, String messageId, String clientMsgNo, int messageSeq) {
            if (isBlank(channelId)) {
                throw new IllegalArgumentException("CMD channel ID is required");
            }
            if (isBlank(messageId) && isBlank(clientMsgNo)) {
                throw new IllegalArgumentException("CMD message identity is required");
            }
            if (messageSeq <= 0) {
                throw new IllegalArgumentException("CMD message sequence must be positive");
            }
            this.channelId = channelId;
            this.channelType = channelType;
            this.messageId = messageId;
            this.clientMsgNo = clientMsgNo;
            this.messageSeq = messageSeq;
        }
    }

    /**
     * Example: with A acknowledged and cursor 4, entries [A seq 5, B seq 7, B seq 8] give fresh
     * indices [1], pageMaxSeq 8 and next cursor 8.
     */
    public synchronized Page prepare(List<Entry> entries) {
        if (entries == null) {
            throw new IllegalArgumentException("CMD page is required");
        }
        List<Integer> freshIndices = new ArrayList<>();
        List<Key> freshKeys = new ArrayList<>();
        Set<Key> seenInPage = new HashSet<>();
        int pageMaxSeq = 0;
        for (int index = 0; index < entries.size(); index++) {
            Entry entry = entries.get(index);
            if (entry == null) {
                throw new IllegalArgumentException("CMD entry is required");
            }
            pageMaxSeq = Math.max(pageMaxSeq, entry.messageSeq);
            Key key = new Key(entry);
            // Adding to seenInPage first means a key repeated within the page reports only its
            // first index.
            if (seenInPage.add(key) && !acknowledgedKeys.contains(key)) {
                // Counting pending fresh keys keeps the cap exact before anything is committed.
                if (acknowledgedKeys.size() + freshKeys.size() >= MAX_ACKNOWLEDGED_ENTRIES) {
                    throw new IllegalArgumentException("CMD identity limit exceeded");
                }
                freshIndices.add(index);
                freshKeys.add(key);
            }
        }
        // An empty page can be prepared but acknowledged rejects it.
        return new Page(this, revision, freshIndices, freshKeys, pageMaxSeq,
                Math.max(legacyCursor, pageMaxSeq), entries.isEmpty());
    }

    /**
     * Returns true from the second consecutive repeat-only acknowledgement onward, until one with
     * a fresh entry resets the count.
     */
    public synchronized boolean acknowledged(Page page) {
        // A stale revision means another acknowledgement happened after this page was prepared, or
        // this page was already acknowledged.
        if (page == null || page.owner != this || page.revision != revision || page.empty) {
            throw new IllegalArgumentException("CMD ACK requires the current nonempty page");
        }
        acknowledgedKeys.addAll(page.freshKeys);
        legacyCursor = page.nextLegacyCursor;
        if (page.isRepeatOnly()) {
            repeatedAcknowledgements = Math.min(2, repeatedAcknowledgements + 1);
        } else {
            repeatedAcknowledgements = 0;
            // Any new entry counts as progress, so the backoff starts over.
            retryDelayMillis = INITIAL_RETRY_DELAY_MILLIS;
        }
        revision = revision + 1L;
        return repeatedAcknowledgements >= 2;
    }

    public synchronized int getAcknowledgedCount() {
        return acknowledgedKeys.size();
    }

    public synchronized int getLegacyCursor() {
        return legacyCursor;
    }

    public synchronized boolean isForegroundReleased() {
        return foregroundReleased;
    }

    /**
     * Returns the current delay, then stores the doubled value for the next call.
     */
    public synchronized long nextRetryDelayMillis() {
        long delay = retryDelayMillis;
        retryDelayMillis = Math.min(MAX_RETRY_DELAY_MILLIS, delay * 2L);
        return delay;
    }

    public synchronized void releaseForeground() {
        foregroundReleased = true;
    }

    /**
     * Immutable snapshot tied to its owner and revision; owner, revision and freshKeys are read
     * only by the enclosing class.
     */
    public static final class Page {
        private final CmdSyncProgress owner;
        private final long revision;
        private final List<Integer> freshIndices;
        private final List<Key> freshKeys;
        private final int pageMaxSeq;
        private final int nextLegacyCursor;
        private final boolean empty;

        private Page(CmdSyncProgress owner, long revision, List<Integer> freshIndices,
                     List<Key> freshKeys, int pageMaxSeq, int nextLegacyCursor, boolean empty) {
            this.owner = owner;
            this.revision = revision;
            // Wrapped copies keep the list returned by getFreshIndices from being changed through
            // it.
            this.freshIndices = Collections.unmodifiableList(new ArrayList<>(freshIndices));
            this.freshKeys = Collections.unmodifiableList(new ArrayList<>(freshKeys));
            this.pageMaxSeq = pageMaxSeq;
            this.nextLegacyCursor = nextLegacyCursor;
            this.empty = empty;
        }

        public List<Integer> getFreshIndices() {
            return freshIndices;
        }

        public int getNextLegacyCursor() {
            return nextLegacyCursor;
        }

        public int getPageMaxSeq() {
            return pageMaxSeq;
        }

        public boolean isEmpty() {
            return empty;
        }

        /**
         * True when the page is nonempty and every one of its keys was already acknowledged.
         */
        public boolean isRepeatOnly() {
            return !empty && freshIndices.isEmpty();
        }
    }

    /**
     * Null and whitespace-only strings both count as blank.
     */
    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
