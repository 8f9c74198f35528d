package com.ixvafen.imapi.entity;

/**
 * 会话同步的结果。
 */
public class KbxxSyncChat {
}
