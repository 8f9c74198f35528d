/*
 * Receives the channels the user picked when choosing chats.
 */
package com.ixvafen.base.endpoint.entity;

import com.ixvafen.imapi.entity.KbxxChannel;

import java.util.List;

/** 选择会话后的回调。 */
public interface ChatChooseContacts {
    void onResult(List<KbxxChannel> list);
}
