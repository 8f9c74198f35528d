/*
 * Lists the states a download can be in, including pause and resume.
 */
package com.ixvafen.base.net.ud

enum class DownloadStatus {
    START,
    DOWNLOADING,
    ERROR,
    PAUSED,    // 下载暂停
    RESUME     // 下载恢复
}
