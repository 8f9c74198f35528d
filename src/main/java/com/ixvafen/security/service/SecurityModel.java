/*
 * Data layer for the security screens: reading, adding and removing blacklist entries, changing
 * the login password and deleting the account by SMS code. Every call builds its service through
 * service() and goes through the base request. The blacklist fetch reports a list, and all other
 * calls go through common, which reduces the answer to a code and a message.
 */
package com.ixvafen.security.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.ICommonListener;
import com.ixvafen.base.net.IRequestResultListener;
import com.ixvafen.base.net.entity.CommonResponse;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.security.entity.UserInfo;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/** 安全模块的数据层：黑名单的读取、加入与移出，修改登录密码，注销账号（短信验证码）。回调都在主线程。 */
public class SecurityModel extends KbxxBaseModel {

    public interface IBlacklistListener {
        /**
         * Code 200 comes with the list and an empty msg; any failure comes with the server code,
         * msg and a null list.
         */
        void onResult(int code, String msg, List<UserInfo> list);
    }

    private SecurityService service() {
        return createService(SecurityService.class);
    }

    public void getBlacklists(IBlacklistListener listener) {
        request(service().getBlacklists(), new IRequestResultListener<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> result) {
                // listener is called without a null check, so callers must pass one; the same
                // holds in common.
                listener.onResult(200, "", result);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg, null);
            }
        });
    }

    public void addBlacklist(String uid, ICommonListener listener) {
        common(service().addBlacklist(uid), listener);
    }

    public void removeBlacklist(String uid, ICommonListener listener) {
        common(service().removeBlacklist(uid), listener);
    }

    public void updateLoginPwd(String pwd, ICommonListener listener) {
        JSONObject body = new JSONObject();
        body.put("password", pwd);
        common(service().updateLoginPwd(body), listener);
    }

    /** 向当前账号的手机号发送注销验证码。 */
    public void sendDestroyCode(ICommonListener listener) {
        // destroyAccount expects the code that this SMS delivers.
        common(service().sendDestroyCode(), listener);
    }

    public void destroyAccount(String code, ICommonListener listener) {
        JSONObject body = new JSONObject();
        body.put("code", code);
        common(service().destroyAccount(body), listener);
    }

    private void common(Observable<CommonResponse> observable, ICommonListener listener) {
        request(observable, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // Success is always reported as 200 with an empty message; the response's own msg
                // is not passed on.
                listener.onResult(200, "");
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg);
            }
        });
    }
}
