/*
 * Unit test of KeepaliveLoop.poll against a scripted KeepaliveHost. A lost connection yields
 * RETRYING and one reconnect, and the next poll sees ACTIVE. Once the stored owner changes, poll
 * yields STOP, and onStopped is given the old owner.
 */
package com.ixvafen.uikit.setting.keepalive

import app.keepalive.KeepaliveHost
import org.junit.Assert.assertEquals
import org.junit.Test

class KeepaliveLoopTest {
    /**
     * Reports every precondition as met; only connected and owner vary, and reconnect counts the
     * call and marks the connection up.
     */
    private class Host(var connected: Boolean) : KeepaliveHost {
        var owner = "k"
        var reconnects = 0
        var stoppedFor = ""
        override fun storedOwner() = owner
        override fun buildKeepaliveKey() = "k"
        override fun isConnectable() = true
        override fun isNotificationEnabled() = true
        override fun isNetworkAvailable() = true
        override fun isConnected() = connected
        override fun reconnect() { reconnects++; connected = true }
        override fun onStopped(owner: String) { stoppedFor = owner }
    }

    @Test
    fun reconnectsALostConnectionAndStopsWhenTheOwnerChanges() {
        val host = Host(connected = false)
        val loop = KeepaliveLoop("k", host)
        // The first poll finds the connection down.
        assertEquals(KeepaliveLoop.Result.RETRYING, loop.poll())
        assertEquals(KeepaliveLoop.Result.ACTIVE, loop.poll())
        assertEquals(1, host.reconnects)
        // Clearing the stored owner makes it differ from the key "k" the loop was created with.
        host.owner = ""
        assertEquals(KeepaliveLoop.Result.STOP, loop.poll())
        assertEquals("k", host.stoppedFor)
    }
}
