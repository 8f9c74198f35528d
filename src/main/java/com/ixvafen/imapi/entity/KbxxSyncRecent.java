/*
 * One synced message's id and sequence, its delete and revoke flags, and its extras.
 */
package com.ixvafen.imapi.entity;

/**
 * 同步下来的一条消息。
 */
public class KbxxSyncRecent {
    public String message_id;
    public long message_seq;
    public int is_deleted;
    public int revoke;
    public KbxxSyncExtraMsg message_extra;
}
