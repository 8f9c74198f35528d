/*
 * Conversation-list entry with ids, unread count and last message time. Its channel and last
 * message are loaded from the IM service on first use and then kept.
 */
package com.ixvafen.imapi.entity;

import com.ixvafen.imapi.api.IIMServiceHolder;

/**
 * 会话列表的一项。
 */
public class KbxxUIConversationMsg {
    public String channelID;
    public byte channelType;
    // 最后一条消息的客户端编号
    public String clientMsgNO;
    public int unreadCount;
    // 最后一条消息时间（秒）
    public long lastMsgTimestamp;

    private KbxxChannel imChannel;
    private KbxxMsg imMsg;

    /**
     * 会话频道，本地没有时为 null。
     */
    public KbxxChannel getImChannel() {
        if (imChannel == null) {
            imChannel = IIMServiceHolder.get().getChannel(channelID, channelType);
        }
        return imChannel;
    }

    /**
     * 会话的最后一条消息，本地没有时为 null。
     */
    public KbxxMsg getImMsg() {
        if (imMsg == null) {
            // Looked up by client message number. A null result is not cached and is retried on
            // the next call.
            imMsg = IIMServiceHolder.get().getWithClientMsgNO(clientMsgNO);
        }
        return imMsg;
    }
}
