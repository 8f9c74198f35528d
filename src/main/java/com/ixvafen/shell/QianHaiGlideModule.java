/*
 * Supplies app-wide Glide options by passing the builder and context to MediaImageCache.configure
 * when Glide sets itself up.
 */
package com.ixvafen.shell;

import android.content.Context;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;
import com.ixvafen.base.image.MediaImageCache;

@GlideModule
public final class QianHaiGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MediaImageCache.configure(context, builder);
    }
}
