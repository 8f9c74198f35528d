/*
 * Holds one comment on a moment: the author's uid and nickname, the text, a timestamp in seconds,
 * and the id used to delete just that comment.
 */
package com.ixvafen.uikit.moments;

/**
 * 朋友圈评论项
 */
public class MomentComment {
    public String commentId;   // 评论ID（针对单条删除）
    public String uid;         // 评论人 UID
    public String name;        // 评论人昵称
    public String content;     // 评论内容
    public long createTime;    // 秒级时间戳

    public MomentComment() {
    }

    public MomentComment(String uid, String name, String content, long createTime) {
        this.uid = uid;
        this.name = name;
        this.content = content;
        this.createTime = createTime;
    }
}
