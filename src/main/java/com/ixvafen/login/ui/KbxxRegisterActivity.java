/*
 * Registers an account from a zone code, phone number, SMS code and password, then continues as
 * after a login. The code request goes through LoginPresenter.registerCode and comes back in
 * setRegisterCodeSuccess. Registration goes straight to LoginModel.registerApp with a
 * RegisterLoginCallback. dispatchLoginResult turns a login outcome into afterLogin or an error
 * toast. zone is read by both requests at click time and is replaced whenever the area-code picker
 * returns.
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
import com.ixvafen.login.databinding.ActRegisterLayoutBinding;
import com.ixvafen.login.entity.CountryCodeEntity;
import com.ixvafen.login.entity.VerfiCodeResult;
import com.ixvafen.login.service.LoginContract;
import com.ixvafen.login.service.LoginModel;
import com.ixvafen.login.service.LoginPresenter;

import java.util.List;
import java.util.Objects;

/**
 * 注册页：区号 + 手机号、短信验证码、密码。注册成功即登录（会话已保存），之后与登录页一样继续。
 */
public class KbxxRegisterActivity extends KbxxBaseActivity<ActRegisterLayoutBinding> implements LoginContract.LoginView {
    private LoginPresenter presenter;
    private String zone = KbxxLoginActivity.DEFAULT_ZONE;

    /**
     * Built as a field initializer, so it exists before any click can launch it; its callback only
     * stores the chosen zone.
     */
    private final ActivityResultLauncher<Intent> areaCodeLauncher = KbxxLoginActivity.areaCodeLauncher(this, z -> zone = z);

    @Override
    public ActRegisterLayoutBinding getViewBinding() {
        return ActRegisterLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        TravelAuthAppearance.applyWindow(this);
        imVBinding.registerAppTv.setText(R.string.login_register);
        imVBinding.nameEt.setHint(R.string.login_phone_hint);
        imVBinding.verfiEt.setHint(R.string.login_code_hint);
        imVBinding.pwdEt.setHint(R.string.login_pwd_hint);
        imVBinding.getVCodeBtn.setText(R.string.tx_auth_get_code);
        imVBinding.registerBtn.setText(R.string.login_register);
        imVBinding.loginTv.setText(R.string.login_btn);
        imVBinding.myTv.setText(R.string.login_consent);
        KbxxLoginActivity.showZone(imVBinding.codeTv, zone);
    }

    @Override
    public void initPresenter() {
        presenter = new LoginPresenter(this);
    }

    @Override
    public void initListener() {
        TravelAuthAppearance.bindConsent(imVBinding.authConsentRow, imVBinding.authCheckBox, imVBinding.myTv);
        imVBinding.backIv.setOnClickListener(v -> finish());
        imVBinding.loginTv.setOnClickListener(v -> finish());
        imVBinding.chooseCodeTv.setOnClickListener(v -> areaCodeLauncher.launch(new Intent(this, ChooseAreaCodeActivity.class)));
        imVBinding.getVCodeBtn.setOnClickListener(v -> {
            // The loading popup opens only after the phone check, so an empty field never leaves
            // it showing.
            if (checkEditInputIsEmpty(imVBinding.nameEt, R.string.login_phone_hint)) return;
            loadingPopup.show();
            // Zone and phone go to the presenter as separate arguments, while registration below
            // sends them joined.
            presenter.registerCode(zone, Objects.requireNonNull(imVBinding.nameEt.getText()).toString());
        });
        imVBinding.registerBtn.setOnClickListener(v -> {
            // The || chain stops at the first empty field, so later fields are not checked and
            // nothing is sent.
            if (checkEditInputIsEmpty(imVBinding.nameEt, R.string.login_phone_hint)
                    || checkEditInputIsEmpty(imVBinding.verfiEt, R.string.login_code_hint)
                    || checkEditInputIsEmpty(imVBinding.pwdEt, R.string.login_pwd_hint)) {
                return;
            }
            // Consent is checked only once all three fields are filled.
            if (!imVBinding.authCheckBox.isChecked()) {
                showToast(R.string.login_consent_required);
                return;
            }
            loadingPopup.show();
            // The account string is zone then phone with no separator, e.g. "86" and "1380000"
            // give "861380000"; requireNonNull throws if an EditText returns null text.
            LoginModel.getInstance().registerApp(zone + Objects.requireNonNull(imVBinding.nameEt.getText()).toString(),
                    Objects.requireNonNull(imVBinding.pwdEt.getText()).toString(), "", "", "",
                    Objects.requireNonNull(imVBinding.verfiEt.getText()).toString(), new RegisterLoginCallback(this));
        });
    }

    /**
     * Static and taking the activity, so a callback holding it can report back. Code 200 goes on
     * to afterLogin, any other code shows msg, and the popup is dismissed in both cases.
     */
    public static void dispatchLoginResult(KbxxRegisterActivity activity, int code, String msg, UserInfoEntity user) {
        activity.hideLoading();
        if (code == 200) {
            KbxxLoginActivity.afterLogin(activity);
        } else {
            activity.showError(msg);
        }
    }

    @Override
    public void setRegisterCodeSuccess(int code, String msg, VerfiCodeResult data) {
        // exist == 1 means the number already has an account, and then no countdown starts; a null
        // result counts as not registered.
        if (data != null && data.exist == 1) {
            showToast(R.string.login_phone_registered);
            return;
        }
        presenter.startTimer();
    }

    @Override
    public void loginResult(UserInfoEntity userInfoEntity) {
        // A login from the presenter reuses the registration path, with code 200 and an empty
        // message.
        dispatchLoginResult(this, 200, "", userInfoEntity);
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
        return imVBinding.getVCodeBtn;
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
