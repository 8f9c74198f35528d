/*
 * Blocks the app until the stored lock-screen password is typed. Each entry from the PIN view is
 * checked with LockScreenPasswordActivity.matches. A match finishes this screen. A miss counts
 * down left, and the last miss logs the user out. A back press sends the whole task to the
 * background instead of closing this screen.
 */
package com.ixvafen.security.ui;

import android.view.Gravity;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.ActManagerUtils;
import com.ixvafen.security.R;
import com.ixvafen.security.databinding.ActCheckLockScreenPwdLayoutBinding;
import com.ixvafen.uikit.user.service.UserModel;

import router.AppRouter;

/**
 * 回到前台时的锁屏密码检查：输入正确才关闭，返回键不能跳过；连错 5 次退出登录。
 */
public class CheckLockScreenPwdActivity extends KbxxBaseActivity<ActCheckLockScreenPwdLayoutBinding> {
    private static final int TRIES = 5;
    /**
     * Attempts still allowed. Nothing resets it, so it only counts down while this instance lives.
     */
    private int left = TRIES;

    @Override
    public ActCheckLockScreenPwdLayoutBinding getViewBinding() {
        return ActCheckLockScreenPwdLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        // The factory supplies the centered TextViews that the switcher shows, so it has to be set
        // before setCurrentText or setText use it.
        imVBinding.leftCountTv.setFactory(() -> {
            TextView text = new TextView(this);
            text.setGravity(Gravity.CENTER);
            return text;
        });
        imVBinding.leftCountTv.setCurrentText(getString(R.string.sec_lock_enter));
        imVBinding.avatarView.showAvatar(KbxxConfig.getInstance().getUid(), (byte) 1, null);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                moveTaskToBack(true);
            }
        });
    }

    @Override
    public void initListener() {
        imVBinding.pwdView.setOnInputListener(pwd -> {
            // The entry is already in pwd, so the field is cleared first and every branch leaves
            // it empty for the next try.
            imVBinding.pwdView.clear();
            if (LockScreenPasswordActivity.matches(pwd)) {
                finish();
                return;
            }
            // With TRIES at 5, misses one to four show 4, 3, 2 and 1 left, and the fifth miss
            // brings left to 0 and falls through to the logout.
            if (--left > 0) {
                imVBinding.leftCountTv.setText(getString(R.string.sec_lock_left, left));
                return;
            }
            // Ends the session first, then empties the activity stack so no page stays behind,
            // then routes to the home view.
            UserModel.getInstance().quit(null);
            ActManagerUtils.getInstance().clearAllActivity();
            AppRouter.getInstance().invoke("main_show_home_view", 0);
        });
    }
}
