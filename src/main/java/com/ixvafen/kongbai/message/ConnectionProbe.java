/*
 * Tracks one outstanding probe: start arms a deadline TIMEOUT_MS ahead unless one is pending,
 * responded disarms it, and expired reports whether it has passed.
 */
package com.ixvafen.kongbai.message;

public final class ConnectionProbe {
    public static final long INTERVAL_MS = 10_000L;
    public static final long TIMEOUT_MS = 5_000L;

    /**
     * A value of -1 means no probe is pending.
     */
    private long deadline = -1;

    public synchronized boolean start(long now) {
        if (deadline >= 0) {
            return false;
        }
        deadline = now + TIMEOUT_MS;
        return true;
    }

    public synchronized void responded() {
        deadline = -1;
    }

    public synchronized boolean expired(long now) {
        return deadline >= 0 && now >= deadline;
    }
}
