/*
 * Static-only helper. The raw Consumer type is why unchecked warnings are suppressed. A null
 * consumer is skipped, but a null back throws NullPointerException before the consumer is reached.
 */
package syncback;

import com.ixvafen.imapi.entity.KbxxSyncChat;
import com.ixvafen.imapi.interfaces.ISyncConversationChatBack;

import java.util.function.Consumer;

/**
 * 描述: 同步结果回调的默认做法：先交给回调，再交给 consumer
 */
public final class SyncChatBackDefaults {
    private SyncChatBackDefaults() {
    }

    @SuppressWarnings("unchecked")
    public static void onBack(ISyncConversationChatBack back, KbxxSyncChat chat, Consumer consumer) {
        back.onBack(chat);
        if (consumer != null) consumer.accept(chat);
    }
}
