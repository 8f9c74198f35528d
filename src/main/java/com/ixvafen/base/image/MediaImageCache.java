/*
 * Ties Glide's disk cache to a generation counter so that clearing the cache makes older request
 * signatures unusable. signature() hands out an Epoch key holding the current generation.
 * GuardedDiskCache checks each key under the GATE lock and skips get, put and delete while a clear
 * runs or when an Epoch no longer matches. clear(Context) bumps the generation, clears Glide's
 * memory cache on the main thread, waits, then clears the disk cache.
 */
package com.ixvafen.base.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

public final class MediaImageCache {
    private static final Object GATE = new Object();
    /**
     * Stays true for the whole of clear(Context); while it is true, every guarded cache call is
     * refused.
     */
    private static volatile boolean clearing = false;
    /**
     * Bumped once per clear and written only while GATE is held.
     */
    private static long generation = 0;

    public static boolean isClearingFlag() {
        return clearing;
    }

    public static Object getGate() {
        return GATE;
    }

    public static long getGeneration() {
        return generation;
    }

    public static boolean isClearing() {
        return clearing;
    }

    public static boolean isCurrentEpoch(Key key) {
        return current(key);
    }

    // Returns false while clearing or when the key is a stale Epoch.
    private static boolean current(Key key) {
        // While a clear runs, a guarded get reports a miss and put and delete do nothing.
        if (clearing) return false;
        try {
            // The digest is thrown away; the call only runs the key's own check, so any key that
            // digests an Epoch inside it also surfaces Stale here.
            key.updateDiskCacheKey(MessageDigest.getInstance("SHA-256"));
            return true;
        } catch (Stale e) {
            return false;
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required algorithm in the standard library, so this branch is treated
            // as impossible.
            throw new AssertionError(e);
        }
    }

    public static final class Epoch implements Key {
        final long value;

        public Epoch(long value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Epoch && ((Epoch) o).value == value;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(value);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest digest) {
            // For example, signature() at generation 3 yields Epoch(3); after one clear,
            // generation is 4, and 3 != 4 throws. It also throws during a clear even when the
            // value matches.
            if (value != MediaImageCache.getGeneration() || MediaImageCache.isClearingFlag())
                throw new Stale();
            // Digests the 8-byte big-endian value, so each generation yields a distinct key.
            digest.update(ByteBuffer.allocate(8).putLong(value).array());
        }
    }

    /**
     * Its private constructor means only code inside MediaImageCache can create it.
     */
    public static final class Stale extends RuntimeException {
        private Stale() {
        }
    }

    /**
     * Taking GATE keeps the read from interleaving with clear's increment.
     */
    public static Key signature() {
        synchronized (GATE) {
            return new Epoch(generation);
        }
    }

    public static void configure(Context context, GlideBuilder builder) {
        // Glide calls this factory when it builds its disk cache; the LRU cache underneath is
        // capped at 250 MiB (262,144,000 bytes).
        builder.setDiskCache(() ->
                new GuardedDiskCache(
                        DiskLruCacheWrapper.create(
                                new File(context.getCacheDir(), "image_manager_disk_cache"),
                                250L * 1024 * 1024
                        )
                )
        );
    }

    public static final class GuardedDiskCache implements DiskCache {
        final DiskCache delegate;

        public GuardedDiskCache(DiskCache delegate) {
            this.delegate = delegate;
        }

        @Override
        public File get(Key key) {
            synchronized (GATE) {
                // GATE is held across both the check and the delegate call, so a clear cannot
                // start between them; null is the DiskCache contract for a miss.
                return isCurrentEpoch(key) ? delegate.get(key) : null;
            }
        }

        @Override
        public void put(Key key, Writer writer) {
            synchronized (GATE) {
                if (isCurrentEpoch(key)) delegate.put(key, writer);
            }
        }

        @Override
        public void delete(Key key) {
            synchronized (GATE) {
                if (isCurrentEpoch(key)) delegate.delete(key);
            }
        }

        @Override
        public void clear() {
            synchronized (GATE) {
                // Not guarded, so clearDiskCache still works while clearing is true.
                delegate.clear();
            }
        }
    }

    /**
     * The class lock keeps two clears from overlapping.
     */
    public static synchronized void clear(Context context) throws Exception {
        // Blocks calls from the main thread: the method waits for a task posted to that thread,
        // which could not run, so the wait would always time out.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Clear on worker thread");
        }
        final FutureTask<Object> clearTask;
        // Setting the flag and bumping the generation together makes every earlier signature stale
        // at once.
        synchronized (GATE) {
            clearing = true;
            generation++;
        }
        try {
            clearTask = new FutureTask<>(() -> {
                Glide.get(context).clearMemory();
                return null;
            });
            // Glide requires clearMemory to run on the main thread, so the task is posted there
            // and awaited, throwing TimeoutException after 15 seconds.
            new Handler(Looper.getMainLooper()).post(clearTask);
            clearTask.get(15, TimeUnit.SECONDS);
            // Glide requires clearDiskCache off the main thread, which the earlier check ensures.
            Glide.get(context).clearDiskCache();
        } catch (Throwable t) {
            // On any failure the flag is reset before rethrowing; the bumped generation stays, so
            // old signatures remain stale.
            synchronized (GATE) {
                clearing = false;
            }
            throw t;
        }
        synchronized (GATE) {
            clearing = false;
        }
    }
}
