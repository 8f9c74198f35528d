/*
 * Decides which sound a new-message alert uses and whether it is audible at all. On Android O and
 * later the notification channel's own sound and importance decide. Before O, a LegacyTone name
 * saved in private SharedPreferences picks the URI. buildNotificationInfo combines that URI with
 * app-level, channel-group and channel-importance muting, plus an optional readable title from
 * describeTone. ensureChannel creates the channel with the bundled tone only if it is absent.
 */
package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.ixvafen.kongbai.R
import com.ixvafen.uikit.setting.sound.LegacyTone

internal object MessageToneManager {
    private const val PREFS = "travel_message_tone"
    private const val KEY_CHOICE = "choice"
    /**
     * A null uri means silent; audible is true only when a uri exists and nothing mutes it.
     */
    data class Value(val uri: Uri?, val title: String, val audible: Boolean)

    /**
     * Refers to the bundled tone by raw resource name; describeTone also accepts the numeric
     * resource-id form.
     */
    fun getNewMsgToneUri(context: Context): Uri = Uri.parse("android.resource://" + context.packageName + "/raw/newmsg")

    fun buildNotificationInfo(context: Context, channelId: String = "im_new_msg_notification", withTitle: Boolean = true): Value {
        val manager = context.getSystemService(NotificationManager::class.java)
        val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.getNotificationChannel(channelId) else null
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel not yet created falls back to the bundled tone that ensureChannel would
            // give it. An existing channel's sound may be null, which reads as silent.
            if (channel == null) getNewMsgToneUri(context) else channel.sound
        } else resolveToneUri(context)
        /**
         * Channel groups can be blocked only from Android P on; a group that cannot be found
         * counts as not blocked.
         */
        val groupBlocked = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && channel?.group != null &&
                manager.getNotificationChannelGroup(channel.group)?.isBlocked == true
        /**
         * Importance below DEFAULT plays no sound, so it counts as muted. For example, a LOW
         * channel with a sound set gives a non-null uri but audible false.
         */
        val muted = groupBlocked || !NotificationManagerCompat.from(context).areNotificationsEnabled() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel != null &&
                        channel.importance < NotificationManager.IMPORTANCE_DEFAULT)
        return Value(uri, if (withTitle) describeTone(context, uri) else "", uri != null && !muted)
    }

    fun ensureChannel(context: Context, channelId: String = "im_new_msg_notification") {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(NotificationManager::class.java)
        // An existing channel is left as is, so the name, sound and importance below apply only
        // when the channel is first created.
        if (manager.getNotificationChannel(channelId) != null) return
        manager.createNotificationChannel(NotificationChannel(
            channelId,
            context.getString(R.string.new_msg_notification),
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = context.getString(R.string.new_msg_notification_desc)
            enableVibration(true)
            setSound(getNewMsgToneUri(context), AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build())
        })
    }

    fun loadSavedTone(context: Context): LegacyTone {
        // A stored name that is no longer a LegacyTone makes valueOf throw, and a null name fails
        // checkNotNull; both fall back to BUILTIN.
        return runCatching {
            val name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_CHOICE, LegacyTone.BUILTIN.name)
            LegacyTone.valueOf(checkNotNull(name))
        }.getOrDefault(LegacyTone.BUILTIN)
    }

    fun resolveToneUri(context: Context, tone: LegacyTone = loadSavedTone(context)): Uri? = when (tone) {
        LegacyTone.BUILTIN -> getNewMsgToneUri(context)
        // describeTone recognises this URI through RingtoneManager.isDefault and labels it as the
        // system tone.
        LegacyTone.SYSTEM -> Settings.System.DEFAULT_NOTIFICATION_URI
        LegacyTone.SILENT -> null
    }

    fun saveTone(context: Context, value: LegacyTone): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CHOICE, value.name).commit()

    fun describeTone(context: Context, uri: Uri?): String {
        if (uri == null) return context.getString(R.string.tx_tone_silent)
        // Both the resource-name and resource-id forms of the bundled tone get the builtin label.
        if (uri == getNewMsgToneUri(context) || uri.toString() == "android.resource://${context.packageName}/${R.raw.newmsg}") {
            return context.getString(R.string.tx_tone_builtin)
        }
        return when {
            RingtoneManager.isDefault(uri) -> context.getString(R.string.tx_tone_system)
            else -> try {
                // A null ringtone, a blank title or a RuntimeException while reading it all fall
                // back to the custom label.
                RingtoneManager.getRingtone(context, uri)?.getTitle(context)?.takeIf(String::isNotBlank)
                    ?: context.getString(R.string.tx_tone_custom)
            } catch (e: RuntimeException) {
                context.getString(R.string.tx_tone_custom)
            }
        }
    }
}
