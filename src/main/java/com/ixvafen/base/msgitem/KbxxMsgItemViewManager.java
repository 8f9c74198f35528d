/*
 * Keeps one chat row provider per message type in a single process-wide instance. Modules register
 * into it, and ChatAdapter reads all providers out when it is constructed.
 */
package com.ixvafen.base.msgitem;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块注册的聊天条目样式，按消息类型保存。
 */
public class KbxxMsgItemViewManager {
    private static final KbxxMsgItemViewManager INSTANCE = new KbxxMsgItemViewManager();
    private final SparseArray<KbxxChatBaseProvider> providers = new SparseArray<>();

    private KbxxMsgItemViewManager() {
    }

    public static KbxxMsgItemViewManager getInstance() {
        return INSTANCE;
    }

    /** A later provider for the same type replaces the earlier one. */
    public void addChatItemViewProvider(int type, KbxxChatBaseProvider provider) {
        providers.put(type, provider);
    }

    /** 已注册的全部样式，聊天列表建立时逐个加入 */
    public List<KbxxChatBaseProvider> getChatItemProviders() {
        List<KbxxChatBaseProvider> list = new ArrayList<>();
        // SparseArray iterates by ascending key, so types registered as 5, 1, 3 come out as the
        // providers for 1, 3, 5. Each call returns a new list.
        for (int i = 0; i < providers.size(); i++) list.add(providers.valueAt(i));
        return list;
    }
}
