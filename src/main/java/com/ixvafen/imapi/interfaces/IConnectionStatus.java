/*
 * Callback for connection changes, with a numeric status and a reason text.
 */
package com.ixvafen.imapi.interfaces;

/**
 * 连接状态变化。
 */
public interface IConnectionStatus {
    void onStatus(int status, String reason);
}
