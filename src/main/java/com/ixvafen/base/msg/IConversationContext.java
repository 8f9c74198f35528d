/*
 * ChatAdapter is built around one of these, so code that holds the adapter can reach the screen's
 * activity, channel, message sending and keyboard through it.
 */
package com.ixvafen.base.msg;

import androidx.fragment.app.FragmentActivity;

import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.msgmodel.KbxxMessageContent;

/**
 * 聊天界面对外提供的上下文。
 */
public interface IConversationContext {
    FragmentActivity getChatActivity();

    ChatAdapter getChatAdapter();

    // 聊天界面是否在显示
    boolean isShowChatActivity();

    KbxxChannel getChatChannelInfo();

    void sendMessage(KbxxMessageContent messageContent);

    void hideSoftKeyboard();
}
