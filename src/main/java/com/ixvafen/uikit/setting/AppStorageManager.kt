/*
 * Reports the app's storage use and clears selected caches. getStorageStats takes device totals
 * from StatFs on the data directory and sizes each StorageCategory by scanning directory roots. On
 * Android O and later it takes the app total from StorageStatsManager; otherwise it scans
 * directories and APKs. getCategoryStats clears one category. Both methods share the canonical
 * directory fields set at construction, so paths can be compared by File equality, and WebView and
 * Glide work is posted to the main thread and waited on.
 */
package com.ixvafen.uikit.setting

import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StatFs
import android.os.storage.StorageManager
import android.webkit.WebView
import com.bumptech.glide.Glide
import com.ixvafen.base.image.MediaImageCache
import com.ixvafen.base.net.OkHttpUtils
import com.ixvafen.uikit.setting.StorageScanner.AppCacheDirectory
import com.ixvafen.video.VideoCache
import java.io.File
import java.io.IOException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

class AppStorageManager(context: Context) : StorageSizeProvider {
    private val appContext = context.applicationContext
    /**
     * Canonical paths resolve symlinks, so the temporary-root filter and the OkHttp directory
     * check compare paths in the same form.
     */
    private val dataDir = File(appContext.applicationInfo.dataDir).canonicalFile
    private val cacheDir = appContext.cacheDir.canonicalFile
    /**
     * Entries for unavailable volumes can be null and are dropped.
     */
    private val externalFilesDirs = appContext.getExternalFilesDirs(null).mapNotNull { it?.canonicalFile }
    private val externalCacheDirs = appContext.externalCacheDirs.mapNotNull { it?.canonicalFile }
    private val imageCacheDir = AppCacheDirectory(cacheDir, "image_manager_disk_cache")
    private val httpCacheDir = AppCacheDirectory(cacheDir, "HttpCache")
    private val videoCacheDir = AppCacheDirectory(cacheDir, "video_cache")
    /**
     * There is one avatar directory per external files volume, and the FILES scan leaves these out
     * by name.
     */
    private val avatarCacheDirs = externalFilesDirs.map { AppCacheDirectory(it, "imAvatars") }

    override fun getStorageStats(): StorageSnapshot {
        val statFs = StatFs(dataDir.path)
        val okHttpCache = OkHttpUtils.getInstance().okHttpClient.cache
        val imageEntry = buildCategory(StorageCategory.IMAGES, listOf(imageCacheDir.cacheDir), true)
        val avatarEntry = buildCategory(StorageCategory.AVATARS, avatarCacheDirs.map { it.cacheDir }, true)
        val videoEntry = buildCategory(StorageCategory.VIDEOS, listOf(videoCacheDir.cacheDir), true)
        // The size comes from the OkHttp cache itself. With no cache configured the size is null
        // and the entry is not clearable.
        val networkEntry = StorageEntry(StorageCategory.NETWORK, okHttpCache?.size(), okHttpCache != null)
        val webEntry = StorageEntry(StorageCategory.WEB, null, true)
        // Takes every child of the cache directory except the three dedicated caches, plus the
        // external cache dirs, so bytes already counted under IMAGES, NETWORK or VIDEOS are not
        // counted twice. For example, children image_manager_disk_cache, HttpCache and tmp leave
        // only tmp.
        val temporaryRoots = listChildren(cacheDir)
            .filterNot { it == imageCacheDir.cacheDir || it == httpCacheDir.cacheDir || it == videoCacheDir.cacheDir } +
            externalCacheDirs
        val temporaryEntry = buildCategory(StorageCategory.TEMPORARY, temporaryRoots, false)
        val databaseEntry = buildCategory(StorageCategory.DATABASES, listOf(File(dataDir, "databases")), false)
        val fileEntry = buildCategory(
            StorageCategory.FILES,
            listOf(appContext.filesDir.canonicalFile) +
                    externalFilesDirs.flatMap { root -> listChildren(root).filterNot { it.name == "imAvatars" } },
            false
        )
        val entries = listOf(imageEntry, avatarEntry, videoEntry, networkEntry, webEntry, temporaryEntry, databaseEntry, fileEntry)
        var appUsed: Long?
        var estimated: Boolean
        // System stats give appBytes plus dataBytes and mark the total exact. Any exception, or an
        // older release, leaves it null and estimated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val statsManager = appContext.getSystemService(StorageStatsManager::class.java)
                val storageManager = appContext.getSystemService(
                    StorageManager::class.java
                )
                val stats = statsManager.queryStatsForPackage(
                    storageManager.getUuidForPath(dataDir),
                    appContext.packageName,
                    Process.myUserHandle()
                )
                appUsed = stats.appBytes + stats.dataBytes
                estimated = false
            } catch (_: Exception) {
                appUsed = null
                estimated = true
            }
        } else {
            appUsed = null
            estimated = true
        }
        if (appUsed == null) {
            // Without system stats, estimate by scanning app directories and installed APKs
            val apkRoots = listOf(File(appContext.applicationInfo.sourceDir)) +
                    (appContext.applicationInfo.splitSourceDirs?.map(::File).orEmpty())
            appUsed = StorageScanner.scanRoots(listOf(dataDir) + externalFilesDirs + externalCacheDirs + apkRoots).bytes
        }
        return StorageSnapshot(statFs.totalBytes, statFs.availableBytes, appUsed.coerceAtLeast(0L), estimated, entries)
    }

    /**
     * Despite the name, this clears the given category. Only IMAGES, VIDEOS, AVATARS, NETWORK and
     * WEB are handled, and any other category throws IllegalArgumentException. Each verifyBoundary
     * call runs before its clear.
     */
    override fun getCategoryStats(category: StorageCategory): StorageClearResult {
        return when (category) {
            StorageCategory.IMAGES -> {
                imageCacheDir.verifyBoundary()
                MediaImageCache.clear(appContext)
                StorageClearResult()
            }
            StorageCategory.VIDEOS -> {
                videoCacheDir.verifyBoundary()
                VideoCache.clear(appContext)
                StorageClearResult()
            }
            StorageCategory.AVATARS -> {
                // Adds up the Usage returned by clearAll for each avatar root, and only its
                // skipped count reaches the result.
                val result = avatarCacheDirs.fold(StorageScanner.Usage()) { total, root -> total + root.clearAll() }
                runOnMainThread { clearGlideDiskCache() }
                StorageClearResult(result.skipped)
            }
            StorageCategory.NETWORK -> {
                httpCacheDir.verifyBoundary()
                // requireNotNull throws when the client has no cache, and check throws when its
                // directory is not the HttpCache directory, so evictAll runs only on that
                // directory.
                val okHttpCache = requireNotNull(OkHttpUtils.getInstance().okHttpClient.cache)
                check(okHttpCache.directory.canonicalFile == httpCacheDir.cacheDir)
                okHttpCache.evictAll()
                StorageClearResult()
            }
            StorageCategory.WEB -> {
                runOnMainThread { clearWebViewCache() }
                StorageClearResult(requested = true)
            }
            else -> throw IllegalArgumentException("Protected app data cannot be cleared here")
        }
    }

    private fun clearGlideDiskCache() {
        Glide.get(appContext).clearMemory()
    }

    private fun clearWebViewCache() {
        // A short-lived WebView is created only to call clearCache(true), which includes disk
        // files. destroy runs in finally, so the WebView is released even if clearing throws.
        val webView = WebView(appContext)
        try {
            webView.clearCache(true)
        } finally {
            webView.destroy()
        }
    }

    // Posts the action to the main thread and waits up to 15 seconds for it to finish
    private fun runOnMainThread(action: () -> Unit) {
        // get throws TimeoutException after 15 seconds and ExecutionException if the action
        // throws. cancel(false) then stops a still-queued task from running later, without
        // interrupting one already running.
        val task = FutureTask(action)
        Handler(Looper.getMainLooper()).post(task)
        try {
            task.get(15, TimeUnit.SECONDS)
        } finally {
            task.cancel(false)
        }
    }

    private fun listChildren(root: File): List<File> {
        // A missing root counts as empty, but an existing root that cannot be listed throws
        // IOException, which propagates out of getStorageStats.
        if (!root.exists()) return emptyList()
        return root.listFiles()?.toList() ?: throw IOException("Storage directory unavailable")
    }

    private fun buildCategory(
        category: StorageCategory,
        roots: List<File>,
        clearable: Boolean
    ): StorageEntry {
        val result = StorageScanner.scanRoots(roots)
        // The fourth argument is true when the scan reported any skipped items.
        return StorageEntry(category, result.bytes, clearable, result.skipped > 0)
    }

}
