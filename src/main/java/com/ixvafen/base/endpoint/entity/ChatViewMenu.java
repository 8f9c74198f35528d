/*
 * Plain holder of the values passed to open a chat: the starting activity, the channel's id and
 * type, a message sequence and a new-task flag.
 */
package com.ixvafen.base.endpoint.entity;

import android.app.Activity;

/** 打开聊天页面的参数。 */
public class ChatViewMenu {
    public Activity activity;
    public String channelID;
    public byte channelType;
    public long orderSeq;
    public boolean isNewTask;

    public ChatViewMenu(Activity activity, String channelID, byte channelType, long orderSeq, boolean isNewTask) {
        this.activity = activity;
        this.channelID = channelID;
        this.channelType = channelType;
        this.orderSeq = orderSeq;
        this.isNewTask = isNewTask;
    }
}
