package com.ixvafen.uikit.user.service;

import com.ixvafen.base.entity.UserInfoEntity;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

/** 当前用户的接口。 */
public interface UserService {
    @GET("user/current")
    Observable<UserInfoEntity> getMyInfo();
}
