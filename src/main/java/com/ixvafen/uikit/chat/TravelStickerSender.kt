/*
 * Sends a prepared sticker file as an image message in the current chat, but only when the sticker
 * owner is the signed-in uid and the activity is not destroyed. The file is prepared on the IO
 * dispatcher inside the activity's lifecycleScope, and runCatching turns any exception into a
 * failed result. The result is then handled back on the launching context, after the activity and
 * the uid are checked again.
 */
package com.ixvafen.uikit.chat

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.msg.IConversationContext
import com.ixvafen.imapi.msgmodel.KbxxImageContent
import com.ixvafen.travel.ui.StickerValidator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TravelStickerSender {
    fun send(chat: IConversationContext, owner: String, key: String) {
        val activity = chat.getChatActivity()
        if (owner.isNotBlank() && owner == KbxxConfig.getInstance().uid && !activity.isDestroyed) {
            activity.lifecycleScope.launch {
                val file = withContext(Dispatchers.IO) {
                    runCatching {
                        StickerValidator.prepareFile(activity.applicationContext, key, owner)
                    }
                }
                // The activity or the signed-in user may have changed while the file was prepared.
                if (!(activity.isFinishing() || activity.isDestroyed() || owner != KbxxConfig.getInstance().uid)) {
                    if (file.isSuccess) {
                        // Width and height are always set to 512, whatever the size of the
                        // prepared file.
                        val content = KbxxImageContent(file.getOrThrow().absolutePath)
                        content.width = 512
                        content.height = 512
                        chat.sendMessage(content)
                    } else {
                        // On failure a short toast is shown; a duration of 0 is
                        // Toast.LENGTH_SHORT.
                        Toast.makeText(activity, "\u8d34\u7eb8\u51c6\u5907\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", 0).show()
                    }
                }
            }
        }
    }
}
