/*
 * Asks for the PIN twice in a row on one PIN view, keeping the first entry in memory. A second
 * entry that matches is saved for the current account and then opens the lock-screen settings
 * page.
 */
package com.ixvafen.security.ui;

import android.content.Intent;
import android.widget.TextView;

import com.ixvafen.base.config.KbxxSharedPreferencesUtil;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.security.R;
import com.ixvafen.security.databinding.ActInputLockScreenPwdLayoutBinding;

/** 设置锁屏密码：6 位数字输入两遍，一致时保存并进入锁屏密码设置页，不一致时重来。 */
public class InputLockScreenPwdActivity extends KbxxBaseActivity<ActInputLockScreenPwdLayoutBinding> {
    /**
     * The first entry. Null means the next entry is treated as the first one.
     */
    private String first;

    @Override
    public ActInputLockScreenPwdLayoutBinding getViewBinding() {
        return ActInputLockScreenPwdLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.sec_lock_screen_pwd);
    }

    @Override
    public void initListener() {
        imVBinding.pwdView.setOnInputListener(pwd -> {
            imVBinding.pwdView.clear();
            if (first == null) {
                first = pwd;
                imVBinding.lockScreenPwdTv.setText(R.string.sec_lock_again);
            } else if (first.equals(pwd)) {
                // Stored under the per-account KEY_PWD that LockScreenPasswordActivity.matches and
                // isSet read.
                KbxxSharedPreferencesUtil.getInstance().putSPWithUID(LockScreenPasswordActivity.KEY_PWD, pwd);
                showToast(R.string.sec_lock_set);
                startActivity(new Intent(this, LockScreenPasswordActivity.class));
                finish();
            } else {
                // Clearing first means a mismatch restarts from the first entry, not just the
                // second.
                first = null;
                showToast(R.string.sec_lock_mismatch);
                imVBinding.lockScreenPwdTv.setText(R.string.sec_lock_input);
            }
        });
    }
}
