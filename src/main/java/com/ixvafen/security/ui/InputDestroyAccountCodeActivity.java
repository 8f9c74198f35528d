/*
 * Lets one button do two jobs. While sent is false, a tap asks SecurityModel to send a removal
 * code. Once the send succeeds, later taps submit the typed code to destroyAccount. Any code other
 * than 200 only shows the server message. Success logs out and rebuilds the navigation from the
 * home route.
 */
package com.ixvafen.security.ui;

import android.widget.TextView;

import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.ActManagerUtils;
import com.ixvafen.security.R;
import com.ixvafen.security.databinding.ActInputDestroyAccountCodeLayoutBinding;
import com.ixvafen.security.service.SecurityModel;
import com.ixvafen.uikit.user.service.UserModel;

import router.AppRouter;

/**
 * 注销账号的短信验证：按钮先发送验证码，发出后变为确认注销；注销成功即退出登录并回到登录页。
 */
public class InputDestroyAccountCodeActivity extends KbxxBaseActivity<ActInputDestroyAccountCodeLayoutBinding> {
    private final SecurityModel model = new SecurityModel();
    /**
     * Set only inside the success callback, so a failed send leaves it false and the next tap
     * sends again.
     */
    private boolean sent;

    @Override
    public ActInputDestroyAccountCodeLayoutBinding getViewBinding() {
        return ActInputDestroyAccountCodeLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.sec_destroy_title);
    }

    @Override
    public void initListener() {
        imVBinding.getVCodeBtn.setOnClickListener(v -> {
            if (!sent) {
                model.sendDestroyCode((code, msg) -> {
                    if (code != 200) {
                        showToast(msg);
                        return;
                    }
                    sent = true;
                    showToast(R.string.sec_code_sent);
                    imVBinding.getVCodeBtn.setText(R.string.sec_destroy_confirm);
                });
                return;
            }
            // A tap with an empty field stops here with the hint, and no request is made.
            if (checkEditInputIsEmpty(imVBinding.codeEt, R.string.sec_destroy_code_hint)) {
                return;
            }
            model.destroyAccount(imVBinding.codeEt.getText().toString(), (code, msg) -> {
                if (code != 200) {
                    showToast(msg);
                    return;
                }
                showToast(R.string.sec_destroy_done);
                // Same teardown as after repeated lock-screen failures: end the session, clear
                // every activity, then route home.
                UserModel.getInstance().quit(null);
                ActManagerUtils.getInstance().clearAllActivity();
                AppRouter.getInstance().invoke("main_show_home_view", 0);
            });
        });
    }
}
