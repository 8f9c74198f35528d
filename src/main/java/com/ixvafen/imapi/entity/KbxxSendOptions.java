/*
 * Holder for send-time settings. setting and header start as fresh defaults, so neither is null.
 */
package com.ixvafen.imapi.entity;

/**
 * 发送消息时的选项，发送时拷到消息上。
 */
public class KbxxSendOptions {
    public KbxxMsgSetting setting = new KbxxMsgSetting();
    public KbxxMsgHeader header = new KbxxMsgHeader();
    // 消息过期时长
    public long expire;
    public String topicID;
    public String robotID;
}
