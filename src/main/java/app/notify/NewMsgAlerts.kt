/*
 * Plays the new-message sound on the main thread for the account that was logged in when the alert
 * was scheduled. scheduleAlert captures the uid and token and posts the work. playNewMsgSound
 * resolves the tone and hands AlertSoundPlayer the uri along with a check. That check re-reads the
 * config and channel state and returns false after a logout, an account switch, a setting change
 * or a tone change.
 */
package app.notify

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.uikit.setting.sound.AlertSoundPlayer

internal object NewMsgAlerts {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Created lazily with the application context and reused; it is touched only from handler
     * posts on the main thread.
     */
    private var player: AlertSoundPlayer? = null

    fun scheduleAlert(context: Context) {
        val cfg = KbxxConfig.getInstance()
        val uid = cfg.uid
        val token = cfg.token
        if (uid.isNullOrBlank() || token.isNullOrBlank()) return
        handler.post { playNewMsgSound(context, uid, token) }
    }

    private fun playNewMsgSound(context: Context, uid: String, token: String) {
        val toneInfo = MessageToneManager.buildNotificationInfo(context, withTitle = false)
        // A muted or silent tone is passed on as a null uri.
        val uri = if (toneInfo.audible) toneInfo.uri else null
        if (player == null) player = AlertSoundPlayer(context.applicationContext)
        player!!.play(uri) { shouldPlayAlert(context, uid, token, toneInfo) }
    }

    private fun shouldPlayAlert(
        context: Context,
        uid: String,
        token: String,
        expected: MessageToneManager.Value,
    ): Boolean {
        if (!isAlertEnabled(uid, token)) return false
        val current = MessageToneManager.buildNotificationInfo(context, withTitle = false)
        // The uri must still match the one captured, so a channel sound changed in the meantime
        // gives false.
        return current.audible && current.uri == expected.uri
    }

    private fun isAlertEnabled(uid: String, token: String): Boolean {
        val cfg = KbxxConfig.getInstance()
        // Both settings must equal 1 exactly; any other value disables the alert.
        return cfg.uid == uid && cfg.token == token &&
                cfg.userInfo.setting.new_msg_notice == 1 &&
                cfg.userInfo.setting.voice_on == 1
    }
}
