package com.ixvafen.base.msgitem

import com.ixvafen.base.config.AppContextHolder
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.imapi.entity.KbxxMsg
import com.ixvafen.kongbai.R

/** 撤回的消息。 */
class KbxxRevokeProvider {
    companion object {
        /** 撤回提示：自己撤回的是「你撤回了一条消息」，别人的带上对方的备注或名字。 */
        fun showRevokeMsg(msg: KbxxMsg): String {
            val context = AppContextHolder.get()
            if (msg.fromUID == KbxxConfig.getInstance().uid) return context.getString(R.string.tx_msg_revoked_self)
            val from = msg.from
            val name = from?.channelRemark?.takeIf { it.isNotEmpty() } ?: from?.channelName ?: ""
            return context.getString(R.string.tx_msg_revoked_other, name)
        }
    }
}
