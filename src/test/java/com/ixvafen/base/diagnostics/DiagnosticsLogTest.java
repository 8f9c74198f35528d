/*
 * Checks that a line logged through DiagnosticsLogger reaches the log store of the current user in
 * redacted form, with tag and level prefix kept and the raw token value gone.
 */
package com.ixvafen.base.diagnostics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiagnosticsLogTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aLogLineIsRedactedAndStoredForTheUser() throws Exception {
        // The supplier makes u1 the current user, whose stored lines loadLogs then reads.
        Diagnostics.init(tmp.newFolder(), true, () -> "u1");
        DiagnosticsLogger.info("Login", "token=abc phone 13812345678");
        String stored = String.join("", Diagnostics.loadLogs("u1"));
        assertTrue(stored, stored.contains("I Login [") && stored.contains("token=██ phone 138****5678"));
        assertFalse(stored.contains("abc"));
    }
}
