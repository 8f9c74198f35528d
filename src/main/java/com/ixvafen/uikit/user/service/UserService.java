package com.ixvafen.uikit.user.service;

import com.ixvafen.base.entity.UserInfoEntity;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.entity.CommonResponse;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;

/** 当前用户的接口。 */
public interface UserService {
    @GET("user/current")
    Observable<UserInfoEntity> getMyInfo();

    /** 修改当前用户的设置项，如 {"search_by_phone": 0}。 */
    @PUT("user/my/setting")
    Observable<CommonResponse> setting(@Body JSONObject body);
}
