/*
 * Plain data holder for one feed post. The list adapter reads its public fields and changes the
 * like and comment state in place after server calls. Visibility uses the three constants: 0 for
 * everyone, 1 for friends, 2 for the author only.
 */
package com.ixvafen.uikit.moments;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈动态数据模型
 */
public class MomentEntity {

    /** 可见范围：全部 */
    public static final int VISIBILITY_ALL = 0;
    /** 可见范围：仅自己 */
    public static final int VISIBILITY_SELF = 2;
    /** 可见范围：好友可见 */
    public static final int VISIBILITY_FRIENDS = 1;

    public String id;               // 动态 ID
    public String uid;              // 发布人 UID
    public String name;             // 发布人昵称
    public String avatar;           // 发布人头像
    public String content;          // 文字内容
    public List<String> images;     // 图片 URL 列表
    public long createTime;         // 创建时间（秒级时间戳）

    /**
     * Likes and comments start as empty lists, while images starts as null. Any of them can still
     * be set to null later, so readers check for null and for empty.
     */
    public List<LikeUser> likeUsers = new ArrayList<>();    // 点赞用户列表
    public List<MomentComment> comments = new ArrayList<>(); // 评论列表

    /**
     * commentCount and likeCount are kept apart from the list sizes. The adapter changes both
     * together, clamping decrements at zero.
     */
    public int commentCount;        // 评论总数
    public boolean isLiked;         // 当前用户是否已赞

    public int likeCount;          // 点赞总数
    public int visibility;         // 可见范围：0=全部, 1=好友可见, 2=仅自己
    public String videoUrl;        // 视频URL

    public MomentEntity() {
    }

    public MomentEntity(String id, String uid, String name, String avatar,
                        String content, List<String> images, long createTime) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
        this.content = content;
        this.images = images;
        this.createTime = createTime;
        // This constructor sets VISIBILITY_ALL explicitly. The no-arg constructor leaves the field
        // at 0, which is the same value.
        this.visibility = VISIBILITY_ALL;
    }
}
