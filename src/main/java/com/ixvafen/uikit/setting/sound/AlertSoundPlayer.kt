/*
 * Plays one notification sound at a time through a MediaPlayer on the main thread and records how
 * the last attempt ended. play first stops any earlier sound, then prepares a new player
 * asynchronously while a timeout guards the prepare. The prepared, completion, error and timeout
 * callbacks all end in finish. finish records an outcome only for the current player, so callbacks
 * from a replaced player just release that player.
 */
package com.ixvafen.uikit.setting.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper

class AlertSoundPlayer(
    private val context: Context,
    private val volume: Float = 1f,
) {

    /**
     * Null when idle. It is compared by identity to tell current callbacks from stale ones.
     */
    private var player: MediaPlayer? = null
    /**
     * Null while preparing or playing; set by a skip or by finish.
     */
    private var outcome: Outcome? = null
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutRunnable = Runnable { onTimeout() }

    enum class Outcome { COMPLETED, FAILED, STOPPED, SKIPPED, TIMED_OUT }

    fun play(
        uri: Uri?,
        stillAllowed: () -> Boolean,
    ) {
        // Main thread only, since the handler and fields have no locking.
        check(Looper.myLooper() == Looper.getMainLooper())
        stop()
        outcome = null
        // A stillAllowed that throws counts as false, so the sound is skipped.
        if (uri == null || !stillAllowed.runCatching { invoke() }.getOrDefault(false)) {
            outcome = Outcome.SKIPPED
            return
        }

        val mp = MediaPlayer()
        player = mp
        try {
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            mp.isLooping = false
            mp.setVolume(volume, volume)
            mp.setOnPreparedListener { onPrepared(it, stillAllowed) }
            mp.setOnCompletionListener { onCompletion(it) }
            mp.setOnErrorListener { m, _, _ -> onError(m) }
            mp.setDataSource(context, uri)
            mp.prepareAsync()
            // 兜住 prepareAsync 永不回调的情况。
            handler.postDelayed(timeoutRunnable, TIMEOUT_MILLIS)
        } catch (e: Exception) {
            finish(mp, Outcome.FAILED)
        }
    }

    fun stop() {
        check(Looper.myLooper() == Looper.getMainLooper())
        player?.let { finish(it, Outcome.STOPPED) }
        handler.removeCallbacks(timeoutRunnable)
    }

    private fun onPrepared(
        mp: MediaPlayer,
        stillAllowed: () -> Boolean,
    ) {
        // Permission is checked again after the async prepare, because stillAllowed can give a
        // different answer by then.
        if (player !== mp || !stillAllowed.runCatching { invoke() }.getOrDefault(false)) {
            finish(mp, Outcome.SKIPPED)
            return
        }
        handler.removeCallbacks(timeoutRunnable)
        try {
            mp.start()
        } catch (e: RuntimeException) {
            finish(mp, Outcome.FAILED)
        }
    }

    private fun onCompletion(mp: MediaPlayer) {
        finish(mp, Outcome.COMPLETED)
    }

    private fun onError(mp: MediaPlayer): Boolean {
        finish(mp, Outcome.FAILED)
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true
    }

    private fun onTimeout() {
        val mp = player ?: return
        finish(mp, Outcome.TIMED_OUT)
    }

    private fun finish(
        mp: MediaPlayer,
        result: Outcome,
    ) {
        // A stale player is still reset and released but leaves outcome and the timeout untouched.
        if (player === mp) {
            player = null
            outcome = result
            handler.removeCallbacks(timeoutRunnable)
        }
        runCatching { mp.reset() }
        runCatching { mp.release() }
    }

    private companion object {
        // prepareAsync 之后等待回调的最长时间。
        const val TIMEOUT_MILLIS = 5_000L
    }
}
