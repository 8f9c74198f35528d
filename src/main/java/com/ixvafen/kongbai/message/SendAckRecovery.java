package com.ixvafen.kongbai.message;

/** Tracks at most one recovery after a send acknowledgement has timed out. */
public final class SendAckRecovery {
    private boolean attempted;

    /** Returns true only for the first timeout since the last reset, unless already recovering. */
    public synchronized boolean onTimeout(boolean alreadyRecovering) {
        // attempted stays set until reset(), so later timeouts return false. A timeout during
        // recovery does not use up the attempt.
        if (alreadyRecovering || attempted) return false;
        attempted = true;
        return true;
    }

    public synchronized void reset() { attempted = false; }
}
