/*
 * Renders one chat row from a fixed layout, choosing bubble alignment, text size and text colour
 * by message direction. getChatViewItem inflates the row and setData then binds it. The background
 * type is computed from the previous, current and next messages. The same number that itemViewType
 * returns is handed to the bubble. Rows that are neither SEND nor RECEIVED are centred, with
 * smaller secondary-coloured text and their own background drawable.
 */
package com.ixvafen.base.msgitem

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixvafen.base.R
import com.ixvafen.base.views.BubbleLayout

class KbxxUnknownProvider : KbxxChatBaseProvider() {

    /**
     * Inflated with attachToRoot false, so the caller that owns parentView is the one that adds
     * the row to it.
     */
    override fun getChatViewItem(parentView: ViewGroup, from: KbxxChatIteMsgFromType): View? {
        return LayoutInflater.from(context).inflate(R.layout.chat_unknown_msg, parentView, false)
    }

    override val itemViewType: Int get() {
        return -3
    }

    override fun setData(
        adapterPosition: Int,
        parentView: View,
        uiChatMsgItemEntity: KbxxUIChatMsgItemEntity,
        from: KbxxChatIteMsgFromType
    ) {
        val bubbleLayout = parentView.findViewById<BubbleLayout>(R.id.bubbleLayout)
        val contentTv = parentView.findViewById<TextView>(R.id.contentTv)
        val preMsg = uiChatMsgItemEntity.previousMsg
        val curMsg = uiChatMsgItemEntity.imMsg
        val nextMsg = uiChatMsgItemEntity.nextMsg //通过下一条消息来影响当前消息item的背景样式

        val bgType = getMsgBgType(preMsg, curMsg, nextMsg)
        // Passes the same -3 that itemViewType returns, so a change to one must be made to both.
        bubbleLayout.setAll(bgType, from, -3)

        when (from) {
            KbxxChatIteMsgFromType.SEND-> {
                bubbleLayout.setGravity(Gravity.END)
                contentTv.setTextSize(16.0f)
                contentTv.setTextColor(ContextCompat.getColor(context, R.color.send_text_color))
            }
            KbxxChatIteMsgFromType.RECEIVED-> {
                bubbleLayout.setGravity(Gravity.START)
                contentTv.setTextSize(16.0f)
                contentTv.setTextColor(
                    ContextCompat.getColor(
                        context,
                        com.ixvafen.base.ui.R.color.colorDark
                    )
                )
            }
            else -> {
                // Every value other than SEND and RECEIVED lands here, which gives 12sp text
                // instead of the 16sp used by the two directed cases.
                bubbleLayout.setGravity(Gravity.CENTER)
                contentTv.setTextSize(12.0f)
                contentTv.setTextColor(
                    ContextCompat.getColor(
                        context,
                        com.ixvafen.base.ui.R.color.tx_text_secondary
                    )
                )
                contentTv.setBackgroundResource(R.drawable.radian_normal_layout)
            }
        }

        // The long press is registered on the bubble rather than on the whole row view.
        addLongClick(bubbleLayout,uiChatMsgItemEntity)
    }

}
