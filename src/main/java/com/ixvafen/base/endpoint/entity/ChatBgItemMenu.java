/*
 * Arguments for the set_chat_bg_view endpoint. The row is inflated with activity into parentView,
 * and channelID picks whose background a picked image sets; an empty id means every chat.
 */
package com.ixvafen.base.endpoint.entity;

import android.app.Activity;
import android.view.ViewGroup;

/** 聊天背景设置入口：放进 parentView，设置的是所给频道的背景。 */
public class ChatBgItemMenu {
    public Activity activity;
    public ViewGroup parentView;
    public String channelID;
    public byte channelType;

    public ChatBgItemMenu(Activity activity, ViewGroup parentView, String channelID, byte channelType) {
        this.activity = activity;
        this.parentView = parentView;
        this.channelID = channelID;
        this.channelType = channelType;
    }
}
