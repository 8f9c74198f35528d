/*
 * Holds the shared lock-screen state as per-account preferences and exposes static checks. isSet
 * treats an empty stored password as no lock. matches compares a typed entry, and isDue compares
 * time away with the chosen lock time. The page itself sets the time from a list, opens the setup
 * flow to change the password, or turns the lock off by storing an empty password.
 */
package com.ixvafen.security.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvafen.base.config.KbxxSharedPreferencesUtil;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.KbxxTimeUtils;
import com.ixvafen.security.R;
import com.ixvafen.security.databinding.ActLockScreenPwdLayoutBinding;

/**
 * 锁屏密码的设置页：锁定时间（回到前台前在后台多久要输入密码）、修改与关闭。密码与锁定时间按账号存在本机；
 * TSApplication 转入后台时记下 lock_start_time。
 */
public class LockScreenPasswordActivity extends KbxxBaseActivity<ActLockScreenPwdLayoutBinding> {
    static final String KEY_PWD = "lock_screen_pwd";
    static final String KEY_MINUTES = "lock_screen_minutes";
    /**
     * Each index lines up with an entry in R.array.sec_lock_times, so the dialog's which picks the
     * matching minute value, and showTime reverses that lookup. 0 makes isDue true as soon as the
     * elapsed time is not negative.
     */
    private static final int[] MINUTES = {0, 1, 5, 30, 60};

    public static boolean isSet() {
        return !TextUtils.isEmpty(KbxxSharedPreferencesUtil.getInstance().getSPWithUID(KEY_PWD));
    }

    static boolean matches(String pwd) {
        // Checking isSet first keeps an empty typed entry from matching the empty value left by
        // closing the lock.
        return isSet() && pwd.equals(KbxxSharedPreferencesUtil.getInstance().getSPWithUID(KEY_PWD));
    }

    /** A password is set and the app stayed in the background at least the chosen lock time. */
    public static boolean isDue() {
        // For example, with 5 minutes chosen the threshold is 300 seconds. Leaving at 1000 and
        // returning at 1299 gives 299 and no prompt, while returning at 1300 gives 300 and a
        // prompt.
        long since = KbxxTimeUtils.getInstance().getCurrentSeconds()
                - KbxxSharedPreferencesUtil.getInstance().getLong("lock_start_time");
        return isSet() && since >= KbxxSharedPreferencesUtil.getInstance().getLongWithUID(KEY_MINUTES) * 60;
    }

    @Override
    public ActLockScreenPwdLayoutBinding getViewBinding() {
        return ActLockScreenPwdLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.sec_lock_screen_pwd);
    }

    @Override
    public void initView() {
        showTime();
    }

    @Override
    public void initListener() {
        String[] times = getResources().getStringArray(R.array.sec_lock_times);
        imVBinding.chooseTimeLayout.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle(R.string.sec_lock_time)
                .setItems(times, (dialog, which) -> {
                    // Saves minutes, not seconds; isDue multiplies by 60.
                    KbxxSharedPreferencesUtil.getInstance().putLongWithUID(KEY_MINUTES, MINUTES[which]);
                    showTime();
                })
                .show());
        imVBinding.updateLayout.setOnClickListener(v -> {
            startActivity(new Intent(this, InputLockScreenPwdActivity.class));
            finish();
        });
        imVBinding.closeTv.setOnClickListener(v -> {
            // An empty string is what isSet reads as no lock.
            KbxxSharedPreferencesUtil.getInstance().putSPWithUID(KEY_PWD, "");
            showToast(R.string.sec_lock_closed);
            finish();
        });
    }

    /**
     * Walks MINUTES looking for the stored value. A value that is not in the list leaves the label
     * as it was.
     */
    private void showTime() {
        long minutes = KbxxSharedPreferencesUtil.getInstance().getLongWithUID(KEY_MINUTES);
        for (int i = 0; i < MINUTES.length; i++) {
            if (MINUTES[i] == minutes) {
                imVBinding.lockTimeTv.setText(getResources().getStringArray(R.array.sec_lock_times)[i]);
            }
        }
    }
}
