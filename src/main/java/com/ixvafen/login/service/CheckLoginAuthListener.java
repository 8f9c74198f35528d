/*
 * Adapts the model's login callback for the auth-code check: each result goes to the presenter's
 * static handler, and a Google-code request falls to the helper's empty default, so it is ignored.
 */
package com.ixvafen.login.service;

import com.ixvafen.base.entity.UserInfoEntity;

public final class CheckLoginAuthListener implements LoginModel.ILoginListener {
    public final LoginPresenter presenter;

    public CheckLoginAuthListener(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRequireGoogleCode() {
        LoginListenerHelper.requireGoogleCode(this);
    }

    @Override
    public final void onResult(int res, String msg, UserInfoEntity data) {
        LoginPresenter.handleCheckLoginAuthResult(this.presenter, res, msg, data);
    }
}
