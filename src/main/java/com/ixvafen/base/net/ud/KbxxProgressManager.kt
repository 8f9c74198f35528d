/*
 * A lazily created single instance keeps the latest percentage for each tag in a concurrent map.
 * Null tags are ignored, and values below 0 are stored as 0.
 */
package com.ixvafen.base.net.ud

import java.util.concurrent.ConcurrentHashMap

/**
 * 上传进度：按调用方给的标识记下最新百分比（0–100），到 100 即视为完成而清掉。
 */
class KbxxProgressManager private constructor() {
    private val progress = ConcurrentHashMap<Any, Int>()

    fun seekProgress(tag: Any?, pct: Int) {
        if (tag == null) return
        if (pct >= 100) progress.remove(tag) else progress[tag] = pct.coerceAtLeast(0)
    }

    companion object {
        private val manager by lazy { KbxxProgressManager() }

        fun getInstance(): KbxxProgressManager = manager
    }
}
