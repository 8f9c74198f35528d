package com.ixvafen.rtc.utils

import java.security.MessageDigest

object ChannelNameGenerator {
    /**
     * 通过双方 UID 生成唯一且对称的 P2P 频道名称
     * 规则：按字典序排序 UID -> 拼接 -> SHA-256 哈希 (前24字节) -> 前缀 p2p_
     */
    fun generateP2PChannelName(myUID: String, peerUID: String): String {
        // 1. 按字典序排序，确保 A(a,b) 和 B(b,a) 生成的名字一致
        val sortedUids = listOf(myUID, peerUID).sorted()
        val rawString = sortedUids.joinToString("\u0000") // 使用空字符隔离，防止 "A" + "BC" 与 "AB" + "C" 冲突

        // 2. 计算 SHA-256
        val digest = MessageDigest.getInstance("SHA-256")
        // Explicit UTF-8 keeps the hash independent of the platform default charset.
        val hashBytes = digest.digest(rawString.toByteArray(Charsets.UTF_8))

        // 3. 截取前 24 字节并转换为 Hex 字符串
        val shortHash = hashBytes.take(24).joinToString("") { "%02x".format(it) }

        // 24 bytes become 48 hex digits, so every returned name is 52 characters.
        return "p2p_$shortHash"
    }
}
