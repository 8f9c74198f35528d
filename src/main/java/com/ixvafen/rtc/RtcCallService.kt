/*
 * Keeps a foreground service with an ongoing call notification alive while RtcCallSession.current
 * exists. start queues a callback in the shared pending list. That callback is later resolved
 * once: true or false from onStartCommand, depending on whether the notification could be posted.
 * It gets false instead if five seconds pass, the start call throws, or the service is destroyed
 * first. instance lets updateType re-post the notification with a new foreground type. Destroying
 * the service ends its session quietly, while removing the task ends the current session and
 * notifies the peer.
 */
package com.ixvafen.rtc

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

class RtcCallService : Service() {
  /**
   * Session captured at start; onDestroy ends it only while it is still current, so a newer
   * session is never torn down by an old service.
   */
  private var owner: RtcCallSession? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    instance = this
    owner = RtcCallSession.current
    // Null (no session) compares unequal to true, so ok is false both without a session and when
    // update fails.
    val ok =
      RtcCallSession.current?.let {
        update(intent != null && intent.getBooleanExtra("video", false))
      } == true
    // Pending is copied and cleared before invoking, so a callback touching pending cannot disturb
    // the loop and the delayed timeout in start later finds nothing to remove.
    val waiting = pending.toList()
    pending.clear()
    waiting.forEach { it(ok) }
    if (!ok) stopSelf()
    return START_NOT_STICKY
  }

  override fun onDestroy() {
    // A later service instance may already have replaced this one; only the registered instance
    // clears the static state.
    if (instance === this) {
      instance = null
      if (RtcCallSession.current === owner) owner?.end(false)
    }
    val waiting = pending.toList()
    pending.clear()
    waiting.forEach { it(false) }
    super.onDestroy()
  }

  override fun onBind(intent: Intent?): Nothing? = null

  override fun onTaskRemoved(rootIntent: Intent?) {
    // Swiping the app away ends the current call and notifies the peer, unlike onDestroy.
    RtcCallSession.current?.end(true)
    stopSelf()
  }

  /**
   * Any exception from channel creation, intent building or startForeground is turned into false
   * rather than thrown.
   */
  private fun update(video: Boolean): Boolean {
    return try {
      val session = RtcCallSession.current ?: return false
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        getSystemService(NotificationManager::class.java)
          .createNotificationChannel(
            NotificationChannel(
              CHANNEL,
              "音视频通话",
              NotificationManager.IMPORTANCE_LOW
            )
          )
      }
      // Tapping the notification reopens the call screen for this peer, reusing an existing
      // activity instead of stacking a new one.
      val intent =
        AgoraP2PCallActivity.buildCalleeIntent(
            this,
            session.peer,
            session.name,
            session.callType,
            session.protocol
          )
          .putExtra("is_caller", session.caller)
          .putExtra("to_avatar", session.avatar)
          .setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
              Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
          )
      val notification: Notification =
        NotificationCompat.Builder(this, CHANNEL)
          .setSmallIcon(android.R.drawable.stat_sys_phone_call)
          .setContentTitle("正在通话")
          .setContentText(session.name)
          .setOngoing(true)
          .setContentIntent(
            PendingIntent.getActivity(
              this,
              612,
              intent,
              PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
          )
          .build()
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // From Android R the microphone type is always set and camera is added only for video,
        // e.g. video=false declares microphone alone.
        startForeground(
          612,
          notification,
          ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or
            if (video) ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA else 0
        )
      } else startForeground(612, notification)
      true
    } catch (_: Exception) {
      false
    }
  }

  companion object {
    private const val CHANNEL = "rtc_active_call"
    private var instance: RtcCallService? = null
    /**
     * Callbacks waiting for the next onStartCommand; each is removed before it is called, so it
     * runs at most once.
     */
    private val pending = ArrayList<(Boolean) -> Unit>()
    private val main = android.os.Handler(android.os.Looper.getMainLooper())

    fun start(context: Context, video: Boolean, ready: (Boolean) -> Unit) {
      pending.add(ready)
      // Report failure if the service has not come up in time
      main.postDelayed(
        { if (pending.remove(ready)) ready(false) },
        5000
      )
      try {
        ContextCompat.startForegroundService(
          context,
          Intent(context, RtcCallService::class.java).putExtra("video", video)
        )
      } catch (_: Exception) {
        // If startForegroundService throws, the callback fails at once instead of waiting for the
        // timer.
        if (pending.remove(ready)) ready(false)
      }
    }

    fun stop(context: Context) {
      context.stopService(Intent(context, RtcCallService::class.java))
    }

    fun updateType(video: Boolean): Boolean {
      // Re-posts the notification with the new type on the running service; false when no service
      // instance exists.
      return instance?.update(video) == true
    }
  }
}
