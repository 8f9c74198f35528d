/*
 * Local row for one emoji reaction by a user on a message, with a sequence number and a deleted
 * flag.
 */
package com.ixvafen.imapi.entity;

/**
 * 本地保存的一条消息回应。
 */
public class KbxxMsgReaction {
    public String messageID;
    public String channelID;
    public byte channelType;
    public String uid;
    public String name;
    public String emoji;
    public long seq;
    public int isDeleted;
    public String createdAt;
}
