package com.ixvafen.base.diagnostics

internal object TextChunker {
    // Splits text into UTF-8 chunks of at most maxBytes bytes without cutting a multi-byte
    // character; blank chunks are dropped.
    fun splitUtf8(text: String, maxBytes: Int = 2097152): List<String> {
        require(maxBytes >= 4)
        val bytes = text.toByteArray(Charsets.UTF_8)
        val result = mutableListOf<String>()
        var start = 0
        while (start < bytes.size) {
            var end = minOf(start + maxBytes, bytes.size)
            // Steps back over UTF-8 continuation bytes (10xxxxxx) so a character is never split.
            // maxBytes >= 4 ensures a full character always fits, so end never falls back to
            // start.
            while (end < bytes.size && bytes[end].toInt() and 0xc0 == 0x80) end--
            String(bytes, start, end - start, Charsets.UTF_8).takeIf { it.isNotBlank() }?.let(result::add)
            start = end
        }
        return result
    }
}
