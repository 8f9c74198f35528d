/*
 * Shows the signed-in user's profile page and sends menu taps to other screens. MyPageBinder wires
 * each menu item to onMenuAction with a string key and fills in the profile text. onResume
 * refreshes the name, short number and avatar each time the page becomes visible, so changes made
 * on other screens appear when the user returns. initPresenter sets up the avatar view and the
 * refresh layout once.
 */
package com.ixvafen.uikit.fragment;

import teenmode.TeenModeManager;

import android.content.Intent;
import android.text.TextUtils;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.ui.base.KbxxBaseFragment;
import com.ixvafen.base.utils.KbxxToastUtils;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.FragMyLayoutBinding;
import com.ixvafen.security.ui.BlackListActivity;
import com.ixvafen.travel.ui.StickerLibraryActivity;
import com.ixvafen.uikit.search.AddFriendsActivity;
import com.ixvafen.uikit.setting.TravelSettingsActivity;
import com.ixvafen.uikit.user.TravelProfileActivity;
import com.ixvafen.uikit.user.UserQrActivity;
import com.ixvafen.uikit.user.service.UserModel;

import session.SessionManager;

import app.travel.shell.MyPageBinder;

/** 我的页 */
public class MyFragment extends KbxxBaseFragment<FragMyLayoutBinding> {

    @Override
    public FragMyLayoutBinding getViewBinding() {
        return FragMyLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initListener() {
        // The action strings that MyPageBinder sends must match the cases in onMenuAction. Any key
        // that doesn't match falls through to default and does nothing.
        MyPageBinder.bindMenuClicks(imVBinding, this::onMenuAction);
    }

    @Override
    public void initPresenter() {
        imVBinding.profileAvatarIv.setSize(56, 28);
        imVBinding.profileAvatarIv.setTravelAppearance(true);
        // Pure scroll mode, with refresh and load-more both off, leaves the layout as a plain
        // scroll container with no pull-to-load gesture.
        imVBinding.refreshLayout.setEnablePureScrollMode(true);
        imVBinding.refreshLayout.setEnableLoadMore(false);
        imVBinding.refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUserInfo is checked for null before each field is read. When it is null, both the
        // name and shortNo go to bindProfile as null.
        String shortNo = KbxxConfig.getInstance().getUserInfo() == null
                ? null
                : KbxxConfig.getInstance().getUserInfo().short_no;
        MyPageBinder.bindProfile(imVBinding,
                KbxxConfig.getInstance().getUserInfo() == null ? null : KbxxConfig.getInstance().getUserInfo().name,
                shortNo);
        // The avatar first uses the cached channel of type 1 for the current uid. If that channel
        // is missing or has an empty channelID, it is loaded by uid and type instead. If the uid
        // is also empty, the avatar is left unchanged.
        KbxxChannel channel = KbxxIM.getInstance().getChannelManager().getChannel(
                KbxxConfig.getInstance().getUid(), (byte) 1);
        if (channel != null && !TextUtils.isEmpty(channel.channelID)) {
            imVBinding.profileAvatarIv.showAvatar(channel);
        } else if (!TextUtils.isEmpty(KbxxConfig.getInstance().getUid())) {
            imVBinding.profileAvatarIv.showAvatar(KbxxConfig.getInstance().getUid(), (byte) 1);
        }
    }

    public void openProfile() {
        startActivity(new Intent(getActivity(), TravelProfileActivity.class));
    }

    public final void onMenuAction(String action) {
        switch (action) {
            case "profile":
                openProfile();
                break;
            case "qr":
                openQrCode();
                break;
            case "add":
                // In teen mode, adding friends is blocked with a failure toast, and the break
                // leaves the switch before AddFriendsActivity starts.
                if (TeenModeManager.getInstance().isTeenMode()) {
                    KbxxToastUtils.getInstance().showToastFail(
                            getString(R.string.teen_mode_block_add_friend));
                    break;
                }
                startActivity(new Intent(getActivity(), AddFriendsActivity.class));
                break;
            case "blacklist":
                startActivity(new Intent(getActivity(), BlackListActivity.class));
                break;
            case "settings":
                startActivity(new Intent(getActivity(), TravelSettingsActivity.class));
                break;
            case "stickers":
                StickerLibraryActivity.launch(requireContext());
                break;
            case "logout":
                // The logout steps run only from the dialog's confirm callback. quit is called
                // first, and then the session status is set to 0.
                MyPageBinder.showLogoutDialog(requireContext(), () -> {
                    UserModel.getInstance().quit(null);
                    SessionManager.getInstance().setStatus(0);
                });
                break;
            // Unrecognised action strings are ignored without any feedback.
            default:
                break;
        }
    }

    public final void openQrCode() {
        startActivity(new Intent(getActivity(), UserQrActivity.class));
    }
}
