/*
 * Defines both sides of the login screens. A screen implements LoginView and creates a presenter
 * that implements LoginPresenter. The presenter's requests are answered through the LoginView
 * result callbacks. Those callbacks have empty defaults, while getVerificationCodeBtn, getNameEt
 * and getContext have none, so every screen must supply them.
 */
package com.ixvafen.login.service;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.ui.base.KbxxBasePresenter;
import com.ixvafen.base.ui.base.KbxxBaseView;
import com.ixvafen.login.entity.CountryCodeEntity;
import com.ixvafen.login.entity.VerfiCodeResult;

import java.util.List;

/**
 * 登录、注册、重置密码、区号与登录验证各页面与 LoginPresenter 之间的约定。
 */
public class LoginContract {
    /** Each screen answers only the results it asks the presenter for. */
    public interface LoginView extends KbxxBaseView {
        default void loginResult(UserInfoEntity userInfoEntity) {
        }

        default void setSendCodeResult(int code, String msg) {
        }

        default void setRegisterCodeSuccess(int code, String msg, VerfiCodeResult data) {
        }

        default void setCountryCode(List<CountryCodeEntity> list) {
        }

        default void setResetPwdResult(int code, String msg) {
        }

        /**
         * Carries uid and phone so the screen can start SMS login verification. KbxxLoginActivity
         * answers it by opening LoginAuthActivity with both values as extras.
         */
        default void setLoginFail(int code, String uid, String phone) {
        }

        default void onRequireGoogleCode() {
        }

        /**
         * Screens without a code button return null here; ChooseAreaCodeActivity and
         * KbxxLoginActivity both do.
         */
        TextView getVerificationCodeBtn();

        EditText getNameEt();

        Context getContext();
    }

    public interface LoginPresenter extends KbxxBasePresenter {
        void login(String phone, String password);

        /**
         * Used after the server asks for a Google code. The caller sends the same phone and
         * password as the first attempt, so it must keep them until the code is entered.
         */
        void loginWithGoogleCode(String phone, String password, String googleCode);

        void registerApp(String phone, String password, String name, String email, String inviteCode, String verificationCode);

        void registerCode(String invitationCode, String name);

        void forgetPwd(String phone, String newPwd);

        void getCountryCode();

        /**
         * The parameter order is new password first, then old password, then the SMS code and the
         * account.
         */
        void resetPwd(String newPassword, String oldPassword, String code, String account);

        void checkLoginAuth(String phone, String verificationCode);

        void sendLoginAuthVerificationCode(String phone);

        void showLoading();
    }
}
