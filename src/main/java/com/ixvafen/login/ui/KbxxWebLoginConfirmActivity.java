/*
 * Confirms a pending web login. The auth_code extra is read from the launching intent, and the
 * login button sends it through LoginModel.webLogin. Result code 200 closes the screen, and any
 * other code shows the returned message so the user can retry or close.
 */
package com.ixvafen.login.ui;

import com.ixvafen.base.ui.Theme;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.login.R;
import com.ixvafen.login.databinding.ActWebLoginAuthLayoutBinding;
import com.ixvafen.login.service.LoginModel;

public class KbxxWebLoginConfirmActivity extends KbxxBaseActivity<ActWebLoginAuthLayoutBinding> {

    /**
     * This holds null when the intent has no "auth_code" extra, and that null is passed to
     * webLogin as it is.
     */
    private String auth_code;

    @Override
    public ActWebLoginAuthLayoutBinding getViewBinding() {
        return ActWebLoginAuthLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initListener() {
        imVBinding.webLoginDescTv.setText(String.format(getString(R.string.web_login_desc), getString(com.ixvafen.base.ui.R.string.app_name)));
        imVBinding.closeIv.setOnClickListener(v -> finish());
        imVBinding.closeTv.setOnClickListener(v -> finish());
        imVBinding.loginBtn.setOnClickListener(v -> {
            // auth_code is read at click time, so it holds the value set in initView.
            LoginModel.getInstance().webLogin(auth_code, (code, msg) -> {
                if (code == 200) {
                    finish();
                } else {
                    // The screen stays open on failure, so the user can tap login again.
                    showToast(msg);
                }
            });
        });
    }

    @Override
    public void initPresenter() {
        Theme.setColorFilter(this, imVBinding.closeIv, com.ixvafen.base.ui.R.color.popupTextColor);
    }

    @Override
    public void initView() {
        // Tints the button's existing background instead of replacing it.
        imVBinding.loginBtn.getBackground().setTint(Theme.colorAccount);
        auth_code = getIntent().getStringExtra("auth_code");
    }
}
