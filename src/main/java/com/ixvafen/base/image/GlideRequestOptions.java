/*
 * Supplies the base Glide request options used by the image loaders. One eagerly created instance
 * returns a fresh RequestOptions on each call, so a caller can chain overrides without changing
 * what other callers get.
 */
package com.ixvafen.base.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixvafen.base.ui.R;

public final class GlideRequestOptions {
    private static final GlideRequestOptions instance = new GlideRequestOptions();

    private GlideRequestOptions() {
    }

    public static GlideRequestOptions getInstance() {
        return instance;
    }

    /** Grey placeholder and error image, automatic disk caching; callers may override either. */
    public RequestOptions normalRequestOption() {
        return new RequestOptions()
                .placeholder(R.drawable.default_view_bg)
                .error(R.drawable.default_view_bg)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }
}
