/*
 * Pairs the message content being shared with the callback that receives the chats the user then
 * picks.
 */
package com.ixvafen.base.endpoint.entity;

import com.ixvafen.imapi.msgmodel.KbxxMessageContent;

/** 选择会话（如转发）的参数：选好后回调 mChatChooseContacts。 */
public class ChooseChatMenu {
    public ChatChooseContacts mChatChooseContacts;
    public KbxxMessageContent msgContent;

    public ChooseChatMenu(ChatChooseContacts chatChooseContacts, KbxxMessageContent msgContent) {
        this.mChatChooseContacts = chatChooseContacts;
        this.msgContent = msgContent;
    }
}
