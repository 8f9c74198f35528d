/*
 * Retrofit declarations of the friend endpoints used by FriendModel. The paths are relative, and
 * friend/apply serves both sending a request (POST) and listing received ones (GET).
 */
package com.ixvafen.uikit.contacts.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.entity.CommonResponse;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** 好友的接口：申请、收到的申请、同意、好友列表。 */
public interface FriendService {
    @POST("friend/apply")
    Observable<CommonResponse> applyAddFriend(@Body JSONObject body);

    @GET("friend/apply")
    Observable<List<FriendModel.FriendApply>> getApplies();

    @POST("friend/sure")
    Observable<CommonResponse> agreeFriendApply(@Body JSONObject body);

    @GET("friend/sync")
    Observable<List<FriendModel.Friend>> syncFriends();
}
