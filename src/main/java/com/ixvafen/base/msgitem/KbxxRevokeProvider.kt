/*
 * Renders revoked messages as one centred line of secondary text in a TextView built in code,
 * which is why layoutId is 0 and no layout is inflated. VIEW_TYPE -4 sits beside the unknown type
 * -3 used by ChatAdapter. showRevokeMsg lives in the companion object, so it can be called without
 * a provider instance, and it reads the context from AppContextHolder rather than from a view.
 */
package com.ixvafen.base.msgitem

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvafen.base.config.AppContextHolder
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.utils.AndroidUtilities
import com.ixvafen.imapi.entity.KbxxMsg
import com.ixvafen.kongbai.R

/** 撤回的消息：居中一行撤回提示（ChatAdapter 把撤回的消息都交给它）。 */
class KbxxRevokeProvider : BaseItemProvider<KbxxUIChatMsgItemEntity>() {
    override val itemViewType: Int get() = VIEW_TYPE
    override val layoutId: Int get() = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val notice = TextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(ContextCompat.getColor(parent.context, R.color.tx_text_secondary))
            setPadding(0, AndroidUtilities.dp(8f), 0, AndroidUtilities.dp(8f))
        }
        return BaseViewHolder(notice)
    }

    override fun convert(helper: BaseViewHolder, item: KbxxUIChatMsgItemEntity) {
        (helper.itemView as TextView).text = showRevokeMsg(item.imMsg)
    }

    companion object {
        /** 撤回的消息在列表里的条目类型 */
        const val VIEW_TYPE = -4

        /** 撤回提示：自己撤回的是「你撤回了一条消息」，别人的带上对方的备注或名字。 */
        fun showRevokeMsg(msg: KbxxMsg): String {
            val context = AppContextHolder.get()
            // Kotlin == compares the uids by value, so a message from the current user uses the
            // self wording; two null uids also match.
            if (msg.fromUID == KbxxConfig.getInstance().uid) return context.getString(R.string.tx_msg_revoked_self)
            val from = msg.from
            // The name falls back from a non-empty remark to the channel name to an empty string.
            // For example, remark "" and channel name "x" give "x", and a message with no sender
            // info gives "".
            val name = from?.channelRemark?.takeIf { it.isNotEmpty() } ?: from?.channelName ?: ""
            return context.getString(R.string.tx_msg_revoked_other, name)
        }
    }
}
