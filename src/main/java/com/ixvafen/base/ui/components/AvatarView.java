/*
 * Rounded avatar widget made of an image, a hidden text view and a small badge.
 * showAvatar(KbxxChannel) binds through AvatarUpdates, so systemAvatarLoad runs with the stored
 * channel and again on every matching refresh. That step picks a built-in drawable or a URL, and
 * loadAvatar then fetches it through Glide, with a TravelAvatarDrawable placeholder when travel
 * appearance is on. The static display paths (default, travel placeholder, system icon) clear the
 * binding first, so a late refresh cannot overwrite them.
 */
package com.ixvafen.base.ui.components;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.config.KbxxConstants;
import com.ixvafen.base.image.GlideRequestOptions;
import com.ixvafen.base.image.GlideUtils;
import com.ixvafen.base.image.MyGlideUrlWithId;
import com.ixvafen.base.ui.R;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.base.utils.LayoutHelper;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxChannelType;

import java.io.File;

public class AvatarView extends FrameLayout {

    public ShapeableImageView imageView;
    public TextView badgeTv;

    public TextView defaultAvatarTv;
    private boolean travelAppearance;

    public AvatarView(Context context) {
        super(context);
        init();
    }

    /**
     * Skips destroyed Activities because Glide refuses to start requests for them. Any other
     * failure while clearing is ignored.
     */
    private void clearPendingAvatar() {
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        try {
            Glide.with(getContext()).clear(imageView);
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the cached file at cache dir + type + "_" + id; for example type 1 and id "abc" give
     * "<dir>1_abc". getAvatarURL reads the same path.
     */
    public static void clearCache(String channelId, byte channelType) {
        String localPath = KbxxConstants.avatarCacheDir + channelType + "_" + channelId;
        File file = new File(localPath);
        if (file.exists()) file.delete();
    }

    /**
     * A non-empty local file wins over the server address; a zero-length file counts as absent.
     */
    private String getAvatarURL(String channelId, byte channelType) {
        String localPath = KbxxConstants.avatarCacheDir + channelType + "_" + channelId;
        File file = new File(localPath);
        if (file.isFile() && file.length() > 0) {
            return localPath;
        }
        return KbxxApiConfig.getShowAvatar(channelId, channelType);
    }

    /**
     * Later children draw on top, so defaultAvatarTv covers the image and badge when visible.
     * setSize runs last because it edits layout params that exist only after addView.
     */
    private void init() {
        imageView = new ShapeableImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(AndroidUtilities.dp(0.1f), AndroidUtilities.dp(0.1f), AndroidUtilities.dp(0.1f), AndroidUtilities.dp(0.1f));
        imageView.setImageResource(R.drawable.default_view_bg);

        defaultAvatarTv = new TextView(getContext());
        defaultAvatarTv.setTextSize(20);
        defaultAvatarTv.setTextColor(Color.WHITE);
        defaultAvatarTv.setBackgroundResource(R.drawable.shape_rand);
        defaultAvatarTv.setTypeface(Typeface.DEFAULT_BOLD);
        defaultAvatarTv.setVisibility(GONE);
        defaultAvatarTv.setGravity(Gravity.CENTER);

        badgeTv = new TextView(getContext());
        badgeTv.setTextColor(Color.WHITE);
        badgeTv.setTextSize(9);
        badgeTv.setPadding(AndroidUtilities.dp(3), 0, AndroidUtilities.dp(3), 0);
        badgeTv.setVisibility(INVISIBLE);

        addView(imageView, LayoutHelper.createFrame(40, 40, Gravity.CENTER));
        addView(badgeTv, LayoutHelper.createFrame(-2, -2.0f, Gravity.BOTTOM | Gravity.END, 0, 0, 0, 0));
        addView(defaultAvatarTv, LayoutHelper.createFrame(40, 40, Gravity.CENTER));

        setSize(40);
    }

    public AvatarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns 0 when no built-in icon applies. The order matters: for a PERSONAL channel the
     * reserved ids are checked first, then robot, then category. So a robot whose category is
     * "visitor" gets the bot icon. Any CUSTOMER_SERVICE channel gets the service icon, and other
     * non-personal types stop at 0 before category is looked at.
     */
    @DrawableRes
    public static int systemAvatarRes(String channelId, byte channelType, String category, int robot) {
        if ("g_10000".equals(channelId) && channelType == KbxxChannelType.GROUP) {
            return R.drawable.np_avatar_sys_group;
        }
        if (channelType == KbxxChannelType.CUSTOMER_SERVICE) return R.drawable.np_avatar_sys_cs;
        if (channelType != KbxxChannelType.PERSONAL) return 0;
        if ("u_10000".equals(channelId)) return R.drawable.np_avatar_sys_notice;
        if ("fileHelper".equals(channelId)) return R.drawable.np_avatar_sys_file_helper;
        if (robot == 1) return R.drawable.np_avatar_sys_bot;
        if ("customerService".equals(category)) return R.drawable.np_avatar_sys_cs;
        if ("visitor".equals(category)) return R.drawable.np_avatar_sys_visitor;
        return 0;
    }

    /**
     * chatChannel is the caller's request; beanForChannelId is the stored or refreshed channel and
     * may be null.
     */
    private void systemAvatarLoad(KbxxChannel chatChannel, KbxxChannel beanForChannelId) {
        // Name, avatar, category and robot come from the stored channel when present, else from
        // the request.
        KbxxChannel catalogChannel = beanForChannelId == null ? chatChannel : beanForChannelId;
        @DrawableRes int systemRes = systemAvatarRes(chatChannel.channelID, chatChannel.channelType,
                catalogChannel.category, catalogChannel.robot);
        if (systemRes != 0) {
            showSystemAvatar(systemRes);
            return;
        }

        setStrokeWidth(0f);
        // A non-empty stored cache key beats the caller's key, which showAvatar(id, type, key) may
        // have supplied.
        String avatarCacheKey = beanForChannelId == null || TextUtils.isEmpty(beanForChannelId.avatarCacheKey)
                ? chatChannel.avatarCacheKey : beanForChannelId.avatarCacheKey;
        // Remark beats name; if both are empty, the request's name is used.
        String channelName = TextUtils.isEmpty(catalogChannel.channelRemark)
                ? catalogChannel.channelName : catalogChannel.channelRemark;
        if (TextUtils.isEmpty(channelName)) channelName = chatChannel.channelName;
        String avatar = TextUtils.isEmpty(catalogChannel.avatar) ? chatChannel.avatar : catalogChannel.avatar;
        // With a cache key, the channel's avatar address is used. Otherwise an avatar containing
        // "/" goes through getShowUrl; for example, key empty and avatar "a/b.png" give
        // getShowUrl("a/b.png"). Anything else falls to getAvatarURL, which is the local file or
        // the server address.
        String url = !TextUtils.isEmpty(avatarCacheKey)
                ? KbxxApiConfig.getShowAvatar(chatChannel.channelID, chatChannel.channelType)
                : !TextUtils.isEmpty(avatar) && avatar.contains("/")
                ? KbxxApiConfig.getShowUrl(avatar)
                : getAvatarURL(chatChannel.channelID, chatChannel.channelType);
        loadAvatar(url, avatarCacheKey, channelName, chatChannel.channelType);
    }

    private void loadAvatar(String url, String avatarCacheKey, String channelName, byte channelType) {
        // Without travel appearance, loading is left wholly to GlideUtils and the visibility of
        // child views is not touched.
        if (!travelAppearance) {
            GlideUtils.getInstance().showAvatarImg(getContext(), url, avatarCacheKey, imageView);
            return;
        }
        defaultAvatarTv.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        // Cancels any earlier request so it cannot finish over the new placeholder.
        clearPendingAvatar();
        TravelAvatarDrawable placeholder = new TravelAvatarDrawable(
                getContext(), channelName, channelType == KbxxChannelType.GROUP);
        imageView.setImageDrawable(placeholder);
        // With a cache key, the URL and key travel together in the model; otherwise the plain URL
        // string is loaded.
        Object model = TextUtils.isEmpty(avatarCacheKey) ? url : new MyGlideUrlWithId(url, avatarCacheKey);
        // Unwrap to the hosting Activity, if any
        Context context = getContext();
        // Stops if getBaseContext returns the same wrapper, which would otherwise loop forever; a
        // null base ends the loop and still allows loading.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            Context base = ((android.content.ContextWrapper) context).getBaseContext();
            if (base == context) break;
            context = base;
        }
        // The placeholder doubles as the error and fallback image, so failed loads and null models
        // show the same initials drawable.
        if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
            Glide.with(imageView).load(model).dontAnimate()
                    .apply(com.ixvafen.base.image.GlideRequestOptions.getInstance().normalRequestOption())
                    .placeholder(placeholder).error(placeholder).fallback(placeholder).into(imageView);
        }
    }

    /**
     * Clearing the binding here, even from inside its own render, means later refreshes no longer
     * reach this view.
     */
    private void showSystemAvatar(@DrawableRes int drawableRes) {
        AvatarUpdates.clear(this);
        // In travel mode the notice icon is swapped for its travel variant; other system icons are
        // kept.
        if (travelAppearance && drawableRes == R.drawable.np_avatar_sys_notice) {
            drawableRes = R.drawable.tx_avatar_notice;
        }
        badgeTv.setVisibility(INVISIBLE);
        defaultAvatarTv.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        clearPendingAvatar();
        setStrokeWidth(0f);
        imageView.setImageResource(drawableRes);
    }

    /**
     * The channel built here carries only id, type and cache key; the stored channel fills in the
     * rest.
     */
    public void showAvatar(String channelId, byte channelType, String avatarCacheKey) {
        KbxxChannel chatChannel = new KbxxChannel(channelId, channelType);
        chatChannel.avatarCacheKey = avatarCacheKey;
        showAvatar(chatChannel);
    }

    public void showAvatar(String channelId, byte channelType) {
        KbxxChannel chatChannel = new KbxxChannel(channelId, channelType);
        showAvatar(chatChannel);
    }

    /**
     * The corner radius is 27% of the side; for example, 40dp gives a 10.8dp radius before
     * conversion to pixels.
     */
    public void setSize(float dp) {
        imageView.getLayoutParams().width = AndroidUtilities.dp(dp);
        imageView.getLayoutParams().height = AndroidUtilities.dp(dp);
        imageView.setShapeAppearanceModel(imageView.getShapeAppearanceModel()
                .toBuilder().setAllCorners(0, AndroidUtilities.dp(0.27f * dp))
                .build());

        defaultAvatarTv.getLayoutParams().height = AndroidUtilities.dp(dp);
        defaultAvatarTv.getLayoutParams().width = AndroidUtilities.dp(dp);
    }

    /**
     * dp1 sets the side, and dp2 is an absolute corner radius rather than a fraction.
     */
    public void setSize(float dp1, float dp2) {
        imageView.getLayoutParams().width = AndroidUtilities.dp(dp1);
        imageView.getLayoutParams().height = AndroidUtilities.dp(dp1);
        imageView.setShapeAppearanceModel(imageView.getShapeAppearanceModel()
                .toBuilder().setAllCorners(0, AndroidUtilities.dp(dp2))
                .build());

        defaultAvatarTv.getLayoutParams().height = AndroidUtilities.dp(dp1);
        defaultAvatarTv.getLayoutParams().width = AndroidUtilities.dp(dp1);
    }

    /**
     * A null channel or an empty id falls back to the default avatar and never binds.
     */
    public void showAvatar(KbxxChannel beanForChannelId) {
        if (beanForChannelId == null || TextUtils.isEmpty(beanForChannelId.channelID)) {
            showDefaultAvatar();
            return;
        }
        badgeTv.setVisibility(INVISIBLE);
        // The lambda keeps the caller's channel, so each refresh is merged with the original
        // request.
        AvatarUpdates.bind(this, beanForChannelId.channelID, beanForChannelId.channelType,
                channel -> systemAvatarLoad(beanForChannelId, channel));
    }

    public void setStrokeColor(int resId) {
        imageView.setStrokeColorResource(resId);
    }

    public void setStrokeWidth(float width) {
        imageView.setStrokeWidth(AndroidUtilities.dp(width));
    }

    /**
     * Only later show calls read this flag; the current image is not redrawn.
     */
    public void setTravelAppearance(boolean travelAppearance) {
        this.travelAppearance = travelAppearance;
    }

    public void showDefaultAvatar() {
        showDefaultAvatar((byte) 1);
    }

    /**
     * Shows initials with no network load, and drops the binding so no refresh replaces them.
     */
    public void showTravelPlaceholder(String channelName, byte channelType) {
        AvatarUpdates.clear(this);
        clearPendingAvatar();
        defaultAvatarTv.setVisibility(GONE);
        badgeTv.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);
        setStrokeWidth(0f);
        imageView.setImageDrawable(new TravelAvatarDrawable(getContext(), channelName,
                channelType == KbxxChannelType.GROUP));
    }

    /**
     * A GROUP channel gets the group image; every other type gets the personal one.
     */
    public void showDefaultAvatar(byte channelType) {
        AvatarUpdates.clear(this);
        badgeTv.setVisibility(INVISIBLE);
        defaultAvatarTv.setVisibility(GONE);
        clearPendingAvatar();
        imageView.setVisibility(VISIBLE);
        setStrokeWidth(0f);
        if (travelAppearance) {
            imageView.setImageDrawable(new TravelAvatarDrawable(
                    getContext(), null, channelType == KbxxChannelType.GROUP));
            return;
        }
        imageView.setImageResource(channelType == KbxxChannelType.GROUP
                ? R.drawable.default_group_avatar_wechat : R.drawable.default_avatar_wechat);
    }
}
