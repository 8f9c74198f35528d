/*
 * After dismissing, this popup clears the provider's scrimPopupWindow only if that field still
 * points to this window, so a reference to a newer popup stays.
 */
package com.ixvafen.base.msgitem

import com.ixvafen.base.ui.components.ActionBarPopupWindow
import com.ixvafen.base.ui.components.ChatScrimPopupContainerLayout

class ChatScrimPopupWindow(
    layout: ChatScrimPopupContainerLayout,
    private val provider: KbxxChatBaseProvider,
) : ActionBarPopupWindow(layout, -2, -2) {

    override fun dismiss() {
        super.dismiss()
        if (provider.scrimPopupWindow !== this) {
            return
        }

        provider.scrimPopupWindow = null
    }
}
