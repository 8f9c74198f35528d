/*
 * Shows a chat row for a message that could not be decrypted by inflating a fixed layout and
 * filling it for each row. setData picks the bubble shape from the neighbouring messages, then
 * aligns and colours the text by sender direction, and finally binds long-press handling.
 */
package com.ixvafen.base.msgitem

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixvafen.base.views.BubbleLayout
import com.ixvafen.imapi.entity.KbxxMsg

/**
 * 消息解密失败条目的展示。
 */
class KbxxSignalDecryptErrorProvider : KbxxChatBaseProvider() {
    /**
     * View type 98 sends this kind of row to this provider, and setAll also receives it together
     * with the sender direction.
     */
    override val itemViewType: Int = 98

    override fun getChatViewItem(parentView: ViewGroup, from: KbxxChatIteMsgFromType): View? {
        // attachToRoot is false because the list attaches the view itself, so parentView only
        // supplies layout params.
        return LayoutInflater.from(context).inflate(R.layout.chat_signal_decrypt_err_layout, parentView, false)
    }

    override fun setData(
        adapterPosition: Int,
        parentView: View,
        uiChatMsgItemEntity: KbxxUIChatMsgItemEntity,
        from: KbxxChatIteMsgFromType,
    ) {
        val contentLayout = parentView.findViewById<LinearLayout>(R.id.contentLayout)
        val bubbleLayout = parentView.findViewById<BubbleLayout>(R.id.bubbleLayout)
        val previousMsg = uiChatMsgItemEntity.previousMsg
        val imMsg = uiChatMsgItemEntity.imMsg
        // The background type depends on the previous and next messages as well as on this one.
        bubbleLayout.setAll(
            getMsgBgType(previousMsg, imMsg, uiChatMsgItemEntity.nextMsg),
            from,
            itemViewType,
        )
        val contentTv = parentView.findViewById<TextView>(R.id.contentTv)
        when (from) {
            KbxxChatIteMsgFromType.SEND -> {
                contentLayout.gravity = Gravity.END
                contentTv.setTextColor(ContextCompat.getColor(context, R.color.send_text_color))
            }
            KbxxChatIteMsgFromType.RECEIVED -> {
                contentLayout.gravity = Gravity.START
                contentTv.setTextColor(ContextCompat.getColor(context, com.ixvafen.base.ui.R.color.colorDark))
            }
            else -> {
                contentLayout.gravity = Gravity.CENTER
                contentTv.setTextSize(12f)
                contentTv.setTextColor(ContextCompat.getColor(context, com.ixvafen.base.ui.R.color.tx_text_secondary))
                contentTv.setBackgroundResource(R.drawable.radian_normal_layout)
            }
        }
        // The long press is bound to the bubble and not to the whole row.
        addLongClick(bubbleLayout, uiChatMsgItemEntity)
    }
}
