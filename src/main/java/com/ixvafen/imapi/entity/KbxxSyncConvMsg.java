package com.ixvafen.imapi.entity;

/**
 * 同步下来的会话设置。
 */
public class KbxxSyncConvMsg {
    public String channel_id;
    public byte channel_type;
    // 置顶 1 是
    public int stick;
    // 免打扰 1 是
    public int mute;
}
