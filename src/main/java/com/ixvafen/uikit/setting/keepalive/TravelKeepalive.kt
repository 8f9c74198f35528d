/*
 * Tracks a process-wide request to keep the travel connection alive through
 * TravelKeepaliveService. start checks the account and notifications and persists the owner key in
 * SharedPreferences before starting the service, and stop removes it. updateResult, forgetOwner
 * and onStartFailed keep the in-memory owner, result and failure fields current. Every change
 * increments a sequence posted to a LiveData, so observers re-read getStatus or isRunning instead
 * of receiving state directly.
 */
package com.ixvafen.uikit.setting.keepalive

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.kongbai.R
import app.keepalive.KeepaliveBridge
import java.security.MessageDigest

internal object TravelKeepalive {
    internal enum class Failure {
        ACCOUNT, NOTIFICATIONS, START, STORAGE
    }

    internal data class State(
        val requested: Boolean,
        val running: Boolean,
        val result: KeepaliveLoop.Result?,
        val failure: Failure?
    )

    private const val CHANNEL_ID = "travel_connection_maintenance"
    private const val PREFS_NAME = CHANNEL_ID
    private const val OWNER_KEY = "owner"
    /**
     * The LiveData carries only a counter, and postValue lets bumpSequence run from any thread.
     */
    private val state = MutableLiveData(0L)
    private var sequence = 0L
    /**
     * requestedOwner holds an owner whose start was requested but not yet reported through
     * updateResult, and activeOwner holds the owner last reported.
     */
    private var requestedOwner = ""
    private var activeOwner = ""
    private var lastResult: KeepaliveLoop.Result? = null
    private var failure: Failure? = null
    fun getState(): MutableLiveData<Long> = state

    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.tx_keepalive_notification_channel),
                    NotificationManager.IMPORTANCE_LOW
                ).apply { setShowBadge(false) })
        }
    }

    fun computeOwnerKey(): String {
        val config = KbxxConfig.getInstance()
        return hashAccount(config.uid.orEmpty(), config.token.orEmpty())
    }

    fun start(context: Context) {
        val bridge = KeepaliveBridge(context)
        val owner = bridge.buildKeepaliveKey()
        if (owner.isBlank() || !bridge.isConnectable()) {
            failure = Failure.ACCOUNT
            bumpSequence()
            return
        }
        createNotificationChannel(context)
        if (!bridge.isNotificationEnabled()) {
            failure = Failure.NOTIFICATIONS
            bumpSequence()
            return
        }
        // commit writes synchronously and returns false on failure, so the owner is stored before
        // the service is started.
        if (!getPreferences(context).edit().putString(OWNER_KEY, owner).commit()) {
            failure = Failure.STORAGE
            bumpSequence()
            return
        }
        requestedOwner = owner
        failure = null
        bumpSequence()
        try {
            ContextCompat.startForegroundService(
                context,
                Intent(context, TravelKeepaliveService::class.java).setAction("travel.keepalive.START")
            )
        } catch (_: RuntimeException) {
            // Rolls back the stored owner and the in-memory request when the start call throws.
            releaseOwner(context, owner)
            requestedOwner = ""
            failure = Failure.START
            bumpSequence()
        }
    }

    fun stop(context: Context) {
        // In-memory state is cleared even if the preference removal fails, and that failure is
        // reported as STORAGE.
        val stopped = getPreferences(context).edit().remove(OWNER_KEY).commit()
        context.stopService(Intent(context, TravelKeepaliveService::class.java))
        requestedOwner = ""
        activeOwner = ""
        lastResult = null
        failure = if (stopped) null else Failure.STORAGE
        bumpSequence()
    }

    fun onStartFailed(owner: String) {
        forgetOwner(owner)
        failure = Failure.START
        bumpSequence()
    }

    internal fun hashAccount(uid: String, token: String): String {
        // A blank uid or token yields an empty key, which getStatus treats as not requested. The
        // NUL separator keeps pairs distinct: uid ab with token c differs from uid a with token
        // bc.
        if (uid.isBlank() || token.isBlank()) {
            return ""
        }
        return MessageDigest.getInstance("SHA-256")
            .digest("$uid\u0000$token".toByteArray(Charsets.UTF_8))
            .joinToString(separator = "") { toHex(it) }
    }

    private fun bumpSequence() {
        sequence += 1L
        state.postValue(sequence)
    }

    fun isRunning(context: Context): Boolean {
        val bridge = KeepaliveBridge(context)
        val owner = bridge.buildKeepaliveKey()
        // Returns true only when the current key is the persisted owner, is requested or active,
        // and the bridge can connect and notify.
        return owner.isNotBlank() &&
            getOwner(context) == owner &&
            (activeOwner == owner || requestedOwner == owner) &&
            bridge.isConnectable() &&
            bridge.isNotificationEnabled()
    }

    fun getStatus(context: Context): State {
        val owner = computeOwnerKey()
        // running also needs a report for this owner. lastResult is hidden unless requested, while
        // failure is shown whatever the owner.
        val requested = owner.isNotBlank() && getOwner(context) == owner
        val active = requested && activeOwner == owner
        return State(
            requested = requested,
            running = active,
            result = if (requested) lastResult else null,
            failure = failure
        )
    }

    internal fun updateResult(owner: String, result: KeepaliveLoop.Result) {
        if (requestedOwner == owner) {
            requestedOwner = ""
        }
        activeOwner = owner
        lastResult = result
        failure = null
        bumpSequence()
    }

    internal fun forgetOwner(owner: String) {
        // Fields are cleared only if they hold this owner, so a call for an old owner leaves a
        // newer one intact.
        if (requestedOwner == owner) {
            requestedOwner = ""
        }
        if (activeOwner == owner) {
            activeOwner = ""
            lastResult = null
        }
        bumpSequence()
    }

    internal fun getOwner(context: Context): String {
        return getPreferences(context).getString(OWNER_KEY, "").orEmpty()
    }

    internal fun releaseOwner(context: Context, owner: String) {
        // The stored owner is removed only if it still matches, so a newer owner is not erased.
        if (getOwner(context) == owner) {
            getPreferences(context).edit().remove(OWNER_KEY).commit()
        }
    }

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    private fun toHex(value: Byte): String {
        // %02x gives the unsigned value, so byte -1 becomes ff.
        return "%02x".format(value)
    }
}
