/*
 * Shows the avatar page. The title comes from resources, and the image is a TravelAvatarDrawable
 * drawn from the stored user name rather than a loaded picture.
 */
package com.ixvafen.uikit.user;

import android.widget.TextView;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.ui.components.TravelAvatarDrawable;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActMyHeadPortraitLayoutBinding;

/** The signed-in account's avatar, large: the name's travel avatar. */
public class MyHeadPortraitActivity extends KbxxBaseActivity<ActMyHeadPortraitLayoutBinding> {

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.tx_profile_avatar);
    }

    @Override
    public ActMyHeadPortraitLayoutBinding getViewBinding() {
        return ActMyHeadPortraitLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        // The name is read once when the view is built, so a rename made while this page is open
        // shows only after the page is reopened.
        imVBinding.avatarIv.setImageDrawable(new TravelAvatarDrawable(this, KbxxConfig.getInstance().getUserName(), false));
    }
}
