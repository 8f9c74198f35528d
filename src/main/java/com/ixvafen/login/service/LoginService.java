/*
 * Retrofit interface for the login endpoints, with paths relative to the base URL of the Retrofit
 * instance that creates it. Each method returns an RxJava Observable that LoginModel hands to its
 * base request method. Login, register and phone check return a raw JSONObject, so LoginModel can
 * read the status field before mapping to user info. The other endpoints map straight to entity
 * types.
 */
package com.ixvafen.login.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.entity.CommonResponse;
import com.ixvafen.login.entity.CountryCodeEntity;
import com.ixvafen.login.entity.ThirdAuthCode;
import com.ixvafen.login.entity.ThirdLoginResult;
import com.ixvafen.login.entity.VerfiCodeResult;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 登录模块的接口。登录与登录验证成功时返回用户信息；需要进一步验证时返回带 status 的对象（110 需登录验证，
 * 111 需谷歌验证码）。
 */
public interface LoginService {
    @POST("user/login")
    Observable<JSONObject> login(@Body JSONObject body);

    @POST("user/register")
    Observable<JSONObject> register(@Body JSONObject body);

    @POST("user/sms/registercode")
    Observable<VerfiCodeResult> registerCode(@Body JSONObject body);

    @POST("user/sms/forgetpwd")
    Observable<CommonResponse> forgetPwd(@Body JSONObject body);

    @POST("user/pwdforget")
    Observable<CommonResponse> resetPwd(@Body JSONObject body);

    @POST("user/sms/login_check_phone")
    Observable<CommonResponse> sendLoginAuthVerifCode(@Body JSONObject body);

    @POST("user/login/check_phone")
    Observable<JSONObject> checkLoginAuth(@Body JSONObject body);

    @GET("common/countries")
    Observable<List<CountryCodeEntity>> getCountries();

    /**
     * The code goes in the query string as auth_code, with an empty POST body.
     */
    @POST("user/grant_login")
    Observable<CommonResponse> webLogin(@Query("auth_code") String authCode);

    @Multipart
    @POST("user/upload_avatar")
    Observable<CommonResponse> uploadAvatar(@Part MultipartBody.Part file);

    @PUT("user/current")
    Observable<CommonResponse> updateUserInfo(@Body JSONObject body);

    @GET("user/thirdlogin/authcode")
    Observable<ThirdAuthCode> getAuthCode();

    /**
     * This query key is "authcode" with no underscore, unlike webLogin's "auth_code"; callers pass
     * the code as the presenter received it.
     */
    @GET("user/thirdlogin/authstatus")
    Observable<ThirdLoginResult> getAuthCodeStatus(@Query("authcode") String authCode);
}
