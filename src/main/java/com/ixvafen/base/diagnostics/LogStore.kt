/*
 * Stores log lines in up to three files per user, in a directory named by the SHA-256 hex of the
 * uid. Writing a line that would push 0.log past maxBytes (2 MiB by default) shifts 0.log to 1.log
 * and 1.log to 2.log and drops the old 2.log. After each write, all but the five most recently
 * written other user directories are deleted. Both methods are synchronized, so a read never
 * overlaps a rotation.
 */
package com.ixvafen.base.diagnostics

import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class LogStore(private val root: File, private val maxBytes: Int = 2_097_152) {
    @Synchronized
    fun append(uid: String, timestampMillis: Long, message: String) {
        val dir = File(root, hashUid(uid)).apply { mkdirs() }
        val line = (formatTimestamp(timestampMillis) + " " + message + "\n").toByteArray()
        val current = File(dir, "0.log")
        // Example: with 0.log at 2,097,100 bytes and a 100-byte line, the sum exceeds 2,097,152,
        // so files shift and the line starts a new 0.log.
        if (current.length() + line.size > maxBytes) {
            File(dir, "2.log").delete()
            for (index in 1 downTo 0) {
                val source = File(dir, "$index.log")
                // A failed rename throws IllegalStateException, which Diagnostics counts as a
                // dropped line.
                if (source.exists()) check(source.renameTo(File(dir, "${index + 1}.log")))
            }
        }
        current.appendBytes(line)
        // The directory's modification time orders the pruning below.
        dir.setLastModified(timestampMillis)
        // Keep only the five most recently written other uid directories.
        root.listFiles()?.filter { it.isDirectory && it != dir }?.sortedWith(compareByDescending<File> { it.lastModified() })
            ?.drop(5)
            ?.forEach { oldDir -> oldDir.listFiles()?.forEach { it.delete() }; oldDir.delete() }
    }

    @Synchronized
    fun readLogs(uid: String): List<String> {
        // Oldest rotated file first.
        return listOf("", uid).distinct().flatMap { scope ->
            (2 downTo 0).flatMap { index ->
                File(File(root, hashUid(scope)), "$index.log").takeIf { it.exists() }?.readText()
                    ?.let { TextChunker.splitUtf8(it) } ?: emptyList()
            }
        }
    }

    /**
     * 32 digest bytes become 64 hex characters, so the raw uid never appears in a path.
     */
    private fun hashUid(uid: String): String =
        MessageDigest.getInstance("SHA-256").digest(uid.toByteArray())
            .joinToString("") { "%02x".format(it) }

    private fun formatTimestamp(timestampMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date(timestampMillis))
}
