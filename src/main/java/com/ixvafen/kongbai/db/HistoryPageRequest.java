/*
 * Builds an immutable paging start point from a message anchor; callers create it through from()
 * and read its public fields.
 */
package com.ixvafen.kongbai.db;

public final class HistoryPageRequest {
    public final long start;
    public final int direction;
    public final boolean exhausted;

    private HistoryPageRequest(long start, int direction, boolean exhausted) {
        this.start = start;
        this.direction = direction;
        this.exhausted = exhausted;
    }

    public static HistoryPageRequest from(long maxMessageId, long anchorMessageId, boolean anchorInclusive, int direction) {
        // A non-positive max or anchor id gives start 0, direction 0 and exhausted false, unlike
        // the exhausted case below.
        if (maxMessageId <= 0L) {
            return new HistoryPageRequest(0L, 0, false);
        }
        if (anchorMessageId <= 0L) {
            return new HistoryPageRequest(0L, 0, false);
        }
        // An exclusive anchor steps one id down for direction 0, otherwise one id up
        long effectiveStart = anchorInclusive ? anchorMessageId : anchorMessageId + (direction == 0 ? -1L : 1L);
        // Example: exclusive anchor 1 with direction 0 gives start 0, so exhausted is true.
        boolean exhausted = effectiveStart <= 0L;
        return new HistoryPageRequest(effectiveStart, direction, exhausted);
    }
}
