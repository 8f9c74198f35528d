/*
 * Runs a foreground service that keeps a KeepaliveLoop ticking on the main thread for as long as
 * the driver's key stays current. An ACTION_START intent goes through onStartCommand. On the first
 * start it puts the service in the foreground with a STARTING notification, checks the key,
 * connectivity and notification permission through the driver, then builds the loop and posts
 * tickRunnable. Each tick polls the loop, refreshes the notification and TravelKeepalive only when
 * the result changes, then reschedules itself. ACTION_STOP and every failure path end in
 * stopKeepalive, which cancels the tick, stops the loop, removes the notification and stops the
 * service.
 */
package com.ixvafen.uikit.setting.keepalive

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.ixvafen.kongbai.R
import app.keepalive.KeepaliveBridge
import app.keepalive.KeepaliveHost

/**
 * Open so subclasses can replace the driver, the tick interval and the notification.
 */
open class TravelKeepaliveService : Service() {

    /**
     * Assigned in onCreate, so every other method relies on onCreate having run first.
     */
    private lateinit var driver: KeepaliveHost
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Non-null only while a loop is active; when it is null, the next START puts the service in
     * the foreground again.
     */
    private var loop: KeepaliveLoop? = null
    /**
     * Key the current loop was built for, and the owner passed to forgetOwner; it stays empty
     * until a START gets past the checks.
     */
    private var tag: String = ""
    /**
     * Cleared for each new loop so that the first poll always refreshes the notification.
     */
    private var lastResult: KeepaliveLoop.Result? = null

    private val interval: Long = 30_000L

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()

        driver = createDriver()
    }

    override fun onDestroy() {
        // The pending tick is removed before the loop stops, so a queued poll cannot run against a
        // stopped loop.
        handler.removeCallbacks(tickRunnable)
        loop?.stop()
        loop = null

        TravelKeepalive.forgetOwner(tag)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The notification's stop action registers the driver's freshly built key before tearing
        // down.
        if (intent?.action == ACTION_STOP) {
            driver.onStopped(driver.buildKeepaliveKey())
            stopKeepalive()
            return START_NOT_STICKY
        }

        // Any other action, including a null intent, shuts the service down.
        if (intent?.action != ACTION_START)
            return stopKeepalive().let { START_NOT_STICKY }

        // STICKY holds the driver's newly built key, not a start mode.
        val STICKY = driver.buildKeepaliveKey()
        // Only a start with no running loop calls startForeground. If that throws, the start is
        // reported as failed for this key and the service stops.
        if (loop == null) {
            try {
                TravelKeepalive.createNotificationChannel(this)
                startForeground(
                    NOTIFICATION_ID,
                    buildNotification(KeepaliveLoop.Result.STARTING),
                )
            } catch (e: RuntimeException) {
                driver.onStopped(STICKY)
                TravelKeepalive.onStartFailed(STICKY)
                stopKeepalive()
                return START_NOT_STICKY
            }
        }

        // The key must be non-blank and still equal the driver's current key, and the driver must
        // report connectivity and enabled notifications. Otherwise the owner is forgotten and the
        // service stops. For example, a key that changes between buildKeepaliveKey and
        // currentKeepaliveKey ends the start here.
        if (STICKY.isBlank() ||
            STICKY != driver.buildKeepaliveKey() ||
            !driver.isConnectable() ||
            !driver.isNotificationEnabled()
        )
            return driver.onStopped(STICKY).let {
                TravelKeepalive.forgetOwner(STICKY)
                stopKeepalive()
                START_NOT_STICKY
            }

        // A repeated START for the key already running does nothing, so duplicate starts never
        // restart the loop.
        if (loop != null && tag == STICKY) return START_NOT_STICKY

        // For a new key, the old tick is cancelled and the old loop stopped before tag is swapped.
        handler.removeCallbacks(tickRunnable)
        loop?.stop()
        tag = STICKY
        lastResult = null
        try {
            loop = KeepaliveLoop(tag, driver)
            // The first poll runs on a later main-looper pass, not inside onStartCommand.
            handler.post(tickRunnable)
        } catch (e: RuntimeException) {
            driver.onStopped(tag)
            TravelKeepalive.onStartFailed(tag)
            stopKeepalive()
        }
        // START_NOT_STICKY on every path means the system does not recreate the service after
        // killing it; only a new START intent revives it.
        return START_NOT_STICKY
    }

    /**
     * A missing loop and a poll that throws both count as STOP.
     */
    private val tickRunnable = object : Runnable {
        override fun run() {
            val result = try {
                loop?.poll() ?: KeepaliveLoop.Result.STOP
            } catch (e: RuntimeException) {
                driver.onStopped(tag)
                KeepaliveLoop.Result.STOP
            }
            if (result == KeepaliveLoop.Result.STOP) {
                stopKeepalive()
                return
            }

            // Updates happen only on a change. Polls returning WAIT_NETWORK, WAIT_NETWORK,
            // RETRYING post two updates, not three.
            if (lastResult != result) {
                lastResult = result
                TravelKeepalive.updateResult(tag, result)
                try {
                    // Calling startForeground again with the same NOTIFICATION_ID replaces the
                    // text of the visible notification.
                    startForeground(
                        NOTIFICATION_ID,
                        buildNotification(result),
                    )
                } catch (e: RuntimeException) {
                    driver.onStopped(tag)
                    TravelKeepalive.onStartFailed(tag)
                    stopKeepalive()
                    return
                }
            }
            // This is reached only after a non-STOP result, so every early return ends the tick
            // chain.
            handler.postDelayed(this, tickIntervalMillis())
        }
    }

    /**
     * Shared teardown for stop and failure paths. The tick is removed before the loop stops, and
     * stopSelf then leads to onDestroy, which repeats the cleanup for tag.
     */
    private fun stopKeepalive() {
        handler.removeCallbacks(tickRunnable)
        loop?.stop()
        loop = null

        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        TravelKeepalive.forgetOwner(tag)
        stopSelf()
    }

    /**
     * Overridable gap between ticks; defaults to interval.
     */
    open fun tickIntervalMillis(): Long = interval

    internal open fun buildNotification(result: KeepaliveLoop.Result): Notification {
        val openActivityIntent =
            Intent(
                this,
                TravelKeepaliveActivity::class.java,
            )
        // FLAG_IMMUTABLE gives the mutability flag that newer Android versions require, and
        // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent instead of creating a new
        // one.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val openPendingIntent =
            PendingIntent.getActivity(this, PENDING_INTENT_REQUEST_CODE, openActivityIntent, flags)
        // javaClass makes a subclass target itself with the stop action.
        val stopIntent =
            Intent(
                this,
                javaClass,
            )
                .setAction(ACTION_STOP)
        val stopPendingIntent =
            PendingIntent.getService(this, PENDING_INTENT_STOP_REQUEST_CODE, stopIntent, flags)

        // Any result not listed shows the running text. Within this class STOP never gets here,
        // because the tick stops before building a notification.
        val statusRes = when (result) {
            KeepaliveLoop.Result.STARTING -> R.string.tx_keepalive_starting
            KeepaliveLoop.Result.WAIT_NETWORK -> R.string.tx_keepalive_wait_network
            KeepaliveLoop.Result.RETRYING -> R.string.tx_keepalive_retrying
            else -> R.string.tx_keepalive_running
        }

        // The notification is ongoing and alerts only once, so the repeated startForeground calls
        // from ticks update it silently.
        return NotificationCompat.Builder(
            this,
            NOTIFICATION_CHANNEL_ID,
        )
            .setSmallIcon(R.drawable.tx_ic_keepalive)
            .setContentTitle(getString(R.string.tx_keepalive_title))
            .setContentText(getString(statusRes))
            .setContentIntent(openPendingIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setLocalOnly(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .addAction(0, getString(R.string.tx_keepalive_stop), stopPendingIntent)
            .build()
    }

    /**
     * Called once from onCreate; override it to supply another driver.
     */
    open fun createDriver(): KeepaliveHost {
        return KeepaliveBridge(this)
    }

    /**
     * The two request codes differ so that the open and stop PendingIntents stay distinct instead
     * of overwriting each other.
     */
    companion object {
        private const val ACTION_START = "travel.keepalive.START"
        private const val ACTION_STOP = "travel.keepalive.STOP"
        private const val NOTIFICATION_ID = 84001
        private const val PENDING_INTENT_REQUEST_CODE = 8401
        private const val PENDING_INTENT_STOP_REQUEST_CODE = 8402
        private const val NOTIFICATION_CHANNEL_ID = "travel_connection_maintenance"
    }
}
