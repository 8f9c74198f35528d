/*
 * Handles the delete entry of a message popup menu. It shows a confirmation dialog, and on
 * confirmation it notifies the router and deletes the message through the IM service.
 */
package com.ixvafen.base.msgitem

import router.AppRouter

import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.entity.PopupMenuItem
import com.ixvafen.base.utils.KbxxDialogUtils
import com.ixvafen.imapi.api.IIMServiceHolder
import com.ixvafen.imapi.entity.KbxxChannelType
import com.ixvafen.imapi.entity.KbxxMsg

class PopupDeleteClick(private val msg: KbxxMsg,
                       private val provider: KbxxChatBaseProvider,) : PopupMenuItem.IClick {
    override fun onClick() {
        if (msg.status == 1 && msg.channelType == KbxxChannelType.GROUP) {
            val uid = KbxxConfig.getInstance().uid
            val kbxxMember =
                IIMServiceHolder.get().getMember(msg.channelID,
                    msg.channelType, uid)
            if (kbxxMember != null && kbxxMember.role == 0 && !TextUtils.isEmpty(msg.fromUID)) {
                //判断是否是自己的消息（结果未被使用）
                msg.fromUID == uid
            }
        }

        KbxxDialogUtils.getInstance().showDialog(
            provider.context,
            provider.context.getString(R.string.str_delete_message),
            provider.context.getString(R.string.str_delete_message_tip),
            true,
            "",
            provider.context.getString(R.string.base_delete),
            0,
            ContextCompat.getColor(provider.context, com.ixvafen.base.ui.R.color.red)
        ) { dialog: Int ->
            if (dialog == 1) {
                // This runs only when the dialog reports 1. The "str_delete_msg" route receives
                // the message before the service deletes it by clientMsgNO.
                AppRouter.getInstance().invoke("str_delete_msg", msg)
                IIMServiceHolder.get().deleteWithClientMsgNO(msg.clientMsgNO)
            }
        }
    }
}
