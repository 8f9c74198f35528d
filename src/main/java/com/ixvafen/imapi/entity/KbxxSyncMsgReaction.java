/*
 * Synced reaction record, the snake_case counterpart of KbxxMsgReaction, field for field.
 */
package com.ixvafen.imapi.entity;

/**
 * 服务端同步下来的一条消息回应。
 */
public class KbxxSyncMsgReaction {
    public String message_id;
    public String channel_id;
    public byte channel_type;
    public String uid;
    public String name;
    public String emoji;
    public long seq;
    public int is_deleted;
    public String created_at;
}
