/*
 * Message record with ids, routing, status, raw JSON content and its decoded model. The message's
 * channel and the sender's channel are fetched from the IM service on first use and cached on the
 * instance.
 */
package com.ixvafen.imapi.entity;

import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.msgmodel.KbxxMessageContent;

import java.util.UUID;

/**
 * 一条消息。
 */
public class KbxxMsg {
    // 客户端消息编号，新建时生成，全局唯一
    public String clientMsgNO;
    public long clientSeq;
    public String messageID;
    public int messageSeq;
    // 本地排序序号：服务端消息为 messageSeq * 1000，未确认的本地消息排在已有之后
    public long orderSeq;
    public String channelID;
    public byte channelType;
    public int type;
    // 0 发送中，1 成功，其他为失败
    public int status;
    public int isDeleted;
    public String fromUID;
    // 原始消息内容（JSON）
    public String content;
    // 秒
    public long timestamp;
    public String robotID;
    public String topicID;
    public long expireTime;
    public KbxxMsgSetting setting = new KbxxMsgSetting();
    public KbxxMsgHeader header = new KbxxMsgHeader();
    public KbxxMsgExtra remoteExtra;
    public KbxxMessageContent baseContentMsgModel;

    private KbxxChannel channelInfo;
    private KbxxChannel from;

    public KbxxMsg() {
        // A random UUID with its dashes removed, which gives 32 hex characters.
        clientMsgNO = UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 消息所在频道，本地没有时为 null。
     */
    public KbxxChannel getChannelInfo() {
        // A null lookup is not cached, so each call retries until the channel exists locally.
        if (channelInfo == null) {
            channelInfo = IIMServiceHolder.get().getChannel(channelID, channelType);
        }
        return channelInfo;
    }

    /**
     * 发送者的个人频道，本地没有时为 null。
     */
    public KbxxChannel getFrom() {
        if (from == null) {
            // The sender lookup always uses the personal channel type, whatever the message's own
            // channel type.
            from = IIMServiceHolder.get().getChannel(fromUID, KbxxChannelType.PERSONAL);
        }
        return from;
    }
}
