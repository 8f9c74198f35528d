/*
 * Shows a fixed profile screen for the file helper channel and opens a chat with that channel when
 * the send button is tapped.
 */
package com.ixvafen.uikit.user;

import android.widget.TextView;

import com.ixvafen.base.endpoint.entity.ChatViewMenu;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.singleclick.SingleClickUtil;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActFileHelperLayoutBinding;

import router.AppRouter;

/**
 * 文件传输助手
 */
public class KbxxFileHelperActivity extends KbxxBaseActivity<ActFileHelperLayoutBinding> {


    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText("");
    }

    @Override
    public ActFileHelperLayoutBinding getViewBinding() {
        return ActFileHelperLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {

        // Builds the ID label by putting the app name into the app_idnum format string.
        imVBinding.appIdNumLeftTv.setText(String.format(getString(R.string.app_idnum),getString(com.ixvafen.base.ui.R.string.app_name)));
        // The ID number is a literal here, not read from any channel record.
        imVBinding.appIdNumTv.setText("20000");
        imVBinding.avatarView.setSize(70);
        // The channel key "fileHelper" with type byte 1 is the same pair passed to ChatViewMenu
        // below, so the avatar and the opened chat refer to one channel.
        imVBinding.avatarView.showAvatar("fileHelper", (byte) 1);
        // The chat screen is reached through the router by its string key, not by naming its class
        // here.
        SingleClickUtil.onSingleClick(imVBinding.sendMsgBtn, v -> AppRouter.getInstance().invoke("chat_show_chat_view", new ChatViewMenu(this,"fileHelper",(byte) 1, 0L, true)));
    }


    @Override
    public void initPresenter() {

    }

    @Override
    public void initListener() {

    }
}
