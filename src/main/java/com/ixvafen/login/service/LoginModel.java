/*
 * Singleton data layer for the login screens. Each method builds a JSON body, calls the matching
 * LoginService endpoint through the base request method, and turns the response into one of four
 * small listener interfaces. Login, register and phone check share requestLogin, which branches on
 * the response's status field. The dataListener and commonListener adapters report success as code
 * 200 with an empty message and failure with the server's code and message, so callers test for
 * 200.
 */
package com.ixvafen.login.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.net.ICommonListener;
import com.ixvafen.base.net.IRequestResultListener;
import com.ixvafen.base.net.entity.CommonResponse;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.login.entity.CountryCodeEntity;
import com.ixvafen.login.entity.ThirdAuthCode;
import com.ixvafen.login.entity.ThirdLoginResult;
import com.ixvafen.login.entity.VerfiCodeResult;

import java.io.File;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 登录模块的数据层。登录、注册、登录验证与第三方登录成功时先保存会话（KbxxConfig.saveUserInfo），再回调。
 * 回调都在主线程。
 */
public class LoginModel extends KbxxBaseModel {
    /** 登录结果里的 status：需要短信登录验证（带 uid、phone）。 */
    static final int STATUS_LOGIN_AUTH = 110;
    /** 登录结果里的 status：需要谷歌验证码。 */
    static final int STATUS_GOOGLE_CODE = 111;

    /**
     * Holder idiom: the instance is created when getInstance first touches LoginModelBinder, and
     * the JVM's class initialisation makes that creation happen once.
     */
    private static class LoginModelBinder {
        static final LoginModel instance = new LoginModel();
    }

    public static LoginModel getInstance() {
        return LoginModelBinder.instance;
    }

    private LoginModel() {
    }

    /**
     * Every request asks the base model for the service through createService.
     */
    private LoginService service() {
        return createService(LoginService.class);
    }

    public void loginApp(String phone, String pwd, String googleCode, ILoginListener listener) {
        JSONObject body = new JSONObject();
        body.put("username", phone);
        body.put("password", pwd);
        // A null code leaves google_code out of the body, so a plain login sends only username and
        // password.
        if (googleCode != null) body.put("google_code", googleCode);
        requestLogin(service().login(body), listener);
    }

    public void registerApp(String phone, String pwd, String name, String email, String inviteCode,
                            String verificationCode, ILoginListener listener) {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("password", pwd);
        body.put("name", name);
        body.put("email", email);
        body.put("invite_code", inviteCode);
        body.put("code", verificationCode);
        requestLogin(service().register(body), listener);
    }

    public void checkLoginAuth(String phone, String code, ILoginListener listener) {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("code", code);
        requestLogin(service().checkLoginAuth(body), listener);
    }

    /** 200 时保存会话；status 110 回调 110 与带 uid、phone 的数据；status 111 要求谷歌验证码。 */
    private void requestLogin(Observable<JSONObject> observable, ILoginListener listener) {
        request(observable, new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // getIntValue yields 0 when status is absent, so a plain user object falls through
                // to the success branch.
                int status = result.getIntValue("status");
                // The whole response is mapped to UserInfoEntity before branching, so in the 110
                // case the uid and phone reach the listener in that same object.
                UserInfoEntity user = result.toJavaObject(UserInfoEntity.class);
                // The Google code case is checked first. The listener gets no data, and no session
                // is saved.
                if (status == STATUS_GOOGLE_CODE) {
                    listener.onRequireGoogleCode();
                } else if (status == STATUS_LOGIN_AUTH) {
                    // No session is saved here; the screen must finish verification, and
                    // checkLoginAuth then comes back through this same method.
                    listener.onResult(STATUS_LOGIN_AUTH, result.getString("msg"), user);
                } else {
                    // Any status other than 110 or 111 counts as success. For example, status 0 or
                    // a missing status saves the user and reports 200. Saving comes first, so the
                    // listener can already read the token from KbxxConfig.
                    KbxxConfig.getInstance().saveUserInfo(user);
                    listener.onResult(200, "", user);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures pass null data, so listeners must not read the user unless res is 200.
                listener.onResult(code, msg, null);
            }
        });
    }

    /** 发送注册验证码；data.exist 为 1 表示该号码已注册。 */
    public void registerCode(String zone, String phone, IDataListener<VerfiCodeResult> listener) {
        JSONObject body = new JSONObject();
        body.put("zone", zone);
        body.put("phone", phone);
        // dataListener passes the VerfiCodeResult through as data with code 200.
        request(service().registerCode(body), dataListener(listener));
    }

    /** 发送重置密码验证码。 */
    public void forgetPwd(String zone, String phone, IDataListener<CommonResponse> listener) {
        JSONObject body = new JSONObject();
        body.put("zone", zone);
        body.put("phone", phone);
        request(service().forgetPwd(body), dataListener(listener));
    }

    public void getCountries(IDataListener<List<CountryCodeEntity>> listener) {
        request(service().getCountries(), dataListener(listener));
    }

    /** 有验证码时凭验证码重置，否则凭旧密码修改。 */
    public void resetPwd(String newPwd, String oldPwd, String code, String account, ICommonListener listener) {
        JSONObject body = new JSONObject();
        body.put("account", account);
        body.put("code", code);
        body.put("old_password", oldPwd);
        body.put("new_password", newPwd);
        // All four keys are set whichever mode the caller uses; the ones that do not apply carry
        // whatever the caller passed.
        request(service().resetPwd(body), commonListener(listener));
    }

    /** 发送登录验证短信；uid 与手机号都可以指明账号。 */
    public void sendLoginAuthVerifCode(String uidOrPhone, ICommonListener listener) {
        JSONObject body = new JSONObject();
        body.put("account", uidOrPhone);
        // A uid or a phone number both go under the same "account" key.
        request(service().sendLoginAuthVerifCode(body), commonListener(listener));
    }

    public void webLogin(String authCode, ICommonListener listener) {
        // The auth code travels as a query parameter; there is no request body.
        request(service().webLogin(authCode), commonListener(listener));
    }

    public void uploadAvatar(String path, IUploadBack listener) {
        File file = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(file, MediaType.parse("image/*")));
        request(service().uploadAvatar(part), new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // Only a code is reported; any successful response becomes 200 whatever its body
                // holds.
                listener.onResult(200);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code);
            }
        });
    }

    public void updateUserInfo(String key, String value, ICommonListener listener) {
        JSONObject body = new JSONObject();
        // The body holds exactly one field; for example, key "name" with value "A" sends
        // {"name":"A"}.
        body.put(key, value);
        request(service().updateUserInfo(body), commonListener(listener));
    }

    public void getAuthCode(IDataListener<String> listener) {
        request(service().getAuthCode(), new IRequestResultListener<ThirdAuthCode>() {
            @Override
            public void onSuccess(ThirdAuthCode result) {
                // Reports only the auth code string taken from the response.
                listener.onResult(200, "", result.getAuthcode());
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg, null);
            }
        });
    }

    /** data.status 为 200 时第三方登录已完成，会话先保存。 */
    public void getAuthCodeStatus(String authCode, IAuthStatusListener listener) {
        request(service().getAuthCodeStatus(authCode), new IRequestResultListener<ThirdLoginResult>() {
            @Override
            public void onSuccess(ThirdLoginResult result) {
                // The session is saved only when status is 200, a result is present and its token
                // is non-empty. The listener gets the server status on every successful response,
                // so non-200 statuses reach it with the result object too.
                if (result.getStatus() == 200 && result.getResult() != null
                        && !TextUtils.isEmpty(result.getResult().token)) {
                    KbxxConfig.getInstance().saveUserInfo(result.getResult());
                }
                listener.onResult(result.getStatus(), result);
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures report the request's code with null data.
                listener.onResult(code, null);
            }
        });
    }

    /**
     * Generic adapter shared by registerCode, forgetPwd and getCountries: the response object
     * itself becomes data on success.
     */
    private static <T> IRequestResultListener<T> dataListener(IDataListener<T> listener) {
        return new IRequestResultListener<T>() {
            @Override
            public void onSuccess(T result) {
                listener.onResult(200, "", result);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg, null);
            }
        };
    }

    /**
     * Same mapping as dataListener for endpoints whose body the caller does not need.
     */
    private static IRequestResultListener<CommonResponse> commonListener(ICommonListener listener) {
        return new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                listener.onResult(200, "");
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg);
            }
        };
    }

    public interface ILoginListener {
        void onRequireGoogleCode();

        void onResult(int res, String msg, UserInfoEntity data);
    }

    public interface IDataListener<T> {
        void onResult(int res, String msg, T data);
    }

    public interface IAuthStatusListener {
        void onResult(int code, ThirdLoginResult data);
    }

    public interface IUploadBack {
        void onResult(int code);
    }
}
