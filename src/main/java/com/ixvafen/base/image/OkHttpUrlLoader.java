/*
 * Plugs OkHttp into Glide as the loader for GlideUrl models. The Factory gives each loader it
 * builds one Call.Factory, and each load becomes an OkHttpStreamFetcher that streams the response
 * body. With the no-argument Factory, a single OkHttpClient is created lazily and shared by every
 * such factory.
 */
package com.ixvafen.base.image;

import androidx.annotation.NonNull;

import java.io.InputStream;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory client;

    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
                                          @NonNull Options options) {
        // The model itself is the cache key, so the GlideUrl's getCacheKey (such as
        // MyGlideUrlWithId's) decides cache identity.
        return new LoadData<>(model, new OkHttpStreamFetcher(client, model));
    }

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.client = client;
    }

    public boolean handles(@NonNull GlideUrl url) {
        // Accepts every GlideUrl, whatever its scheme or host.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private static volatile Call.Factory internalClient;
        private final Call.Factory client;

        private static Call.Factory getInternalClient() {
            // Double-checked locking on the volatile field creates only one client, even when
            // factories are built concurrently.
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = new OkHttpClient();
                    }
                }
            }
            return internalClient;
        }

        public Factory() {
            this(getInternalClient());
        }

        public Factory(@NonNull Call.Factory client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
        }
    }
}
