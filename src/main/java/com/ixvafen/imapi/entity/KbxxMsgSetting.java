package com.ixvafen.imapi.entity;

/**
 * 消息设置。
 */
public class KbxxMsgSetting {
    // 是否需要回执 1 是
    public int receipt;
}
