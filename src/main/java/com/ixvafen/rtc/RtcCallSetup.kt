/*
 * Sets up a call in one pass: it fetches a join token, signals the peer with it, and then reports
 * either ready with that token or failed. Flags make each callback act only once and track whether
 * a signal may have reached the peer. As a result, a withdrawal is sent at most once. stop() can
 * be called at any time; after it, callbacks do nothing, except that a late successful signal is
 * withdrawn.
 */
package com.ixvafen.rtc

import com.ixvafen.rtc.entity.RtcJoinToken

internal class RtcCallSetup(
    incoming: Boolean,
    private val fetch: ((RtcJoinToken?) -> Unit) -> Unit,
    private val signal: ((Boolean) -> Unit) -> Unit,
    private val stopSignal: () -> Unit,
    private val ready: (RtcJoinToken) -> Unit,
    private val failed: () -> Unit
) {
    private var started = false
    private var ended = false
    private var tokenReceived = false
    private var signalReceived = false
    /**
     * An incoming call already counts as signalled, so stop(true) sends the withdrawal even before
     * any token is fetched.
     */
    private var signalled = incoming
    private var stopSent = false

    fun start() {
        if (started || ended) return
        started = true

        fetch.invoke { token ->
            if (ended || tokenReceived) return@invoke
            tokenReceived = true

            if (token == null || !token.valid()) {
                fail()
                return@invoke
            }

            // This is set before signalling so that a stop() during the signal round trip still
            // withdraws it.
            signalled = true
            signal.invoke { success ->
                if (signalReceived) return@invoke
                signalReceived = true

                // A signal that succeeds after the setup ended is withdrawn, unless stop() already
                // sent the withdrawal.
                if (ended) {
                    if (success && !stopSent) {
                        stopSent = true
                        stopSignal.invoke()
                    }
                } else if (!success) {
                    fail()
                } else {
                    ready.invoke(token)
                }
            }
        }
    }

    fun stop(notifyPeer: Boolean) {
        if (ended) return
        ended = true

        if (notifyPeer && signalled && !stopSent) {
            stopSent = true
            stopSignal.invoke()
        }
    }

    private fun fail() {
        // The stop comes first, so any signal that was sent is withdrawn before the failure is
        // reported.
        stop(true)
        failed.invoke()
    }
}
