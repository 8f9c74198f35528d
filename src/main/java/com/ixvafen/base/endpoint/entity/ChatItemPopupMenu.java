/*
 * One entry of a message's long-press menu: an icon, a label and an action. When the entry is
 * picked, the action receives the pressed message together with the conversation it belongs to.
 */
package com.ixvafen.base.endpoint.entity;

import com.ixvafen.base.msg.IConversationContext;
import com.ixvafen.imapi.entity.KbxxMsg;

/** 消息长按菜单里的一项，由 AppRouter 的 "im_chat_popup_item" 分组提供。 */
public class ChatItemPopupMenu {
    public int imageResource;
    public String text;
    public IPopupItemClick iPopupItemClick;

    public ChatItemPopupMenu(int imageResource, String text, IPopupItemClick iPopupItemClick) {
        this.imageResource = imageResource;
        this.text = text;
        this.iPopupItemClick = iPopupItemClick;
    }

    public interface IPopupItemClick {
        void onClick(KbxxMsg msg, IConversationContext iConversationContext);
    }
}
