/*
 * Callback that receives the message that was deleted.
 */
package com.ixvafen.imapi.interfaces;

import com.ixvafen.imapi.entity.KbxxMsg;

/**
 * 消息被删除。
 */
public interface IDeleteMsgListener {
    void onDeleteMsg(KbxxMsg msg);
}
