/*
 * Builds a Glide URL in which a version string replaces any uuid query parameter and is also added
 * to the cache key, so a new version loads under a new key.
 */
package com.ixvafen.base.image;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

public class MyGlideUrlWithId extends GlideUrl {
    private final String id;

    public MyGlideUrlWithId(String url, String uuid) {
        super(versionedUrl(url, uuid));
        id = uuid;
    }

    private static String versionedUrl(String url, String version) {
        // A null or empty version leaves both the URL and the cache key unchanged.
        if (TextUtils.isEmpty(version)) {
            return url;
        }
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            return url;
        }

        Uri parsed = Uri.parse(url);
        Uri.Builder builder = parsed.buildUpon().clearQuery();
        for (String name : parsed.getQueryParameterNames()) {
            if ("uuid".equals(name) || "avatar_version".equals(name)) {
                continue;
            }
            for (String value : parsed.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.appendQueryParameter("uuid", version).build().toString();
    }

    @Override
    public String getCacheKey() {
        if (!TextUtils.isEmpty(id)) {
            // Appending the id changes the key even for non-http URLs, which keep no uuid
            // parameter.
            return super.getCacheKey() + "#avatar=" + id;
        }
        return super.getCacheKey();
    }
}
