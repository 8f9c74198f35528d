/*
 * String tags naming chat content span kinds: mention, link and bot command.
 */
package com.ixvafen.base.msg

class ChatContentSpanType {
    companion object {
        @JvmStatic
        val mention = "mention"
        @JvmStatic
        val link = "link"
        @JvmStatic
        val botCommand = "bot_command"
    }
}
