/*
 * Checks that both password fields are filled and hold the same text. It then sends the new
 * password through SecurityModel.updateLoginPwd and closes on code 200.
 */
package com.ixvafen.security.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.security.R;
import com.ixvafen.security.databinding.ActLoginPwdLayoutBinding;
import com.ixvafen.security.service.SecurityModel;

/** 修改登录密码：新密码输入两遍，一致才提交；之后登录用新密码。 */
public class LoginPwdActivity extends KbxxBaseActivity<ActLoginPwdLayoutBinding> {

    @Override
    public ActLoginPwdLayoutBinding getViewBinding() {
        return ActLoginPwdLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.sec_login_pwd);
    }

    @Override
    public void initListener() {
        imVBinding.submitBtn.setOnClickListener(v -> {
            if (checkEditInputIsEmpty(imVBinding.newPwdEt, R.string.sec_pwd_new_hint)
                    || checkEditInputIsEmpty(imVBinding.newPwdEtAgain, R.string.sec_pwd_again_hint)) {
                return;
            }
            String pwd = imVBinding.newPwdEt.getText().toString();
            // TextUtils.equals compares CharSequence contents, so the String can be compared
            // directly with the field's Editable without calling toString on it.
            if (!TextUtils.equals(pwd, imVBinding.newPwdEtAgain.getText())) {
                showToast(R.string.sec_pwd_mismatch);
                return;
            }
            // Disabled while the request is pending so repeated taps do not send it twice. The
            // callback re-enables it on both success and failure.
            imVBinding.submitBtn.setEnabled(false);
            new SecurityModel().updateLoginPwd(pwd, (code, msg) -> {
                imVBinding.submitBtn.setEnabled(true);
                if (code == 200) {
                    showToast(R.string.sec_pwd_done);
                    finish();
                } else {
                    showToast(msg);
                }
            });
        });
    }
}
