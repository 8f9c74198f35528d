package com.ixvafen.imapi.entity;

/**
 * 服务端同步下来的一条消息回应。
 */
public class KbxxSyncMsgReaction {
}
