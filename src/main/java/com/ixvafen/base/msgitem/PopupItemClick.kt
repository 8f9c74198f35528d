/*
 * Generic popup menu click. It passes the message and the chat adapter's conversation context to
 * the menu's own handler, and it needs the provider's adapter to be a ChatAdapter.
 */
package com.ixvafen.base.msgitem

import com.ixvafen.base.endpoint.entity.ChatItemPopupMenu
import com.ixvafen.base.entity.PopupMenuItem
import com.ixvafen.base.msg.ChatAdapter
import com.ixvafen.imapi.entity.KbxxMsg

class PopupItemClick(
    private val menu: ChatItemPopupMenu,
    private val msg: KbxxMsg,
    private val provider: KbxxChatBaseProvider,
) : PopupMenuItem.IClick {
    override fun onClick() {
        menu.iPopupItemClick.onClick(
            msg,
            (provider.getAdapter() as ChatAdapter).conversationContext
        )
    }
}
