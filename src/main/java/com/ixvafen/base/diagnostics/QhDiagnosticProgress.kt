package com.ixvafen.base.diagnostics

data class QhDiagnosticProgress(
    val index: Int,
    val total: Int,
    val sentBytes: Long,
    val totalBytes: Long,
    val confirmed: Boolean = false,
) {
    // All bytes were sent but the upload is not confirmed yet.
    val isComplete: Boolean get() = !confirmed && totalBytes > 0 && sentBytes >= totalBytes
    /**
     * index is 1-based. For example, file 2 of 4 at 50% gives (100 + 50) / 4 = 37.
     */
    val overallPercent: Int get() = ((index - 1) * 100 + filePercent) / total
    /**
     * This stays at 99 or below until the upload is confirmed, so 100 always means confirmed.
     */
    val filePercent: Int get() = when {
        confirmed -> 100
        totalBytes == 0L -> 0
        else -> (sentBytes * 100 / totalBytes).toInt().coerceIn(0, 99)
    }
}
