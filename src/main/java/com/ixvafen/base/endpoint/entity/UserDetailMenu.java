/*
 * The context to open from and the uid of the user to show.
 */
package com.ixvafen.base.endpoint.entity;

import android.content.Context;

/** 打开用户详情页的参数。 */
public class UserDetailMenu {
    public Context context;
    public String uid;

    public UserDetailMenu(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }
}
