/*
 * Streams a picked image into an upload body while OkHttp writes the request. The body enforces an
 * 8 MB byte limit, JPEG or PNG format and a 16,000,000-pixel cap. A violation is thrown as
 * Rejected, an IOException carrying a Problem, so the call fails and ApiCallback turns the
 * Problem's code and explanation into a Failure. isValidMedia applies the same limits to
 * CommunityModels.Media records.
 */
package com.ixvafen.travel.data

import android.content.ContentResolver
import android.graphics.BitmapFactory
import android.net.Uri
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/** Builds size- and format-checked image upload bodies and validates uploaded media records. */
object TravelImageUpload {
    private const val MAX_BYTES = 8 * 1024 * 1024
    private const val MAX_PIXELS = 16_000_000L
    fun createRequestBody(resolver: ContentResolver, uri: String): RequestBody = this.buildRequestBody({ this.openStream(resolver, uri) }, { value -> this.readImageInfo(value) })

    /**
     * Reading, checking and writing all happen inside writeTo, so nothing is read until the
     * request is sent, and each write reopens the stream through open.
     */
    fun buildRequestBody(open: () -> InputStream?, inspect: (ByteArray) -> Info): RequestBody {
        return object : RequestBody() {
            override fun contentType(): MediaType = "application/octet-stream".toMediaType()
            @Throws(IOException::class)
            override fun writeTo(sink: BufferedSink) {
                val bytes = try {
                    val stream = open() ?: throw TravelImageUpload.Rejected(TravelImageUpload.Problem.UNREADABLE)
                    // Buffers at most 8 MB; a zero-length read falls back to a single-byte read.
                    stream.use { input ->
                        val out = ByteArrayOutputStream(8192)
                        val buffer = ByteArray(8192)
                        var n = input.read(buffer)
                        while (n >= 0) {
                            if (n != 0) {
                                // Rejects any chunk that would take the buffer past 8 MB before
                                // writing it. With 8,388,000 bytes held, 608 remain, so an
                                // 8192-byte read throws, while a file of exactly 8,388,608 bytes
                                // is accepted.
                                if (n > 8 * 1024 * 1024 - out.size()) throw Rejected(Problem.SIZE)
                                out.write(buffer, 0, n)
                            } else {
                                val single = input.read()
                                if (single < 0) break
                                if (out.size() == 8 * 1024 * 1024) throw Rejected(Problem.SIZE)
                                out.write(single)
                            }
                            n = input.read(buffer)
                        }
                        out.toByteArray()
                    }
                } catch (exception: TravelImageUpload.Rejected) {
                    throw exception
                } catch (exception: SecurityException) {
                    throw TravelImageUpload.Rejected(TravelImageUpload.Problem.UNREADABLE, exception)
                } catch (exception: IOException) {
                    throw TravelImageUpload.Rejected(TravelImageUpload.Problem.UNREADABLE, exception)
                }
                if (bytes.isEmpty()) throw TravelImageUpload.Rejected(TravelImageUpload.Problem.FORMAT)
                val info = inspect(bytes)
                if (!listOf("image/jpeg", "image/png").contains(info.mime)) throw TravelImageUpload.Rejected(TravelImageUpload.Problem.FORMAT)
                // Widening to Long keeps the product from overflowing Int. Example: 4000×4000 =
                // 16,000,000 passes, while 5000×4000 = 20,000,000 fails.
                if (info.width <= 0 || info.height <= 0 || info.width.toLong() * info.height > 16_000_000L) throw TravelImageUpload.Rejected(TravelImageUpload.Problem.DIMENSIONS)
                sink.write(bytes)
            }
        }
    }

    /**
     * A record passes only with a 32-character lowercase hex id, a JPEG or PNG mime, positive
     * dimensions within MAX_PIXELS and a size from 1 byte to MAX_BYTES. A null id becomes empty
     * and fails.
     */
    fun isValidMedia(media: CommunityModels.Media): Boolean = media.id.orEmpty().matches(Regex("[a-f0-9]{32}")) && listOf("image/jpeg", "image/png").contains(media.mime) && media.width > 0 && media.height > 0 && media.width.toLong() * media.height <= MAX_PIXELS && media.size in 1L..MAX_BYTES

    private fun openStream(resolver: ContentResolver, uri: String): InputStream? = resolver.openInputStream(Uri.parse(uri))
    private fun readImageInfo(bytes: ByteArray): Info {
        // inJustDecodeBounds reads only the header, so no bitmap is allocated. A failed decode
        // leaves outMimeType null, which buildRequestBody rejects as FORMAT.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        return Info(options.outMimeType, options.outWidth, options.outHeight)
    }

    data class Info(val mime: String?, val width: Int, val height: Int)
    enum class Problem(val code: String, val explanation: String) { UNREADABLE("image_unreadable", "图片不可读取，请重新选择"), SIZE("image_too_large", "图片超过 8 MB，请选择较小的图片"), FORMAT("image_format", "请选择可读取的 JPEG 或 PNG 图片"), DIMENSIONS("image_dimensions", "图片尺寸无效或超过 1600 万像素") }
    class Rejected(val problem: Problem, cause: Throwable? = null) : IOException(problem.explanation, cause)

}
