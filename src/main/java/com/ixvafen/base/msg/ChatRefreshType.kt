/*
 * Two chat refresh choices, ResetStatus and ResetData, with no behavior.
 */
package com.ixvafen.base.msg

enum class ChatRefreshType {
    ResetStatus,
    ResetData,
}
