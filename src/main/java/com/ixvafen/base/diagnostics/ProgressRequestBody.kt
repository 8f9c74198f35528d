/*
 * Sends a JSON byte array in 8192-byte chunks and passes (sent, total) to the callback at the
 * start and whenever the whole percentage changes.
 */
package com.ixvafen.base.diagnostics

import kotlin.math.min
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class ProgressRequestBody(
    private val bytes: ByteArray,
    private val progress: (Long, Long) -> Unit,
) : RequestBody() {
    override fun contentType() = "application/json; charset=utf-8".toMediaType()
    override fun contentLength(): Long = bytes.size.toLong()
    /**
     * Tells OkHttp not to write this body a second time.
     */
    override fun isOneShot(): Boolean = true

    override fun writeTo(sink: BufferedSink) {
        progress(0, contentLength())
        var offset = 0
        var lastPercent = -1
        while (offset < bytes.size) {
            val count = min(8192, bytes.size - offset)
            sink.write(bytes, offset, count)
            offset += count
            // Report only when the whole percentage changes.
            val percent = (offset * 100L / bytes.size).toInt()
            if (percent != lastPercent) {
                lastPercent = percent
                progress(offset.toLong(), contentLength())
            }
        }
    }
}
