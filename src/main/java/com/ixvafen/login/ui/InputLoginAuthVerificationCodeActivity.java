/*
 * Second step of SMS login verification. The phone number comes from the intent, and the countdown
 * starts as soon as the presenter exists. Resending calls sendLoginAuthVerificationCode and
 * restarts the countdown only on 200, and submitting calls checkLoginAuth. On success loginResult
 * sets RESULT_OK and finishes, and KbxxLoginActivity's continueLauncher then checks the saved
 * token before going on.
 */
package com.ixvafen.login.ui;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.login.R;
import com.ixvafen.login.databinding.ActInputLoginAuthVerifCodeBinding;
import com.ixvafen.login.entity.CountryCodeEntity;
import com.ixvafen.login.entity.VerfiCodeResult;
import com.ixvafen.login.service.LoginContract;
import com.ixvafen.login.service.LoginPresenter;

import java.util.List;
import java.util.Objects;

/**
 * 登录验证第二步：输入短信验证码。验证通过时会话已保存，返回 RESULT_OK。
 */
public class InputLoginAuthVerificationCodeActivity extends KbxxBaseActivity<ActInputLoginAuthVerifCodeBinding> implements LoginContract.LoginView {
    private LoginPresenter presenter;
    private String phone;

    @Override
    public ActInputLoginAuthVerifCodeBinding getViewBinding() {
        return ActInputLoginAuthVerifCodeBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        TravelAuthAppearance.applyWindow(this);
        // This one value is used for the prompt, the resend and the check, so the starting screen
        // must pass it as the "phone" extra.
        phone = getIntent().getStringExtra("phone");
        imVBinding.authTitle.setText(R.string.login_auth);
        imVBinding.sendCodeTv.setText(getString(R.string.login_code_sent_to, phone));
        imVBinding.verfiEt.setHint(R.string.login_code_hint);
        imVBinding.sureBtn.setText(R.string.login_btn);
        imVBinding.backIv.setOnClickListener(v -> backListener(1));
    }

    @Override
    public void initPresenter() {
        presenter = new LoginPresenter(this);
        // LoginAuthActivity 已发出第一条验证码。
        presenter.startTimer();
    }

    @Override
    public void initListener() {
        imVBinding.getVerfiCodeBtn.setOnClickListener(v -> presenter.sendLoginAuthVerificationCode(phone));
        imVBinding.sureBtn.setOnClickListener(v -> {
            // Stops when checkEditInputIsEmpty reports the field empty, so no loading popup or
            // request happens.
            if (checkEditInputIsEmpty(imVBinding.verfiEt, R.string.login_code_hint)) return;
            loadingPopup.show();
            presenter.checkLoginAuth(phone, Objects.requireNonNull(imVBinding.verfiEt.getText()).toString());
        });
    }

    @Override
    public void loginResult(UserInfoEntity userInfoEntity) {
        // LoginModel has already saved the session before this callback, so only the result code
        // is passed back.
        hideLoading();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setSendCodeResult(int code, String msg) {
        // The countdown restarts only on 200. A failure shows the message and leaves the button as
        // the running timer left it.
        if (code == 200) {
            presenter.startTimer();
        } else {
            showToast(msg);
        }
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
        return imVBinding.getVerfiCodeBtn;
    }

    @Override
    public EditText getNameEt() {
        return imVBinding.verfiEt;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
