/*
 * Adapts the model's login callback for registration: each result goes to
 * LoginPresenter.handleRegisterAppResult, and a Google-code request falls to the helper's empty
 * default, so it is ignored.
 */
package com.ixvafen.login.service;

import com.ixvafen.base.entity.UserInfoEntity;

public final class RegisterAppListener implements LoginModel.ILoginListener {
    public final LoginPresenter presenter;

    public RegisterAppListener(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRequireGoogleCode() {
        LoginListenerHelper.requireGoogleCode(this);
    }

    @Override
    public final void onResult(int res, String msg, UserInfoEntity data) {
        LoginPresenter.handleRegisterAppResult(this.presenter, res, msg, data);
    }
}
