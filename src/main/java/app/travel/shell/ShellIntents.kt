package app.travel.shell

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixvafen.imapi.entity.KbxxMsg
import com.ixvafen.uikit.TabActivity

/** Intents into the shell: a message's chat opens through the tabs, which read the chat from the data. */
object ShellIntents {
    const val CHAT_SCHEME = "kbxx-chat"

    /** TabActivity with data kbxx-chat://{channelType}/{channelId} for the message's chat; null without one. */
    @JvmStatic
    fun buildIntent(context: Context, chat: KbxxMsg?): Intent? {
        if (chat == null || chat.channelID.isNullOrEmpty()) return null
        return Intent(context, TabActivity::class.java)
            .setData(Uri.parse("$CHAT_SCHEME://${chat.channelType}/${Uri.encode(chat.channelID)}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
