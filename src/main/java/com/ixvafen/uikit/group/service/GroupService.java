/*
 * Declares the group endpoints for Retrofit with RxJava 3. Each call returns an Observable of the
 * reply as the declared type; getMembers puts the group number into the URL path, and createGroup
 * sends the JSON object as the request body.
 */
package com.ixvafen.uikit.group.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.uikit.group.GroupEntity;
import com.ixvafen.uikit.group.service.entity.GroupMember;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** 群的接口：我的群、建群、群成员。 */
public interface GroupService {
    @GET("group/my")
    Observable<List<GroupModel.MyGroup>> getMyGroups();

    @POST("group/create")
    Observable<GroupEntity> createGroup(@Body JSONObject body);

    @GET("groups/{group_no}/members")
    Observable<List<GroupMember>> getMembers(@Path("group_no") String groupNo);
}
