/*
 * Holds a channel identifier string and a channel type byte that defaults to 1.
 */
package com.ixvafen.customerservice.entity

class ChatInfo {
    var channel_id: String = ""
    var channel_type: Byte = 1
}
