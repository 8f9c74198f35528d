package com.ixvafen.imapi.entity;

/**
 * 消息头。
 */
public class KbxxMsgHeader {
    // 不存库
    public boolean noPersist;
    // 是否显示红点
    public boolean redDot = true;
}
