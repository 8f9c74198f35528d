package com.ixvafen.uikit.user.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.entity.UserInfoSetting;
import com.ixvafen.base.net.ICommonListener;
import com.ixvafen.base.net.IRequestResultListener;
import com.ixvafen.base.net.entity.CommonResponse;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.uikit.enity.UserCert;
import com.ixvafen.uikit.enity.UserInfo;
import com.ixvafen.uikit.enity.UserQr;

import io.reactivex.rxjava3.core.Observable;

import router.AppRouter;
import com.ixvafen.push.service.PushModel;

/** 当前用户：拉取资料与角色，退出登录。 */
public class UserModel extends KbxxBaseModel {

    /** 200 with the data, or the failure code and message with null. */
    public interface IDataListener<T> {
        void onResult(int code, String msg, T data);
    }

    private static final UserModel INSTANCE = new UserModel();

    public static UserModel getInstance() {
        return INSTANCE;
    }

    /** Fetches the current user and stores it, keeping the stored token when the reply has none. */
    public void fetchMyInfo() {
        request(createService(UserService.class).getMyInfo(), new IRequestResultListener<UserInfoEntity>() {
            @Override
            public void onSuccess(UserInfoEntity result) {
                if (result.token == null) result.token = KbxxConfig.getInstance().getToken();
                KbxxConfig.getInstance().saveUserInfo(result);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /** Fetches the current user and stores only its role. */
    public void fetchMyRole() {
        request(createService(UserService.class).getMyInfo(), new IRequestResultListener<UserInfoEntity>() {
            @Override
            public void onSuccess(UserInfoEntity result) {
                UserInfoEntity info = KbxxConfig.getInstance().getUserInfo();
                info.role = result.role;
                KbxxConfig.getInstance().saveUserInfo(info);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /** Sets one of the user's settings (1 on, 0 off) on the server; once accepted the stored user info holds it too. */
    public void updateUserSetting(String field, int value, ICommonListener listener) {
        JSONObject body = new JSONObject();
        body.put(field, value);
        request(createService(UserService.class).setting(body), new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                UserInfoEntity info = KbxxConfig.getInstance().getUserInfo();
                try {
                    UserInfoSetting.class.getField(field).setInt(info.setting, value);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(field, e);
                }
                KbxxConfig.getInstance().saveUserInfo(info);
                listener.onResult(200, "");
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg);
            }
        });
    }

    /**
     * Logs out on this device: the push token is unregistered (the request carries the session's token), the stored
     * session is cleared and the IM connection closed, then done runs if given.
     */
    public void quit(Runnable done) {
        // A call that rang while the app was in the background is no longer this device's to answer.
        AppRouter.getInstance().invoke("cancel_rtc_notification", null);
        PushModel.getInstance().unRegisterDeviceToken((code, msg) -> {
        });
        KbxxConfig.getInstance().clearInfo();
        IIMServiceHolder.get().disconnect(true);
        if (done != null) done.run();
    }

    /** Another user's page: name, remark, friend and blacklist state, vercode for a friend request. */
    public void getUserInfo(String uid, IDataListener<UserInfo> listener) {
        data(createService(UserService.class).getUserInfo(uid), listener);
    }

    /** My QR card's content. */
    public void userQr(IDataListener<UserQr> listener) {
        data(createService(UserService.class).userQr(), listener);
    }

    public void getUserCert(IDataListener<UserCert> listener) {
        data(createService(UserService.class).getUserCert(), listener);
    }

    public void updateUserCert(String name, String idCard, ICommonListener listener) {
        JSONObject body = new JSONObject();
        body.put("name", name);
        body.put("id_card", idCard);
        request(createService(UserService.class).updateUserCert(body), new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                listener.onResult(200, "");
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg);
            }
        });
    }

    private <T> void data(Observable<T> observable, IDataListener<T> listener) {
        request(observable, new IRequestResultListener<T>() {
            @Override
            public void onSuccess(T result) {
                listener.onResult(200, "", result);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg, null);
            }
        });
    }
}
