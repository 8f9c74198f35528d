package com.ixvafen.kongbai.message;

import java.util.HashMap;
import java.util.Map;

/** Starts a timer per sequence on its first check and reports expiry after TIMEOUT_MS. */
public final class ReadyWaitTimeouts {
    public static final long TIMEOUT_MS = 60_000L;
    private final Map<Long, Long> started = new HashMap<>();

    public void clear() { started.clear(); }

    /**
     * The first check of a sequence starts its timer and returns false. Started at 1000, it
     * reports expired from 61000. Entries live until clear().
     */
    public boolean expired(long sequence, long nowMillis) {
        Long beginning = started.get(sequence);
        if (beginning == null) {
            started.put(sequence, nowMillis);
            return false;
        }
        return nowMillis - beginning >= TIMEOUT_MS;
    }
}
