/*
 * A state machine for upgrading a call to video, started either locally or by the peer. On the
 * local path, the user grants permission, a request is sent, and the flow waits for response() or
 * a timeout. On the remote path, the user confirms, permission is checked, and the reply is 1 only
 * if video was applied. Every flow records a generation number. cancel() and close() bump that
 * number, so callbacks from a finished flow return early. CLOSED is final.
 */
package com.ixvafen.rtc

internal class RtcVideoUpgrade(
    private val authorize: ((Boolean) -> Unit) -> Unit,
    private val confirm: ((Boolean) -> Unit) -> Unit,
    private val sendRequest: () -> Unit,
    private val sendResponse: (Int) -> Unit,
    private val applyVideo: () -> Boolean,
    private val failed: () -> Unit,
    private val scheduleTimeout: (() -> Unit) -> Unit
) {
    internal enum class State {
        IDLE,
        LOCAL_PERMISSION,
        PEER,
        REMOTE_CONFIRM,
        REMOTE_PERMISSION,
        CLOSED
    }

    private var state = State.IDLE

    // Bumped on every new flow so callbacks of an earlier flow are ignored.
    private var generation = 0

    fun request() {
        if (state != State.IDLE) return
        state = State.LOCAL_PERMISSION
        val request = ++generation

        authorize.invoke { allow ->
            if (request != generation || state != State.LOCAL_PERMISSION) return@invoke
            if (!allow) {
                cancel()
                return@invoke
            }

            state = State.PEER
            sendRequest.invoke()
            scheduleTimeout.invoke {
                if (request != generation || state != State.PEER) return@invoke
                cancel()
                failed.invoke()
            }
        }
    }

    fun incoming() {
        if (state == State.CLOSED) return
        // A peer request that arrives while another flow is busy is declined with 0, and the
        // running flow is left alone.
        if (state != State.IDLE) {
            sendResponse.invoke(0)
            return
        }

        state = State.REMOTE_CONFIRM
        val request = ++generation
        confirm.invoke { allow ->
            if (request != generation || state != State.REMOTE_CONFIRM) return@invoke
            if (!allow) {
                cancel()
                sendResponse.invoke(0)
                return@invoke
            }

            state = State.REMOTE_PERMISSION
            authorize.invoke { permission ->
                if (request != generation || state != State.REMOTE_PERMISSION) return@invoke
                // Returning to IDLE before replying lets a new flow start right away.
                cancel()
                val status = if (permission && applyVideo.invoke()) 1 else 0
                sendResponse.invoke(status)
                // Failure is reported only when permission was granted but applying video failed;
                // a denial just replies 0.
                if (permission && status == 0) failed.invoke()
            }
        }
    }

    fun response(status: Int) {
        if (state != State.PEER) return
        cancel()
        // For example, status 1 with applyVideo returning true succeeds; status 0 fails without
        // applying video.
        if (status != 1 || !applyVideo.invoke()) failed.invoke()
    }

    fun cancel() {
        // This check means cancel() can never reopen a closed upgrade.
        if (state == State.CLOSED) return
        state = State.IDLE
        generation++
    }

    fun close() {
        state = State.CLOSED
        generation++
    }
}
