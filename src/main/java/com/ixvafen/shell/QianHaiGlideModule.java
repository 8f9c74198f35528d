package com.ixvafen.shell;

import android.content.Context;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.f_2;
import com.ixvafen.base.image.MediaImageCache;

/**
 * Annotated so Glide's annotation processor finds this module at build time.
 */
@GlideModule
public final class QianHaiGlideModule extends x2.a_2 {
    @Override
    public void b(Context context, f_2 builder) {
        MediaImageCache.configure(context, builder);
    }
}
