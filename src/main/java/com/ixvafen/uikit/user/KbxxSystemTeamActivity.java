/*
 * Shows the profile of the system notice channel "u_10000" and opens a chat with it from the send
 * button. It reads the channel record from the IM channel manager to fill the name and ID fields.
 */
package com.ixvafen.uikit.user;

import android.widget.TextView;

import com.ixvafen.base.endpoint.entity.ChatViewMenu;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.singleclick.SingleClickUtil;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActSystemTeamLayoutBinding;

import router.AppRouter;

/**
 * 系统小助手简介
 */
public class KbxxSystemTeamActivity extends KbxxBaseActivity<ActSystemTeamLayoutBinding> {


    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText("");
    }

    @Override
    public ActSystemTeamLayoutBinding getViewBinding() {
        return ActSystemTeamLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {

        imVBinding.appIdNumLeftTv.setText(String.format(getString(R.string.app_idnum),getString(com.ixvafen.base.ui.R.string.app_name)));
        // Puts the app name into the function description text through a format string.
        imVBinding.functionNameTv.setText(String.format(getString(R.string.function_system_team_tips),getString(com.ixvafen.base.ui.R.string.app_name)));
        // The lookup can return null, for example when no record for this channel is held, so the
        // fields below are filled only on a hit.
        KbxxChannel kbxxTeam = KbxxIM.getInstance().getChannelManager().getChannel("u_10000", (byte) 1);
        if (kbxxTeam != null) {
            imVBinding.nameTv.setText(kbxxTeam.channelName);
            // The ID number is set only when the channel record was found.
            imVBinding.appIdNumTv.setText("10000");
        }
        imVBinding.nameTv.setText(R.string.im_system_notice);
        imVBinding.avatarView.setSize(70);
        // Uses the same channel key and type byte as the lookup above and the chat opened below.
        imVBinding.avatarView.showAvatar("u_10000", (byte) 1);
        // The chat screen is reached through the router by its string key, with the same channel
        // pair.
        SingleClickUtil.onSingleClick(imVBinding.sendMsgBtn, v -> AppRouter.getInstance().invoke("chat_show_chat_view", new ChatViewMenu(this,"u_10000",(byte) 1, 0L, true)));
    }


    @Override
    public void initListener() {

    }
}
