/*
 * Callback for conversation sync results, in a plain form and a form that also receives a raw
 * Consumer.
 */
package com.ixvafen.imapi.interfaces;

import com.ixvafen.imapi.entity.KbxxSyncChat;

import java.util.function.Consumer;

/**
 * 会话同步结果回调。
 */
public interface ISyncConversationChatBack {
    void onBack(KbxxSyncChat chat);

    void onBack(KbxxSyncChat chat, Consumer consumer);
}
