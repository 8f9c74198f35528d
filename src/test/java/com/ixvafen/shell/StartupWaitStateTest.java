/*
 * Checks the order in which StartupWaitState.resolvePhase weighs its inputs: readiness beats an
 * error text, an error text fails at once, and only then does elapsed time count.
 */
package com.ixvafen.shell;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartupWaitStateTest {

    @Test
    public void readyWinsThenErrorThenTimeout() {
        StartupWaitState state = StartupWaitState.INSTANCE;
        assertEquals(StartupWaitState.Phase.READY, state.resolvePhase(true, "boom", 60_000L));
        assertEquals(StartupWaitState.Phase.FAILED, state.resolvePhase(false, "boom", 0L));
        // These two calls are one millisecond apart and fall on either side of the 30-second
        // cutoff.
        assertEquals(StartupWaitState.Phase.WAITING, state.resolvePhase(false, "", 29_999L));
        assertEquals(StartupWaitState.Phase.TIMED_OUT, state.resolvePhase(false, "", 30_000L));
    }
}
