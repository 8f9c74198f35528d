package com.ixvafen.base.msgitem

/** Which side of the chat a message item belongs to. */
enum class KbxxChatIteMsgFromType {
    SEND,
    RECEIVED,
}
