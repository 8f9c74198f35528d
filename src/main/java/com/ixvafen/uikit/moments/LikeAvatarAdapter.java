/*
 * Binds a liker's avatar into a small image with 3 dp rounded corners. The URL comes from the
 * stored avatar when present, otherwise from the uid, otherwise it is empty.
 */
package com.ixvafen.uikit.moments;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.image.GlideUtils;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.kongbai.R;

import org.jetbrains.annotations.NotNull;

public class LikeAvatarAdapter extends BaseQuickAdapter<LikeUser, BaseViewHolder> {

    public LikeAvatarAdapter() {
        super(R.layout.item_moment_like_avatar);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, LikeUser item) {
        ShapeableImageView iv = holder.getView(R.id.avatarIv);
        iv.setShapeAppearanceModel(
                ShapeAppearanceModel.builder().setAllCorners(0, AndroidUtilities.dp(3.0f)).build());

        String avatarUrl;
        // The stored avatar takes priority. A user who has both an avatar and a uid is shown by
        // avatar, and one with only a uid gets the uid-based URL.
        if (!TextUtils.isEmpty(item.avatar)) {
            avatarUrl = KbxxApiConfig.getShowUrl(item.avatar);
        } else if (!TextUtils.isEmpty(item.uid)) {
            avatarUrl = KbxxApiConfig.getShowAvatar(item.uid, (byte) 1);
        } else {
            // With neither field set, an empty URL is passed on, leaving the result to
            // showAvatarImg.
            avatarUrl = "";
        }
        GlideUtils.getInstance().showAvatarImg(getContext(), avatarUrl, "", iv);
    }
}
