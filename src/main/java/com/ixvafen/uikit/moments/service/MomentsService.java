/*
 * Declares the moments REST endpoints for Retrofit and the plain classes their JSON responses bind
 * to. Each method returns an RxJava Observable of either the shared CommonResponse or a list of
 * MomentResponse, and MomentsModel passes each Observable to its request helper. Paths are
 * relative and resolve against the client's base URL; {name} segments are filled from @Path
 * arguments, while page and limit travel as query parameters.
 */
package com.ixvafen.uikit.moments.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.entity.CommonResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MomentsService {

    /**
     * 发布朋友圈
     */
    @POST("moments")
    Observable<CommonResponse> publishMoment(@Body JSONObject json);

    /**
     * 获取朋友圈列表
     */
    @GET("moments")
    Observable<List<MomentResponse>> getMoments(
            @Query("page") int page,
            @Query("limit") int limit);

    /**
     * 获取指定用户的朋友圈
     */
    @GET("moments/user/{uid}")
    Observable<List<MomentResponse>> getUserMoments(
            @Path("uid") String uid,
            @Query("page") int page,
            @Query("limit") int limit);

    /**
     * 删除朋友圈
     */
    @DELETE("moments/{moment_id}")
    Observable<CommonResponse> deleteMoment(@Path("moment_id") String momentId);

    /**
     * 点赞
     */
    @POST("moments/{moment_id}/like")
    Observable<CommonResponse> likeMoment(@Path("moment_id") String momentId);

    /**
     * 取消点赞
     */
    @DELETE("moments/{moment_id}/like")
    Observable<CommonResponse> unlikeMoment(@Path("moment_id") String momentId);

    /**
     * 评论
     */
    @POST("moments/{moment_id}/comments")
    Observable<CommonResponse> addComment(@Path("moment_id") String momentId, @Body JSONObject json);

    /**
     * 删除评论
     */
    @DELETE("moments/{moment_id}/comments/{comment_id}")
    Observable<CommonResponse> deleteComment(
            @Path("moment_id") String momentId,
            @Path("comment_id") String commentId);

    // Response entities
    class MomentsListResponse {
        public List<MomentResponse> list;
    }

    /**
     * One feed item as sent by the server; classes nested in an interface are implicitly public
     * and static, so these are standalone types. Field names are kept in snake_case to match the
     * JSON keys by name, and convertToEntities copies each field into MomentEntity, so renaming
     * one means changing that method too.
     */
    class MomentResponse {
        public String moment_id;
        public String uid;
        public String name;
        public String avatar;
        public String content;
        public List<String> images;
        public String video_url;
        public int visibility;
        public int like_count;
        public int comment_count;
        public boolean is_liked;
        /**
         * Numeric timestamp copied unchanged into the entity's createTime.
         */
        public long created_at;
        /**
         * May be absent; convertToEntities treats null as no likes, and comments below the same
         * way.
         */
        public List<LikeUserResponse> like_users;
        public List<CommentResponse> comments;
    }

    /**
     * Minimal user entry for the like list; all three fields are copied into LikeUser.
     */
    class LikeUserResponse {
        public String uid;
        public String name;
        public String avatar;
    }

    /**
     * Each entry becomes a MomentComment whose commentId comes from comment_id.
     */
    class CommentResponse {
        public String comment_id;
        public String uid;
        public String name;
        public String avatar;
        public String content;
        public long created_at;
    }
}
