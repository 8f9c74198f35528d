package com.ixvafen.imapi.entity;

/**
 * 本地保存的一条消息回应。
 */
public class KbxxMsgReaction {
}
