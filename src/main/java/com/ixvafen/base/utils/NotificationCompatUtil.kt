/*
 * Builds notifications from a Channel description. From Android O on, every
 * createNotificationBuilder call registers the channel first; once a channel exists, its sound,
 * light and vibration keep their first values. The builder carries title, text and auto-cancel,
 * plus a content intent when one is given. notify and cancel pass straight to
 * NotificationManagerCompat.
 */
package com.ixvafen.base.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.concurrent.atomic.AtomicInteger

/** Notification channels and builders; the channel is created (or updated) on first use from Android O on. */
object NotificationCompatUtil {

    /**
     * Seeded from the clock truncated to Int, then incremented per intent. Distinct request codes
     * keep FLAG_UPDATE_CURRENT from replacing an earlier notification's PendingIntent.
     */
    private val requestCode = AtomicInteger(System.currentTimeMillis().toInt())

    /** A non-zero lightColor turns the channel's light on in that colour. */
    class Channel(
        val id: String,
        val name: String,
        val importance: Int,
        val tone: Uri? = null,
        val lightColor: Int = 0,
        val vibrate: LongArray? = null,
    )

    fun createNotificationBuilder(
        context: Context,
        channel: Channel,
        title: String?,
        content: String?,
        intent: Intent?,
    ): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(channel.id, channel.name, channel.importance)
            // A null tone gives the channel no sound.
            notificationChannel.setSound(channel.tone, Notification.AUDIO_ATTRIBUTES_DEFAULT)
            // Zero leaves the channel's lights at their default.
            if (channel.lightColor != 0) {
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = channel.lightColor
            }
            if (channel.vibrate != null) {
                notificationChannel.enableVibration(true)
                notificationChannel.vibrationPattern = channel.vibrate
            }
            // Registering an id that already exists does not create a second channel.
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(notificationChannel)
        }
        val builder = NotificationCompat.Builder(context, channel.id)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
        if (intent != null) {
            // FLAG_IMMUTABLE keeps the intent from being altered by whoever fires it, and recent
            // Android versions require it or FLAG_MUTABLE.
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context, requestCode.incrementAndGet(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                ),
            )
        }
        // Vibration is also set on the builder for devices below O, where channels do not exist.
        channel.vibrate?.let { builder.setVibrate(it) }
        return builder
    }

    fun notify(context: Context, id: Int, notification: Notification) {
        NotificationManagerCompat.from(context).notify(id, notification)
    }

    fun cancel(context: Context, id: Int) {
        NotificationManagerCompat.from(context).cancel(id)
    }
}
