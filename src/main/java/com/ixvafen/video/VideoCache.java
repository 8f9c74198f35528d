/*
 * Keeps a per-user video cache in the app cache directory, with each file named by the SHA-256 hex
 * of its url plus ".mp4". configure sets the player proxy's size limit and file naming, and
 * completed and directory use the same names to find finished files. clear releases playback on
 * the main looper, shuts down the proxy and deletes the whole cache tree. copyForExport copies a
 * cached or local file into a temp file from exportFile. Both hold FILE_LOCK, so an export copy
 * never overlaps a deletion.
 */
package com.ixvafen.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixvafen.base.config.KbxxConfig;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** App-private video cache reads, writes and deletion. */
public final class VideoCache {

    public static final String DIRECTORY = "video_cache";
    /**
     * 512 × 1024 × 1024 = 536,870,912 bytes.
     */
    public static final long MAX_BYTES = 512L * 1024 * 1024;
    public static final Object FILE_LOCK = new Object();

    /**
     * Volatile, so isClearing reads the current value from any thread without taking FILE_LOCK.
     */
    private static volatile boolean clearing;

    private VideoCache() {
    }

    /** Stops playback and removes the proxy and completed cache files. */
    public static void clear(Context context) throws Exception {
        synchronized (FILE_LOCK) {
            clearing = true;
            try {
                FutureTask<Void> release = new FutureTask<>(() -> {
                    GSYVideoManager.releaseAllVideos();
                    return null;
                });
                // The release runs on the main looper while this thread blocks on get. The caller
                // must therefore be off the main thread, or get times out after 15 seconds and
                // clear throws before deleting anything.
                new Handler(Looper.getMainLooper()).post(release);
                release.get(15, TimeUnit.SECONDS);
                // Shuts down the proxy for the current user's directory and drops the manager's
                // proxy reference, so no server keeps writing into files that are about to be
                // deleted.
                ProxyCacheManager.getProxy(context.getApplicationContext(), directory(context)).shutdown();
                ProxyCacheManager.instance().setProxy(null);
                // Deletes the root video_cache directory, which removes the subdirectories of
                // every uid, not only the current one.
                delete(new File(context.getCacheDir(), DIRECTORY));
            } finally {
                // Runs even when the release times out or delete throws, so the flag never stays
                // set.
                clearing = false;
            }
        }
    }

    /** Returns the completed cache file for the url, or null, and refreshes its modification time. */
    public static File completed(Context context, String url) {
        // Applies the naming first, so the name built below matches the one the proxy writes.
        configure();
        File directory = directory(context);
        File file = new File(directory, hash(url) + ".mp4");
        // A zero-length file counts as not cached.
        if (!file.isFile() || file.length() == 0) return null;
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    /** Applies the cache size limit and file naming to the proxy cache. */
    public static void configure() {
        // These are static library settings, so they apply to the whole process.
        ProxyCacheManager.DEFAULT_MAX_SIZE = MAX_BYTES;
        ProxyCacheManager.setFileNameGenerator(url -> hash(url) + ".mp4");
    }

    /** Copies one completed cached source into a fresh export file. */
    public static boolean copyForExport(Context context, String source, File destination) throws IOException {
        synchronized (FILE_LOCK) {
            File input = source.startsWith("http") ? completed(context, source)
                    : new File(source.replaceFirst("^file:/+", "/"));
            if (input == null || !input.isFile()) return false;
            try (InputStream stream = new FileInputStream(input);
                    OutputStream output = new FileOutputStream(destination)) {
                byte[] buffer = new byte[32 * 1024];
                int read;
                while ((read = stream.read(buffer)) != -1) output.write(buffer, 0, read);
            }
            // An empty source produces an empty destination, which is reported as false.
            return destination.length() > 0;
        }
    }

    /** Recursively deletes a file or directory, refusing entries that resolve outside their parent. */
    private static void delete(File file) throws IOException {
        if (!file.exists()) return;
        File[] children = file.listFiles();
        // listFiles returns null for a directory it cannot read, so the directory is not treated
        // as empty.
        if (file.isDirectory() && children == null) throw new IOException("Cannot read video cache");
        if (children != null) for (File child : children) {
            // Compares canonical paths, so a symlink whose target lies outside the directory being
            // cleared stops the deletion.
            if (!child.getCanonicalFile().getParentFile().equals(file.getCanonicalFile())) {
                throw new IOException("Unexpected video cache path");
            }
            delete(child);
        }
        if (!file.delete()) throw new IOException("Cannot clear video cache");
    }

    public static File directory(Context context) {
        String uid = KbxxConfig.getInstance().getUid();
        // A null uid hashes like an empty one, so all such users share one subdirectory.
        return new File(new File(context.getCacheDir(), DIRECTORY), hash(uid == null ? "" : uid));
    }

    public static boolean isClearing() {
        return clearing;
    }

    public static File exportFile(Context context) throws IOException {
        File directory = new File(context.getNoBackupFilesDir(), "media_exports");
        if (!directory.isDirectory() && !directory.mkdirs()) throw new IOException("Cannot create export directory");
        // createTempFile picks a unique name of the form video-<random>.mp4, so earlier exports
        // are never overwritten.
        return File.createTempFile("video-", ".mp4", directory);
    }

    private static String hash(String source) {
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder value = new StringBuilder();
            // Each byte becomes two lowercase hex digits, giving 64 characters for the 32-byte
            // digest.
            for (byte item : bytes) value.append(String.format(Locale.ROOT, "%02x", item & 0xff));
            return value.toString();
        } catch (NoSuchAlgorithmException error) {
            throw new IllegalStateException(error);
        }
    }
}
