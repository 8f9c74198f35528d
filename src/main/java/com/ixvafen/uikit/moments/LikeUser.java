/*
 * Plain holder for one liking user's uid, name and avatar; the empty constructor leaves all three
 * null.
 */
package com.ixvafen.uikit.moments;

/** 点赞的用户。 */
public class LikeUser {
    public String uid;
    public String name;
    public String avatar;

    public LikeUser() {
    }

    public LikeUser(String uid, String name, String avatar) {
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
    }
}
