/*
 * Measures and deletes directory trees and adds up bytes, file counts and skipped entries as Usage
 * values combined with plus. scanRoots removes duplicate and nested roots, then walks each
 * remaining root with measureFile, and every walk shares one entry counter. AppCacheDirectory
 * empties one named child of a fixed boundary directory. Both walks stop past depth 64 or an entry
 * limit and skip any entry whose canonical path differs from its absolute path. They also turn IO
 * and security errors into skips, but an interrupted thread gets an InterruptedException.
 */
package com.ixvafen.uikit.setting

import java.io.File
import java.io.IOException

object StorageScanner {
    class AppCacheDirectory(private val boundary: File, name: String) {
        /**
         * Captured once, so verifyBoundary can detect a boundary that later resolves somewhere
         * else.
         */
        private val canonicalBoundary: File = boundary.canonicalFile

        init {
            // Allowing only letters, digits, underscore and hyphen rules out separators and dots,
            // so cacheDir is always a direct child; any other name throws
            // IllegalArgumentException.
            require(name.matches(Regex("[A-Za-z0-9_-]+")))
        }

        val cacheDir: File = File(canonicalBoundary, name)

        /**
         * Deletes the contents but leaves the cache directory itself in place; a missing directory
         * gives an empty Usage, and one that cannot be listed gives skipped = 1.
         */
        fun clearAll(): Usage {
            verifyBoundary()
            // A one-element array works as a counter that every recursive call shares, with a
            // fixed limit of 100,000.
            val counter = intArrayOf(0)
            return if (!cacheDir.exists()) {
                Usage()
            } else {
                cacheDir.listFiles()?.fold(Usage()) { usage, file ->
                    usage + deleteRecursively(counter, file)
                } ?: Usage(skipped = 1)
            }
        }

        private fun deleteRecursively(entriesSeen: IntArray, file: File, depth: Int = 0): Usage {
            if (Thread.currentThread().isInterrupted) {
                throw InterruptedException()
            }
            entriesSeen[0]++
            if (entriesSeen[0] > 100_000 || depth > 64) {
                return Usage(skipped = 1)
            }
            return try {
                verifyBoundary()
                // Only touch entries inside the cache directory that are not links
                val relativePath = file.absolutePath.startsWith(cacheDir.absolutePath + File.separator)
                if (!relativePath || file.canonicalFile != file.absoluteFile) {
                    return Usage(skipped = 1)
                }
                when {
                    !file.exists() -> Usage()
                    file.isDirectory -> {
                        val children = file.listFiles() ?: return Usage(skipped = 1)
                        val childUsage = children.fold(Usage()) { usage, child -> usage + deleteRecursively(entriesSeen, child, depth + 1) }
                        // The directory itself is removed only when nothing inside it was skipped
                        if (childUsage.skipped == 0 && !file.delete() && file.exists()) {
                            childUsage + Usage(skipped = 1)
                        } else {
                            childUsage
                        }
                    }
                    file.isFile -> {
                        // The length is read before deleting because it cannot be read afterwards,
                        // and a negative value is clamped to 0.
                        val bytes = file.length().coerceAtLeast(0)
                        verifyBoundary()
                        // The link check is repeated at the moment of deletion, not only on entry.
                        if (file.canonicalFile == file.absoluteFile && file.delete()) Usage(bytes = bytes, files = 1) else Usage(skipped = 1)
                    }
                    else -> Usage(skipped = 1)
                }
            } catch (e: IOException) {
                Usage(skipped = 1)
            } catch (e: SecurityException) {
                Usage(skipped = 1)
            }
        }

        /**
         * Throws IllegalStateException if the boundary now resolves elsewhere, if cacheDir is a
         * link, or if cacheDir's parent is not the canonical boundary.
         */
        fun verifyBoundary() {
            check(boundary.canonicalFile == canonicalBoundary) { "Storage root changed" }
            check(cacheDir.canonicalFile == cacheDir.absoluteFile) { "Cache directory is a link" }
            check(cacheDir.parentFile == canonicalBoundary) { "Cache boundary mismatch" }
        }
    }

    /**
     * Orders by path string length, so any ancestor root comes before its descendants.
     */
    private class FileSizeComparator : Comparator<File> {
        override fun compare(left: File, right: File): Int {
            return compareValues(left.path.length, right.path.length)
        }
    }

    data class Usage(val bytes: Long = 0, val files: Int = 0, val skipped: Int = 0) {
        operator fun plus(other: Usage): Usage =
            Usage(
                saturatedAdd(bytes, other.bytes),
                files + other.files,
                skipped + other.skipped,
            )
    }

    // Adds two sizes, clamping at Long.MAX_VALUE instead of overflowing
    private fun saturatedAdd(left: Long, right: Long): Long =
        if (Long.MAX_VALUE - left < right) Long.MAX_VALUE else left + right

    /**
     * maxEntries is shared across all roots. Example: /a, /a/b and /ab sort to /a, /ab, /a/b; /ab
     * is kept because it does not start with "/a/", while /a/b is dropped.
     */
    fun scanRoots(roots: List<File>, maxEntries: Int = 100_000): Usage {
        val normalizedRoots = roots.map(File::getAbsoluteFile).distinctBy(File::getPath).sortedWith(FileSizeComparator())
        // Roots nested inside an already kept root are dropped so nothing is counted twice
        val topLevelRoots = normalizedRoots.fold(mutableListOf<File>()) { parents, root ->
            if (parents.none { root.path.startsWith(it.path + File.separator) }) {
                parents.add(root)
            }
            parents
        }
        val entriesSeen = intArrayOf(0)
        return topLevelRoots.map { measureFile(entriesSeen, maxEntries, it) }
            .fold(Usage()) { usage, root -> usage + root }
    }

    /**
     * A root or entry that is a link is skipped whole, and a missing entry adds nothing.
     */
    private fun measureFile(entriesSeen: IntArray, maxEntries: Int, file: File, depth: Int = 0): Usage {
        if (Thread.currentThread().isInterrupted) {
            throw InterruptedException()
        }
        entriesSeen[0]++
        if (entriesSeen[0] > maxEntries || depth > 64) {
            return Usage(skipped = 1)
        }
        return try {
            if (file.canonicalFile != file.absoluteFile) return Usage(skipped = 1)
            when {
                !file.exists() -> Usage()
                file.isFile -> Usage(bytes = file.length().coerceAtLeast(0), files = 1)
                file.isDirectory -> {
                    val children = file.listFiles() ?: return Usage(skipped = 1)
                    var usage = Usage()
                    for (child in children) {
                        usage += measureFile(entriesSeen, maxEntries, child, depth + 1)
                    }
                    usage
                }
                else -> Usage(skipped = 1)
            }
        } catch (e: IOException) {
            Usage(skipped = 1)
        } catch (e: SecurityException) {
            Usage(skipped = 1)
        }
    }
}
