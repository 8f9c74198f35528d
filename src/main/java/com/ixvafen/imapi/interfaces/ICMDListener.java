/*
 * Callback for an incoming command message, delivered as a KbxxCMD.
 */
package com.ixvafen.imapi.interfaces;

import com.ixvafen.imapi.entity.KbxxCMD;

/**
 * 收到命令消息。
 */
public interface ICMDListener {
    void onMsg(KbxxCMD cmd);
}
