package com.ixvafen.kongbai.message;

/** Fixed send-recovery backoff. */
public final class SendRetryPolicy {
    /** Attempt zero is the original send; later values are the fixed recovery sends. */
    public static final int MAX_ATTEMPTS = 4;

    /**
     * Static helpers only.
     */
    private SendRetryPolicy() {}

    /** @return seconds before attempt n: 11 up to attempt 1, then 13, 16, and 10 from MAX_ATTEMPTS on. */
    public static long delaySeconds(int attempt) {
        if (attempt >= MAX_ATTEMPTS) return 10L;
        return (attempt <= 1 ? 1L : attempt == 2 ? 3L : 6L) + 10L;
    }

    /** True when an unacknowledged item should send attempt {@code attempt}. */
    public static boolean due(int attempt, long lastSendTimeSeconds, long nowSeconds) {
        // Attempt zero sends at once. Attempt 2, last sent at second 100, is due from second 113.
        return attempt == 0 || nowSeconds - lastSendTimeSeconds >= delaySeconds(attempt);
    }

    /** Millisecond variant of {@link #due(int, long, long)}. */
    public static boolean dueMillis(int attempt, long lastSendTimeMillis, long nowMillis) {
        // Same thresholds scaled to milliseconds: attempt 3 needs 16000 ms.
        return attempt == 0 || nowMillis - lastSendTimeMillis >= delaySeconds(attempt) * 1000L;
    }
}
