/*
 * Forwards a message, using its edited content when remoteExtra has one and its base content
 * otherwise. It opens the chat chooser through the "chat_show_choose_chat" route. When one channel
 * is picked, the callback sends to it directly with that channel's receipt setting and shows a
 * short Snackbar. Two or more channels go to the "forward_with_progress" route with the context,
 * content and channel list.
 */
package com.ixvafen.base.msgitem

import router.AppRouter

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.google.android.material.snackbar.Snackbar
import com.ixvafen.base.endpoint.entity.ChatChooseContacts
import com.ixvafen.base.endpoint.entity.ChooseChatMenu
import com.ixvafen.base.entity.PopupMenuItem
import com.ixvafen.imapi.api.IIMServiceHolder
import com.ixvafen.imapi.entity.KbxxMsg
import com.ixvafen.imapi.entity.KbxxSendOptions

class PopupForwardClick(
    private val msg: KbxxMsg,
    private val provider: KbxxChatBaseProvider,
) : PopupMenuItem.IClick {
    override fun onClick() {
        var msgContent = msg.baseContentMsgModel
        if (msg.remoteExtra != null && msg.remoteExtra.contentEditMsgModel != null) {
            msgContent = msg.remoteExtra.contentEditMsgModel
        }
        val chooseChatMenu = ChooseChatMenu(
            ChatChooseContacts { channelList ->
                if (channelList.isNullOrEmpty()) return@ChatChooseContacts
                // The content is picked again when the user has chosen, using the same
                // edited-over-base rule as above.
                var msgContent = msg.baseContentMsgModel
                if (msg.remoteExtra != null && msg.remoteExtra.contentEditMsgModel != null) {
                    msgContent = msg.remoteExtra.contentEditMsgModel
                }
                // Mention-all and mention info are cleared before sending, so the forwarded
                // content carries no mentions.
                msgContent.mentionAll=0
                msgContent.mentionInfo = null
                if (channelList.size == 1) {
                    val content = msgContent
                    val sendOptions = KbxxSendOptions()
                    sendOptions.setting.receipt = channelList[0].receipt
                    IIMServiceHolder.get().sendWithOptions(content, channelList[0], sendOptions)
                    // provider.context must be an Activity here, because the Snackbar attaches to
                    // the root of its content view.
                    val rootView = (provider.context as Activity).findViewById<View>(android.R.id.content).rootView as ViewGroup
                    Snackbar.make(
                        rootView,
                        provider.context.getString(R.string.str_forward),
                        1000
                    ).show()
                    return@ChatChooseContacts

                }
                val map = HashMap<String, Any>()
                map.put("context", provider.context)
                map.put("msgContent", msgContent)
                map.put("channelList", channelList)
                AppRouter.getInstance().invoke("forward_with_progress", map)
            },
            msgContent
        )
        AppRouter.getInstance().invoke("chat_show_choose_chat", chooseChatMenu)
    }
}
