/*
 * Shows another user's details for the uid extra. initView first renders an empty state, then load
 * fetches the user through UserModel, and render rebuilds every view from the user field. A click
 * opens chat for a friend, sends a friend request with a typed remark for a non-friend, adds or
 * removes the user from the blacklist through SecurityModel, or opens the report screen. The
 * vercode starts from the extra and is replaced by the one the server returns when that one is
 * non-empty.
 */
package com.ixvafen.uikit.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvafen.base.endpoint.entity.ChatViewMenu;
import com.ixvafen.base.ui.KbxxComplianceNav;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.KbxxDialogUtils;
import com.ixvafen.base.utils.singleclick.SingleClickUtil;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActUserDetailLayoutBinding;
import com.ixvafen.security.service.SecurityModel;
import com.ixvafen.uikit.contacts.service.FriendModel;
import com.ixvafen.uikit.enity.UserInfo;
import com.ixvafen.uikit.user.service.UserModel;

import router.AppRouter;

/**
 * 用户详情（extras uid，vercode 可选）：名字与号码；好友可发消息，非好友可申请；加入或移出黑名单；投诉该用户。
 */
public class UserDetailActivity extends KbxxBaseActivity<ActUserDetailLayoutBinding> {
    private String uid;
    private String vercode;
    /**
     * Null until load succeeds; the blacklist and report clicks return early while it is null, and
     * render hides their rows.
     */
    private UserInfo user;

    @Override
    public ActUserDetailLayoutBinding getViewBinding() {
        return ActUserDetailLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText("");
    }

    @Override
    public void initView() {
        uid = getIntent().getStringExtra("uid");
        vercode = getIntent().getStringExtra("vercode");
        imVBinding.appIdNumLeftTv.setText(String.format(getString(R.string.app_idnum), getString(com.ixvafen.base.ui.R.string.app_name)));
        imVBinding.avatarView.showAvatar(uid, (byte) 1);
        // Rendering before the fetch clears the texts and hides every action, so nothing of an
        // unloaded user can be clicked.
        render();
        load();
    }

    @Override
    public void initListener() {
        SingleClickUtil.onSingleClick(imVBinding.sendMsgBtn, v -> AppRouter.getInstance()
                .invoke("chat_show_chat_view", new ChatViewMenu(this, uid, (byte) 1, 0L, false)));
        SingleClickUtil.onSingleClick(imVBinding.applyBtn, v -> KbxxDialogUtils.getInstance().showInputDialog(this,
                getString(R.string.apply), getString(R.string.input_remark), "", getString(R.string.input_remark), 20,
                remark -> FriendModel.getInstance().applyAddFriend(uid, vercode, remark, (code, msg) -> {
                    // On success the button is disabled and relabelled so the request is not sent
                    // twice from this page; on failure the server message is shown and the button
                    // stays usable.
                    if (code == 200) {
                        imVBinding.applyBtn.setEnabled(false);
                        imVBinding.applyBtn.setText(R.string.tx_user_search_sent);
                    } else {
                        showToast(msg);
                    }
                })));
        SingleClickUtil.onSingleClick(imVBinding.pushBlackLayout, v -> {
            if (user == null) return;
            SecurityModel model = new SecurityModel();
            // is_black 1 means already blacklisted, so the click toggles the state; both paths
            // report to afterBlacklist.
            if (user.is_black == 1) model.removeBlacklist(uid, this::afterBlacklist);
            else model.addBlacklist(uid, this::afterBlacklist);
        });
        SingleClickUtil.onSingleClick(imVBinding.complaintLayout, v -> {
            if (user != null) KbxxComplianceNav.openReport(this, uid, (byte) 1, null, user.name, null, null);
        });
    }

    /**
     * After a successful change the user is fetched again, so is_black and the row label come from
     * the server rather than being flipped locally.
     */
    private void afterBlacklist(int code, String msg) {
        if (code != 200) {
            showToast(msg);
            return;
        }
        load();
    }

    private void load() {
        UserModel.getInstance().getUserInfo(uid, (code, msg, data) -> {
            // The reply can arrive after the page has closed, and views must not be touched then.
            if (isFinishing() || isDestroyed()) return;
            if (code != 200 || data == null) {
                showToast(msg);
                return;
            }
            user = data;
            if (!TextUtils.isEmpty(data.vercode)) vercode = data.vercode;
            render();
        });
    }

    private void render() {
        boolean loaded = user != null;
        // A set remark becomes the main name, and the real name moves to the nickname row; e.g.
        // remark "Bob" with name "Robert" shows Bob above a Robert row, while an empty remark
        // shows Robert and hides the row.
        imVBinding.nameTv.setText(!loaded ? "" : TextUtils.isEmpty(user.remark) ? user.name : user.remark);
        imVBinding.appIdNumTv.setText(loaded ? user.short_no : "");
        imVBinding.nickNameLayout.setVisibility(loaded && !TextUtils.isEmpty(user.remark) ? View.VISIBLE : View.GONE);
        imVBinding.nickNameTv.setText(loaded ? user.name : "");
        // follow 1 marks a friend: once loaded, exactly one of send and apply is visible, and
        // neither is visible before.
        imVBinding.sendMsgBtn.setVisibility(loaded && user.follow == 1 ? View.VISIBLE : View.GONE);
        imVBinding.applyBtn.setVisibility(loaded && user.follow != 1 ? View.VISIBLE : View.GONE);
        imVBinding.pushBlackLayout.setVisibility(loaded ? View.VISIBLE : View.GONE);
        imVBinding.complaintLayout.setVisibility(loaded ? View.VISIBLE : View.GONE);
        imVBinding.blacklistTv.setText(loaded && user.is_black == 1 ? R.string.tx_detail_black_remove : R.string.tx_detail_black_add);
    }
}
