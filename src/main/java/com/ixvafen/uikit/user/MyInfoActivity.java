/*
 * Shows the signed-in account's avatar, name and uid, and opens the portrait, identity and QR
 * pages from their rows.
 */
package com.ixvafen.uikit.user;

import android.content.Intent;
import android.widget.TextView;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActMyInfoLayoutBinding;

/**
 * The signed-in account: avatar, name and id; the avatar row opens the portrait, the identity row
 * the real-name check and the QR row the account's card.
 */
public class MyInfoActivity extends KbxxBaseActivity<ActMyInfoLayoutBinding> {

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.tx_profile_account);
    }

    @Override
    public ActMyInfoLayoutBinding getViewBinding() {
        return ActMyInfoLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        // Each row starts its page with a plain intent and no extras, and this page stays
        // underneath.
        imVBinding.headLayout.setOnClickListener(v -> startActivity(new Intent(this, MyHeadPortraitActivity.class)));
        imVBinding.identityLayout.setOnClickListener(v -> startActivity(new Intent(this, MyCertActivity.class)));
        imVBinding.qrLayout.setOnClickListener(v -> startActivity(new Intent(this, UserQrActivity.class)));
    }

    /**
     * The values are reread on every resume, so changes made on a page opened from here show when
     * the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        KbxxConfig config = KbxxConfig.getInstance();
        // The uid serves both as the avatar key and as the id text below.
        imVBinding.avatarView.showAvatar(config.getUid(), (byte) 1);
        imVBinding.nameTv.setText(config.getUserName());
        imVBinding.idLeftTv.setText(config.getUid());
    }
}
