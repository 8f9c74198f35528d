/*
 * Login listener for the register screen. It hands Google code requests to LoginListenerHelper and
 * forwards each login result, with its code, message and user, to the register activity through
 * its static dispatch method.
 */
package com.ixvafen.login.ui;

import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.login.service.LoginListenerHelper;
import com.ixvafen.login.service.LoginModel;

public final class RegisterLoginCallback implements LoginModel.ILoginListener {
    public final KbxxRegisterActivity registerActivity;

    public RegisterLoginCallback(KbxxRegisterActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onRequireGoogleCode() {
        LoginListenerHelper.requireGoogleCode(this);
    }

    @Override
    public final void onResult(int code, String msg, UserInfoEntity user) {
        KbxxRegisterActivity.dispatchLoginResult(registerActivity, code, msg, user);
    }
}
