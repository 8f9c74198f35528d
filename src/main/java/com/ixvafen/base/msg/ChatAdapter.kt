/*
 * Providers are added only once, at construction, so a provider registered with
 * KbxxMsgItemViewManager after an adapter exists is not seen by that adapter.
 */
package com.ixvafen.base.msg

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.ixvafen.base.msgitem.KbxxMsgItemViewManager
import com.ixvafen.base.msgitem.KbxxUIChatMsgItemEntity
import com.ixvafen.base.msgitem.KbxxRevokeProvider
import com.ixvafen.base.msgitem.KbxxUnknownProvider

/**
 * 聊天消息列表：按消息类型选条目样式（KbxxMsgItemViewManager 里注册的），没有对应样式的类型用 -3（未知消息），撤回的消息用
 * 撤回提示（KbxxRevokeProvider）。
 */
class ChatAdapter(val conversationContext: IConversationContext) :
    BaseProviderMultiAdapter<KbxxUIChatMsgItemEntity>() {

    init {
        addItemProvider(KbxxUnknownProvider())
        addItemProvider(KbxxRevokeProvider())
        KbxxMsgItemViewManager.getInstance().chatItemProviders.forEach { addItemProvider(it) }
    }

    override fun getItemType(data: List<KbxxUIChatMsgItemEntity>, position: Int): Int {
        // The revoke check comes before the type lookup, so a revoked message of any type, say a
        // registered type 1, still shows as the revoke row (-4).
        if (data[position].imMsg.remoteExtra?.revoke == 1) return KbxxRevokeProvider.VIEW_TYPE
        val type = data[position].imMsg.type
        return if (getItemProvider(type) != null) type else -3
    }
}
