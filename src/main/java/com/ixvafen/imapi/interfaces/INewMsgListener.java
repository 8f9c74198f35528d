/*
 * Callback that receives a batch of newly arrived messages.
 */
package com.ixvafen.imapi.interfaces;

import com.ixvafen.imapi.entity.KbxxMsg;

import java.util.List;

/**
 * 收到新消息。
 */
public interface INewMsgListener {
    void newMsg(List<KbxxMsg> msgs);
}
