/*
 * Wraps the moments HTTP API in callback methods: each builds a Retrofit call through
 * createService(MomentsService.class), hands it to the base class's request helper and turns the
 * outcome into one listener call. Success is reported as code 200 with an empty message, failure
 * as the code and error given to onFail. The two list methods also convert the server's response
 * objects into MomentEntity items, with their like users and comments, through convertToEntities.
 * Callers reach the single shared instance through getInstance.
 */
package com.ixvafen.uikit.moments.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.ICommonListener;
import com.ixvafen.base.net.IRequestResultListener;
import com.ixvafen.base.net.entity.CommonResponse;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.uikit.moments.LikeUser;
import com.ixvafen.uikit.moments.MomentComment;
import com.ixvafen.uikit.moments.MomentEntity;

import java.util.ArrayList;
import java.util.List;

public class MomentsModel extends KbxxBaseModel {

    /**
     * Holder class: the JVM initializes it, and so constructs the model, once, on the first call
     * to getInstance.
     */
    public static class MomentsModelBinder {
        static final MomentsModel instance = new MomentsModel();

        private MomentsModelBinder() {}
    }

    public static MomentsModel getInstance() {
        return MomentsModelBinder.instance;
    }

    /**
     * Private so getInstance is the only way to obtain the model.
     */
    private MomentsModel() {}

    /**
     * 发布朋友圈
     * @param content 文本内容
     * @param images 图片URL列表
     * @param videoUrl 视频URL
     * @param visibility 可见性
     */
    public void publishMoment(String content, List<String> images, String videoUrl, int visibility, ICommonListener listener) {
        // Builds the POST body by hand; images and video_url are left out when null or empty,
        // while content and visibility are always put. Example: content "hi", no images, no video,
        // visibility 0 gives {"content":"hi","visibility":0}.
        JSONObject json = new JSONObject();
        json.put("content", content);
        if (images != null && !images.isEmpty()) {
            JSONArray imagesArray = new JSONArray();
            imagesArray.addAll(images);
            json.put("images", imagesArray);
        }
        if (videoUrl != null && !videoUrl.isEmpty()) {
            json.put("video_url", videoUrl);
        }
        json.put("visibility", visibility);

        // The response body is not inspected; any success becomes 200 with an empty message for
        // the caller.
        request(createService(MomentsService.class).publishMoment(json), new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                listener.onResult(200, "");
            }

            @Override
            public void onFail(int code, String error) {
                listener.onResult(code, error);
            }
        });
    }

    /**
     * 获取朋友圈列表
     * @param page 页码
     * @param limit 每页数量
     */
    public void getMoments(int page, int limit, IMomentsListListener listener) {
        // Success gives the listener a non-null list, possibly empty, and failure gives null,
        // which callers use to tell the two apart.
        request(createService(MomentsService.class).getMoments(page, limit), new IRequestResultListener<List<MomentsService.MomentResponse>>() {
            @Override
            public void onSuccess(List<MomentsService.MomentResponse> response) {
                // Conversion happens inside the success callback, so the listener receives
                // entities, never raw responses.
                List<MomentEntity> momentEntities = convertToEntities(response);
                listener.onResult(200, "", momentEntities);
            }

            @Override
            public void onFail(int code, String error) {
                listener.onResult(code, error, null);
            }
        });
    }

    /**
     * 获取指定用户的朋友圈
     */
    public void getUserMoments(String uid, int page, int limit, IMomentsListListener listener) {
        // Same contract as getMoments, but only for the moments of the user whose uid fills the
        // URL path.
        request(createService(MomentsService.class).getUserMoments(uid, page, limit), new IRequestResultListener<List<MomentsService.MomentResponse>>() {
            @Override
            public void onSuccess(List<MomentsService.MomentResponse> response) {
                List<MomentEntity> momentEntities = convertToEntities(response);
                listener.onResult(200, "", momentEntities);
            }

            @Override
            public void onFail(int code, String error) {
                listener.onResult(code, error, null);
            }
        });
    }

    /**
     * 删除朋友圈
     */
    public void deleteMoment(String momentId, ICommonListener listener) {
        // Deletion, like, unlike and comment calls report only a code and message; nothing in the
        // model updates any loaded list after them.
        request(createService(MomentsService.class).deleteMoment(momentId), new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                listener.onResult(200, "");
            }

            @Override
            public void onFail(int code, String error) {
                listener.onResult(code, error);
            }
        });
    }

    /**
     * 点赞
     */
    public void likeMoment(String momentId, ICommonListener listener) {
        // Like and unlike use the same path; the HTTP method, POST here and DELETE in
        // unlikeMoment, decides which happens.
        request(createService(MomentsService.class).likeMoment(momentId), new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                listener.onResult(200, "");
            }

            @Override
            public void onFail(int code, String error) {
                listener.onResult(code, error);
            }
        });
    }

    /**
     * 取消点赞
     */
    public void unlikeMoment(String momentId, ICommonListener listener) {
        request(createService(MomentsService.class).unlikeMoment(momentId), new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                listener.onResult(200, "");
            }

            @Override
            public void onFail(int code, String error) {
                listener.onResult(code, error);
            }
        });
    }

    /**
     * 评论
     */
    public void addComment(String momentId, String content, ICommonListener listener) {
        // The comment body is {"content": content}; the moment is identified only by the path.
        JSONObject json = new JSONObject();
        json.put("content", content);

        request(createService(MomentsService.class).addComment(momentId, json), new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                listener.onResult(200, "");
            }

            @Override
            public void onFail(int code, String error) {
                listener.onResult(code, error);
            }
        });
    }

    /**
     * 删除评论
     */
    public void deleteComment(String momentId, String commentId, ICommonListener listener) {
        request(createService(MomentsService.class).deleteComment(momentId, commentId), new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                listener.onResult(200, "");
            }

            @Override
            public void onFail(int code, String error) {
                listener.onResult(code, error);
            }
        });
    }

    /**
     * Returns an empty list, never null, when responses is null, which keeps the success path of
     * the list methods non-null.
     */
    private List<MomentEntity> convertToEntities(List<MomentsService.MomentResponse> responses) {
        List<MomentEntity> entities = new ArrayList<>();
        if (responses != null) {
            for (MomentsService.MomentResponse response : responses) {
                MomentEntity entity = new MomentEntity();
                entity.id = response.moment_id;
                entity.uid = response.uid;
                entity.name = response.name;
                entity.avatar = response.avatar;
                entity.content = response.content;
                // Assigns the same list object the response holds, not a copy.
                entity.images = response.images;
                entity.videoUrl = response.video_url;
                entity.visibility = response.visibility;
                entity.likeCount = response.like_count;
                entity.commentCount = response.comment_count;
                entity.isLiked = response.is_liked;
                entity.createTime = response.created_at;

                // 转换点赞用户列表
                if (response.like_users != null) {
                    // Null like_users or comments are skipped; otherwise entries are appended one
                    // per response item, in server order.
                    for (MomentsService.LikeUserResponse likeUserResponse : response.like_users) {
                        LikeUser likeUser = new LikeUser();
                        likeUser.uid = likeUserResponse.uid;
                        likeUser.name = likeUserResponse.name;
                        likeUser.avatar = likeUserResponse.avatar;
                        entity.likeUsers.add(likeUser);
                    }
                }

                // 转换评论列表
                if (response.comments != null) {
                    for (MomentsService.CommentResponse commentResponse : response.comments) {
                        // The constructor takes uid, name, content and time; comment_id is set
                        // separately afterwards.
                        MomentComment comment = new MomentComment(
                                commentResponse.uid,
                                commentResponse.name,
                                commentResponse.content,
                                commentResponse.created_at
                        );
                        comment.commentId = commentResponse.comment_id;
                        entity.comments.add(comment);
                    }
                }

                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Callback for the list methods: code 200 with an empty error on success, otherwise the
     * failure code, error text and a null list.
     */
    public interface IMomentsListListener {
        void onResult(int code, String error, List<MomentEntity> momentEntities);
    }
}
