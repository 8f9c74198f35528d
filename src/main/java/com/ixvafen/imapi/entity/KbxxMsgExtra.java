package com.ixvafen.imapi.entity;

import com.ixvafen.imapi.msgmodel.KbxxMessageContent;

/**
 * 消息的服务端扩展（撤回、删除、置顶、编辑）。
 */
public class KbxxMsgExtra {
    // 是否撤回 1 是
    public int revoke;
    // 是否在其他设备上删除 1 是
    public int isOtherDeviceDeleted;
    // 是否置顶 1 是
    public int isPinned;
    // 编辑后的消息内容
    public KbxxMessageContent contentEditMsgModel;
}
