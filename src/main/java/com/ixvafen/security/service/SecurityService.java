/*
 * Retrofit declarations for the security endpoints, each returning an RxJava Observable for
 * SecurityModel to run.
 */
package com.ixvafen.security.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.entity.CommonResponse;
import com.ixvafen.security.entity.UserInfo;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/** 安全模块的接口：黑名单、登录密码、注销账号。 */
public interface SecurityService {
    @GET("user/blacklists")
    Observable<List<UserInfo>> getBlacklists();

    /**
     * Adding and removing share the same path with the uid in it; only the HTTP method differs.
     */
    @POST("user/blacklist/{uid}")
    Observable<CommonResponse> addBlacklist(@Path("uid") String uid);

    @DELETE("user/blacklist/{uid}")
    Observable<CommonResponse> removeBlacklist(@Path("uid") String uid);

    /**
     * The body is {"password"}, built by SecurityModel.updateLoginPwd.
     */
    @PUT("user/loginpwd")
    Observable<CommonResponse> updateLoginPwd(@Body JSONObject body);

    /**
     * Takes no parameters, so the request does not name the account.
     */
    @POST("user/sms/destroy")
    Observable<CommonResponse> sendDestroyCode();

    @POST("user/destroy")
    Observable<CommonResponse> destroyAccount(@Body JSONObject body);
}
