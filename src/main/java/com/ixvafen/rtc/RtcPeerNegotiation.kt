/*
 * Joins a call once two inputs have both arrived, in either order: the peer's accepted protocol
 * and a locally ready token. Each input calls resolve(), which goes on only when both are set, and
 * only once. With protocol 3 it joins using the ready token. With protocol 1 it fetches another
 * token and joins only if that token matches. Any other protocol, or a mismatch, reports failure.
 */
package com.ixvafen.rtc

import com.ixvafen.rtc.entity.RtcJoinToken

internal class RtcPeerNegotiation(
    private val peer: String,
    private val legacyToken: ((RtcJoinToken?) -> Unit) -> Unit,
    private val join: (RtcJoinToken) -> Unit,
    private val failed: () -> Unit
) {
    private var acceptedProtocol: Int? = null
    private var token: RtcJoinToken? = null
    private var resolving = false
    private var closed = false

    fun accepted(from: String, protocol: Int) {
        // Acceptances from other senders, and any repeated acceptance, are ignored.
        if (closed || from != peer || acceptedProtocol != null) return
        if (protocol != 1 && protocol != 3) {
            closed = true
            failed.invoke()
            return
        }

        acceptedProtocol = protocol
        resolve()
    }

    fun ready(value: RtcJoinToken) {
        if (closed || token != null) return
        token = value
        resolve()
    }

    fun stop() {
        closed = true
    }

    private fun resolve() {
        val initial = token ?: return
        val protocol = acceptedProtocol ?: return
        // The resolving flag stops a second join under protocol 3, which does not set closed.
        if (resolving || closed) return
        resolving = true

        if (protocol == 3) {
            join.invoke(initial)
            return
        }

        // Protocol 1 joins with a separately fetched token that must match the initial one.
        legacyToken.invoke { update ->
            if (closed) return@invoke
            // The fetched result is final, so later callbacks are ignored whether it passes or
            // fails.
            closed = true

            if (update == null || !update.valid() || update.protocol != 1 ||
                update.app_id != initial.app_id || update.uid != initial.uid
            ) {
                failed.invoke()
                return@invoke
            }

            join.invoke(update)
        }
    }
}
