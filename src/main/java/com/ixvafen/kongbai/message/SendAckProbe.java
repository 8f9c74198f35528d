/*
 * Holds one acknowledgement deadline per write generation. beforeWrite issues a ticket, written
 * arms a TIMEOUT_MS deadline for that ticket and socket, and takeTimeout reports the expiry once.
 * Both acknowledged and beforeWrite advance the generation, so a late written call for an older
 * ticket is ignored.
 */
package com.ixvafen.kongbai.message;

/** Tracks the acknowledgement deadline of the latest outbound write on one socket. */
public final class SendAckProbe {
    public static final long TIMEOUT_MS = 10_000L;

    private long generation;
    private long acceptedTicket = -1;
    private long deadline = -1;
    private String socketIdentity;

    public synchronized void acknowledged() {
        generation++;
        clearWindow();
    }

    public synchronized long beforeWrite() {
        clearWindow();
        return ++generation;
    }

    public synchronized void written(long ticket, long nowMillis, String identity) {
        if (ticket <= 0 || ticket != generation || ticket == acceptedTicket
                || identity == null || identity.isEmpty()) return;
        acceptedTicket = ticket;
        // For example, written at 5,000 ms sets a deadline of 15,000, so takeTimeout returns true
        // from 15,000 on.
        deadline = nowMillis + TIMEOUT_MS;
        socketIdentity = identity;
    }

    public synchronized boolean takeTimeout(long nowMillis, String identity) {
        if (deadline < 0) return false;
        // A different socket identity drops the window without reporting a timeout.
        if (!socketIdentity.equals(identity)) {
            clearWindow();
            return false;
        }
        if (nowMillis < deadline) return false;
        clearWindow();
        return true;
    }

    private void clearWindow() {
        deadline = -1;
        socketIdentity = null;
    }
}
