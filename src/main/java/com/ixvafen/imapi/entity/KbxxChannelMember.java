/*
 * Plain record of one member of a channel, keyed by channel and memberUID, with no behaviour.
 */
package com.ixvafen.imapi.entity;

/**
 * 频道成员。
 */
public class KbxxChannelMember {
    public String channelID;
    public byte channelType;
    public String memberUID;
    // 成员同步版本
    public long version;
    public String memberName;
    // 群内备注，非空时优先于 memberName 显示
    public String memberRemark;
    // 0 普通成员
    public int role;
    public int isDeleted;
}
