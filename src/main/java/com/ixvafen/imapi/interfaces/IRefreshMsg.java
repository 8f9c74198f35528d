/*
 * Callback for an updated message, with a left flag passed along with it.
 */
package com.ixvafen.imapi.interfaces;

import com.ixvafen.imapi.entity.KbxxMsg;

/**
 * 消息更新（状态、内容、扩展）。
 */
public interface IRefreshMsg {
    void onRefresh(KbxxMsg msg, boolean left);
}
