package com.ixvafen.uikit.group.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.uikit.group.GroupEntity;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** 群的接口：我的群、建群。 */
public interface GroupService {
    @GET("group/my")
    Observable<List<GroupModel.MyGroup>> getMyGroups();

    @POST("group/create")
    Observable<GroupEntity> createGroup(@Body JSONObject body);
}
