/*
 * Binds a conversation sync callback to a fixed connection and conversation id. The one-argument
 * onBack forwards each synced chat to KbxxConnection.handleSyncChat. The two-argument onBack hands
 * this instance, the chat and the consumer to SyncChatBackDefaults.
 */
package com.ixvafen.kongbai.message;

import com.ixvafen.imapi.entity.KbxxSyncChat;
import com.ixvafen.imapi.interfaces.ISyncConversationChatBack;

import syncback.SyncChatBackDefaults;

import java.util.function.Consumer;

/**
 * 同步会话的回调
 */
public final class SyncChatCallback implements ISyncConversationChatBack {
    public final KbxxConnection connection;
    public final String conversationId;

    public SyncChatCallback(KbxxConnection connection, String conversationId) {
        this.connection = connection;
        this.conversationId = conversationId;
    }

    @Override
    public final void onBack(KbxxSyncChat chat) {
        KbxxConnection.handleSyncChat(connection, conversationId, chat);
    }

    @Override
    public void onBack(KbxxSyncChat chat, Consumer consumer) {
        SyncChatBackDefaults.onBack(this, chat, consumer);
    }
}
