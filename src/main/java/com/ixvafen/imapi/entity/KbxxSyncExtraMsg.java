package com.ixvafen.imapi.entity;

/**
 * 同步下来的消息扩展。
 */
public class KbxxSyncExtraMsg {
    // 是否撤回 1 是
    public int revoke;
    // 是否在其他设备上删除 1 是
    public int is_other_device_deleted;
}
