/*
 * One entry of the chat function panel: an id, an icon resource and a label, plus the action that
 * runs with the open conversation when the entry is tapped.
 */
package com.ixvafen.base.endpoint.entity;

import com.ixvafen.base.msg.IConversationContext;

/** 聊天功能面板里的一项。 */
public class ChatFunctionMenu {
    public String sid;
    public int imgResourceID;
    public String text;
    public IFunctionClick iFunctionClick;

    public ChatFunctionMenu(String sid, int imgResourceID, String text, IFunctionClick iFunctionClick) {
        this.sid = sid;
        this.imgResourceID = imgResourceID;
        this.text = text;
        this.iFunctionClick = iFunctionClick;
    }

    /** 点按这一项 */
    public interface IFunctionClick {
        void onClick(IConversationContext conversationContext);
    }
}
