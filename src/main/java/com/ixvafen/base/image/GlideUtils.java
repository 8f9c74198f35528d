package com.ixvafen.base.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.ui.R;

public final class GlideUtils {
    private static final GlideUtils instance = new GlideUtils();

    private GlideUtils() {
    }

    public static GlideUtils getInstance() {
        return instance;
    }

    public void showImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(GlideRequestOptions.getInstance().normalRequestOption())
                .into(imageView);
    }

    /** A non-empty cache key versions the URL, so a changed avatar is fetched again. */
    public void showAvatarImg(Context context, String url, String avatarCacheKey, ImageView imageView) {
        showAvatarImg(context, url, avatarCacheKey, R.drawable.default_avatar_wechat, imageView);
    }

    public void showAvatarImg(Context context, String channelId, byte channelType, String avatarCacheKey, ImageView imageView) {
        showAvatarImg(context, KbxxApiConfig.getShowAvatar(channelId, channelType), avatarCacheKey,
                channelType == 2 ? R.drawable.default_group_avatar_wechat : R.drawable.default_avatar_wechat, imageView);
    }

    private void showAvatarImg(Context context, String url, String avatarCacheKey, int placeholder, ImageView imageView) {
        Object model = TextUtils.isEmpty(avatarCacheKey) ? url : new MyGlideUrlWithId(url, avatarCacheKey);
        Glide.with(context).load(model)
                .apply(GlideRequestOptions.getInstance().normalRequestOption())
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }
}
