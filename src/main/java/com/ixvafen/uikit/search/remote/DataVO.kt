/*
 * Wraps one row of search results for a multi-type list. type tags the row as text, channel,
 * message, search or span, and decides which of channel, message or text the row uses. itemType
 * exposes that tag to the adapter.
 */
package com.ixvafen.uikit.search.remote

import com.ixvafen.base.entity.GlobalChannel
import com.ixvafen.base.entity.GlobalMessage
import com.chad.library.adapter.base.entity.MultiItemEntity

class DataVO : MultiItemEntity {
    companion object {
        const val TEXT = 0
        const val CHANNEL = 1
        const val MESSAGE = 2
        const val SEARCH = 3
        const val SPAN = -1
    }

    val type: Int
    val channel: GlobalChannel?
    val message: GlobalMessage?
    val text: String

    /**
     * Nothing here checks that type matches which of channel or message is non-null.
     */
    constructor(type: Int, channel: GlobalChannel?, message: GlobalMessage?, text: String) {
        this.type = type
        this.channel = channel
        this.message = message
        this.text = text
    }

    override val itemType: Int
        get() = type
}
