/*
 * Plain data holder for one synced message: public snake_case fields, a nested SyncMsgHeader, an
 * untyped payload Map and no validation or behavior.
 */
package com.ixvafen.uikit.message;

import java.util.Map;

/**
 * SyncMsg model
 */
public class SyncMsg {

    public int is_delete;
    public String channel_id;
    public byte channel_type;
    public String client_msg_no;
    public String from_uid;
    public SyncMsgHeader header;
    public String message_id;
    public int message_seq;
    public Map payload;
    public long timestamp;
    public int unread_count;
    public int voice_status;

    public int readed_count;
    public long extra_version;
}
