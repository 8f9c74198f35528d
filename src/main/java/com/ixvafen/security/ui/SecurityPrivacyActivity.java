/*
 * Builds the security and privacy menu. Rows with no target page are hidden. The other rows open
 * their pages, and the two search switches change server settings. onResume refreshes the switches
 * from the cached user settings each time the page is shown. update flips a switch back if the
 * server refuses the change.
 */
package com.ixvafen.security.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.entity.UserInfoSetting;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.ui.components.SwitchView;
import com.ixvafen.security.R;
import com.ixvafen.security.databinding.ActSecurityLayoutBinding;
import com.ixvafen.uikit.user.service.UserModel;

/**
 * 安全与隐私：登录密码、锁屏密码、可被手机号或 ID 搜索到（服务器上的设置）、黑名单与注销账号。
 * 聊天密码、登录设备、断网屏保与截屏开关没有对应的页面，不显示。
 */
public class SecurityPrivacyActivity extends KbxxBaseActivity<ActSecurityLayoutBinding> {

    @Override
    public ActSecurityLayoutBinding getViewBinding() {
        return ActSecurityLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.security_and_privacy);
    }

    @Override
    public void initView() {
        imVBinding.chatPwdLayout.setVisibility(View.GONE);
        imVBinding.deviceLayout.setVisibility(View.GONE);
        imVBinding.disconnectedScreenSaverLayout.setVisibility(View.GONE);
        ((View) imVBinding.screenshotSwitchView.getParent()).setVisibility(View.GONE);
        imVBinding.commonPrivacyLayout.setVisibility(View.GONE);
        // Refresh is turned off so a pull gesture on this list does nothing.
        imVBinding.refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void initListener() {
        imVBinding.loginPwdLayout.setOnClickListener(v -> open(LoginPwdActivity.class));
        // The target is chosen at tap time. With a saved password the tap opens the settings page;
        // without one it opens the setup flow.
        imVBinding.lockScreenPasswordLayout.setOnClickListener(v -> open(LockScreenPasswordActivity.isSet()
                ? LockScreenPasswordActivity.class : InputLockScreenPwdActivity.class));
        imVBinding.blackListLayout.setOnClickListener(v -> open(BlackListActivity.class));
        imVBinding.destroyAccountLayout.setOnClickListener(v -> open(DestroyAccountActivity.class));
        // A tap on the row is passed to the switch as a click, so the switch flips and its own
        // listener sends the update.
        imVBinding.searchWithPhoneLayout.setOnClickListener(v -> imVBinding.phoneSwitch.performClick());
        imVBinding.phoneSwitch.setOnClickListener(v -> update("search_by_phone", imVBinding.phoneSwitch));
        imVBinding.idSwitch.setOnClickListener(v -> update("search_by_short", imVBinding.idSwitch));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfoSetting setting = KbxxConfig.getInstance().getUserInfo().setting;
        // A setting of 1 means checked. Any other value shows the switch off.
        imVBinding.phoneSwitch.setChecked(setting.search_by_phone == 1);
        imVBinding.idSwitch.setChecked(setting.search_by_short == 1);
    }

    /** The switch has already flipped; a refused change flips it back. */
    private void update(String field, SwitchView view) {
        // The new state is read before the request so the callback can restore its opposite.
        boolean on = view.isChecked();
        UserModel.getInstance().updateUserSetting(field, on ? 1 : 0, (code, msg) -> {
            if (code != 200) {
                view.setChecked(!on);
                showToast(msg);
            }
        });
    }

    private void open(Class<?> target) {
        startActivity(new Intent(this, target));
    }
}
