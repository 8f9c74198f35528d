/*
 * A plain holder filled by whoever builds the list; the base provider reads imMsg on every bind.
 */
package com.ixvafen.base.msgitem;

import com.ixvafen.imapi.entity.KbxxMsg;

/**
 * 聊天列表的一行。
 */
public class KbxxUIChatMsgItemEntity {
    public KbxxMsg imMsg;
    // 上一条、下一条消息，决定气泡样式
    public KbxxMsg previousMsg;
    public KbxxMsg nextMsg;
    // 是否置顶 1 是
    public int isPinned;
}
