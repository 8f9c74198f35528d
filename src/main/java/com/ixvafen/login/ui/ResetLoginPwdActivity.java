/*
 * Resets the login password with an SMS code sent to the zone plus phone number. The code button
 * calls LoginPresenter.forgetPwd, and the answer arrives in setSendCodeResult, which starts the
 * resend countdown on 200. The confirm button calls resetPwd, whose answer arrives in
 * setResetPwdResult and closes the screen. zone is read by both requests and replaced by the
 * area-code picker's callback.
 */
package com.ixvafen.login.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.login.R;
import com.ixvafen.login.databinding.ActResetLoginPwdLayoutBinding;
import com.ixvafen.login.entity.CountryCodeEntity;
import com.ixvafen.login.entity.VerfiCodeResult;
import com.ixvafen.login.service.LoginContract;
import com.ixvafen.login.service.LoginPresenter;

import java.util.List;
import java.util.Objects;

/**
 * 忘记密码：向区号 + 手机号发送验证码，凭验证码设置新密码。
 */
public class ResetLoginPwdActivity extends KbxxBaseActivity<ActResetLoginPwdLayoutBinding> implements LoginContract.LoginView {
    private LoginPresenter presenter;
    private String zone = KbxxLoginActivity.DEFAULT_ZONE;

    private final ActivityResultLauncher<Intent> areaCodeLauncher = KbxxLoginActivity.areaCodeLauncher(this, z -> zone = z);

    @Override
    public ActResetLoginPwdLayoutBinding getViewBinding() {
        return ActResetLoginPwdLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        TravelAuthAppearance.applyWindow(this);
        imVBinding.resetLoginPwdTv.setText(R.string.login_forget_pwd);
        imVBinding.nameEt.setHint(R.string.login_phone_hint);
        imVBinding.verfiEt.setHint(R.string.login_code_hint);
        imVBinding.pwdEt.setHint(R.string.login_new_pwd_hint);
        imVBinding.getVerCodeBtn.setText(R.string.tx_auth_get_code);
        imVBinding.sureBtn.setText(R.string.login_sure);
        KbxxLoginActivity.showZone(imVBinding.codeTv, zone);
    }

    @Override
    public void initPresenter() {
        presenter = new LoginPresenter(this);
    }

    @Override
    public void initListener() {
        imVBinding.backIv.setOnClickListener(v -> finish());
        imVBinding.chooseCodeTv.setOnClickListener(v -> areaCodeLauncher.launch(new Intent(this, ChooseAreaCodeActivity.class)));
        imVBinding.getVerCodeBtn.setOnClickListener(v -> {
            // Only the phone is required to send a code; the loading popup opens after the check,
            // so an empty field leaves it closed.
            if (checkEditInputIsEmpty(imVBinding.nameEt, R.string.login_phone_hint)) return;
            loadingPopup.show();
            presenter.forgetPwd(zone, Objects.requireNonNull(imVBinding.nameEt.getText()).toString());
        });
        imVBinding.sureBtn.setOnClickListener(v -> {
            // The || chain stops at the first empty field; the new-password hint is the message id
            // for the last one.
            if (checkEditInputIsEmpty(imVBinding.nameEt, R.string.login_phone_hint)
                    || checkEditInputIsEmpty(imVBinding.verfiEt, R.string.login_code_hint)
                    || checkEditInputIsEmpty(imVBinding.pwdEt, R.string.login_new_pwd_hint)) {
                return;
            }
            loadingPopup.show();
            // Arguments go in the order new password, null, SMS code, account. The account is zone
            // followed by phone with no separator, while forgetPwd above receives the two apart.
            presenter.resetPwd(Objects.requireNonNull(imVBinding.pwdEt.getText()).toString(), null,
                    Objects.requireNonNull(imVBinding.verfiEt.getText()).toString(),
                    zone + Objects.requireNonNull(imVBinding.nameEt.getText()).toString());
        });
    }

    @Override
    public void setSendCodeResult(int code, String msg) {
        // Any code other than 200 shows the server message, and no countdown starts.
        if (code == 200) {
            presenter.startTimer();
        } else {
            showToast(msg);
        }
    }

    @Override
    public void setResetPwdResult(int code, String msg) {
        // Dismisses the popup opened by the confirm click, then finish returns to the screen that
        // opened this one.
        hideLoading();
        showToast(R.string.login_pwd_reset_done);
        finish();
    }

    @Override
    public void hideLoading() {
        loadingPopup.dismiss();
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public TextView getVerificationCodeBtn() {
        return imVBinding.getVerCodeBtn;
    }

    @Override
    public EditText getNameEt() {
        return imVBinding.nameEt;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
