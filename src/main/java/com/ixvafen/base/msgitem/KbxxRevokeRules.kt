/*
 * Pure check for withdrawing a message: manager rights skip the ownership and delivery test, and
 * internal accounts skip the time window.
 */
package com.ixvafen.base.msgitem

/**
 * 撤回规则：仅群管理员或自己发送成功的消息可撤回；内部账号不受时限约束，
 * 其余情况须在 120 秒窗口内撤回。
 */
object KbxxRevokeRules {
    const val WINDOW_SECONDS = 120L

    fun canWithdraw(
        own: Boolean,
        sendSuccess: Boolean,
        timestampSeconds: Long,
        nowSeconds: Long,
        groupManager: Boolean,
        internalAccount: Boolean,
    ): Boolean {
        if (!groupManager && (!own || !sendSuccess)) return false
        if (internalAccount) return true
        val elapsed = nowSeconds - timestampSeconds
        // For a message sent at 1000, a now of 1119 allows withdrawal, while 1120 or any now
        // earlier than the timestamp refuses it.
        return !(elapsed < 0 || elapsed >= WINDOW_SECONDS)
    }
}
