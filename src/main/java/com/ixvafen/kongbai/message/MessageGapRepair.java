/*
 * Holds message gaps keyed by channel type, channel id and sequence, and replays them through a
 * caller-supplied Requester until each reports success. record stores gaps under the object lock;
 * flush copies the pending gaps and requests each one outside the lock. Completions remove
 * successful gaps. The flushing flag blocks a new flush until every completion from the current
 * snapshot has arrived.
 */
package com.ixvafen.kongbai.message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps recorded message gaps and retries them through a requester until each one completes. */
public final class MessageGapRepair {
    public interface Completion { void complete(boolean completed); }
    public interface Requester { void request(Gap gap, Completion completion); }

    public static final class Gap {
        public final String channelId;
        public final byte channelType;
        public final long sequence;

        public Gap(String channelId, byte channelType, long sequence) {
            this.channelId = channelId;
            this.channelType = channelType;
            this.sequence = sequence;
        }

        public String key() { return channelType + ":" + channelId + ":" + sequence; }
    }

    private final Map<String, Gap> pending = new LinkedHashMap<>();
    private boolean flushing;

    public synchronized void record(String channelId, byte channelType, long sequence) {
        // Gaps with no channel id, or a sequence of zero or less, are ignored. Recording the same
        // key again replaces the stored Gap.
        if (channelId == null || channelId.isEmpty() || sequence <= 0) return;
        Gap gap = new Gap(channelId, channelType, sequence);
        pending.put(gap.key(), gap);
    }

    public synchronized int pendingCount() { return pending.size(); }

    public void flush(Requester requester) {
        final List<Gap> snapshot;
        synchronized (this) {
            if (flushing || pending.isEmpty()) return;
            flushing = true;
            snapshot = new ArrayList<>(pending.values());
        }
        final int[] remaining = {snapshot.size()};
        for (final Gap gap : snapshot) {
            // settled counts each completion once, so a repeated callback, or a callback followed
            // by a thrown exception, cannot decrement remaining twice.
            final boolean[] settled = {false};
            Completion completion = completed -> {
                synchronized (this) {
                    if (settled[0]) return;
                    settled[0] = true;
                    // The identity check keeps a gap that was re-recorded during the flush,
                    // because that newer instance has not been requested yet.
                    if (completed && pending.get(gap.key()) == gap) pending.remove(gap.key());
                    remaining[0]--;
                    if (remaining[0] == 0) flushing = false;
                }
            };
            try {
                requester.request(gap, completion);
            } catch (RuntimeException e) {
                completion.complete(false);
            }
        }
    }
}
