/*
 * Tests KbxxEndpointPool with a clock read from the field now and a promotion callback that
 * appends to the list promoted. Failover, promotion and backoff timing are therefore checked by
 * moving now, without any real waiting.
 */
package com.ixvafen.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class KbxxEndpointPoolTest {
    private long now = 1_000L;
    private final List<String> promoted = new ArrayList<>();
    private final KbxxEndpointPool pool = new KbxxEndpointPool(() -> now, promoted::add);

    @Test
    public void failsOverAndBacksOff() {
        // The duplicate a collapses and the preferred b goes first, giving [b, a].
        pool.replace(Arrays.asList("https://a", "https://b", "https://a"), "https://b");
        assertEquals(Arrays.asList("https://b", "https://a"), pool.candidates());
        pool.failed("https://b");
        assertEquals("https://a", pool.current());
        pool.failed("https://a");
        assertNull(pool.current());
        // With every endpoint blocked, the first backoff is 5 seconds.
        assertEquals(5_000L, pool.retryAfterMs());
        now += 5_000L;
        // Success on a promotes it once and moves it ahead of b.
        pool.succeeded("https://a");
        assertEquals(Arrays.asList("https://a"), promoted);
        assertEquals(Arrays.asList("https://a", "https://b"), pool.candidates());
    }

    @Test
    public void backoffDoublesOnlyAfterItEndsAndCapsAtSixtySeconds() {
        pool.replace(Arrays.asList("https://a"), null);
        pool.failed("https://a");
        pool.failed("https://a"); // still blocked: not counted
        assertEquals(5_000L, pool.retryAfterMs());
        // Each round first moves past any earlier block and fails again. It then checks that the
        // endpoint is still blocked 1 ms before the wait ends and free exactly at its end. The
        // waits double from 10 s and stop at the 60 s cap.
        long[] expected = {10_000L, 20_000L, 40_000L, 60_000L, 60_000L};
        for (long wait : expected) {
            now += 100_000L;
            pool.failed("https://a");
            now += wait - 1;
            assertNull(pool.current());
            now += 1;
            assertEquals("https://a", pool.current());
        }
    }
}
