/*
 * Holds the fields of an offline call message; the protocol defaults to 1.
 */
package com.ixvafen.rtc.entity

class RtcOfflineMsg(
    val channelId: String,
    val channelType: Byte,
    val invokeUID: String,
    val callType: Int,
    val protocol: Int = 1
)
