/*
 * Retrofit declarations of the user endpoints, each returned as an RxJava Observable that
 * UserModel subscribes to; paths are relative to the service's base URL.
 */
package com.ixvafen.uikit.user.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.net.entity.CommonResponse;
import com.ixvafen.uikit.enity.UserCert;
import com.ixvafen.uikit.enity.UserInfo;
import com.ixvafen.uikit.enity.UserQr;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** 当前用户的接口。 */
public interface UserService {
    @GET("user/current")
    Observable<UserInfoEntity> getMyInfo();

    /** 修改当前用户的设置项，如 {"search_by_phone": 0}。 */
    @PUT("user/my/setting")
    Observable<CommonResponse> setting(@Body JSONObject body);

    /**
     * The uid fills the path segment, so uid "42" requests users/42.
     */
    @GET("users/{uid}")
    Observable<UserInfo> getUserInfo(@Path("uid") String uid);

    @GET("user/qrcode")
    Observable<UserQr> userQr();

    @GET("user/cert")
    Observable<UserCert> getUserCert();

    @POST("user/cert")
    Observable<CommonResponse> updateUserCert(@Body JSONObject body);
}
