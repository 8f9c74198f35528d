/*
 * Posts app notifications on channels that are built once in the init block. showNotification uses
 * rtcChannel and opens TabActivity. showChatNotification opens the chat's ShellIntents intent when
 * there is one, and it can replace the caller's id. Both paths go through buildNotification and
 * then NotificationCompatUtil.notify.
 */
package app.mention

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.ixvafen.base.utils.NotificationCompatUtil
import com.ixvafen.imapi.entity.KbxxMsg
import com.ixvafen.kongbai.R
import com.ixvafen.uikit.TabActivity

import com.ixvafen.base.config.AppContextHolder

import app.notify.MessageToneManager

import app.travel.shell.ShellIntents

object NotificationHelper {

    private val messageChannel: NotificationCompatUtil.Channel

    private val messageSoundChannel: NotificationCompatUtil.Channel
    private val messageSilentChannel: NotificationCompatUtil.Channel

    private val rtcChannel: NotificationCompatUtil.Channel

    /**
     * Runs on first access to NotificationHelper and reads names and tones through
     * AppContextHolder.get(), so each channel's settings stay fixed after that.
     */
    init {
        messageSoundChannel = NotificationCompatUtil.Channel(
            "im_new_msg_notification",
            AppContextHolder.get().getString(R.string.new_msg_notification),
            NotificationManagerCompat.IMPORTANCE_DEFAULT, tone = MessageToneManager.getNewMsgToneUri(
                AppContextHolder.get()
            )
        )

        messageChannel = NotificationCompatUtil.Channel(
            "im_new_msg_notification",
            AppContextHolder.get().getString(R.string.new_msg_notification), NotificationManagerCompat.IMPORTANCE_HIGH,
            lightColor = 0,
            vibrate = longArrayOf(0, 250), tone = MessageToneManager.getNewMsgToneUri(
                AppContextHolder.get()
            )
        )

        messageSilentChannel = NotificationCompatUtil.Channel(
            "im_new_msg_notification", AppContextHolder.get().getString(R.string.new_msg_notification), NotificationManagerCompat.IMPORTANCE_LOW
        )

        rtcChannel = NotificationCompatUtil.Channel(
            "im_new_rtc_notification",
            AppContextHolder.get().getString(R.string.new_rtc_notification), NotificationManagerCompat.IMPORTANCE_HIGH,
            vibrate = longArrayOf(0, 4000, 2000, 4000),
            lightColor = 1,
            tone = Uri.parse(
                "android.resource://" + AppContextHolder.get().getPackageName() + "/" + R.raw.newrtc
            )
        )

    }

   /**
    * Every notification posted here goes through this method, so the small icon that Android
    * requires is set in one place.
    */
   private  fun buildNotification(mBuilder: NotificationCompat.Builder): Notification {
        mBuilder.setSmallIcon(R.mipmap.ic_logo)
        return mBuilder.build()
    }

    fun showNotification(context: Context, notifyId: Int, title: String?, content: String?) {
        val intent = Intent(context, TabActivity::class.java)
        NotificationCompatUtil.notify(
            context, notifyId, buildNotification(
                NotificationCompatUtil.createNotificationBuilder(
                    context, rtcChannel, title, content, intent
                )
            )
        )
    }

    fun showChatNotification(context: Context, notifyId: Int, title: String?, content: String?, sound: Boolean, chat: KbxxMsg?) {
        val chatIntent = ShellIntents.buildIntent(context, chat)
        // Falls back to TabActivity when ShellIntents returns no intent.
        val intent = chatIntent ?: Intent(
            context, TabActivity::class.java
        )
        var actualNotifyId = notifyId
        val channel: NotificationCompatUtil.Channel
        // The sound channel is used whether or not sound is requested; quietness comes from the
        // builder settings below.
        channel = messageSoundChannel
        val mBuilder = NotificationCompatUtil.createNotificationBuilder(context, channel, title, content, intent)

        // Below Android O the sound is set on each notification; from O on, the channel's tone
        // applies instead.
        if (sound && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder.setSound(MessageToneManager.resolveToneUri(context))
        }

        // BigTextStyle shows the full content when the notification is expanded.
        mBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(content))

        if (!sound) {
            // Builder priority only takes effect below Android O; from O on, the channel's
            // importance decides, so the notification itself is marked silent.
            mBuilder.priority = NotificationCompat.PRIORITY_LOW
            mBuilder.setSilent(true)
        }

        // When the chat has its own intent, the id is derived from that intent's data.
        if (chatIntent != null) {
            // Kotlin evaluates the and and the or from left to right. The mask keeps the low 30
            // bits, and the or sets bit 30, so the id is never negative. A hash of -1 gives
            // 2147483647, and a null dataString hashes to 0, which gives 1073741824. The same chat
            // data always gives the same id, so a newer notification replaces the earlier one.
            actualNotifyId = chatIntent.dataString.hashCode() and 1073741823 or 1073741824
        }

        NotificationCompatUtil.notify(context, actualNotifyId, buildNotification(mBuilder))
    }

}
