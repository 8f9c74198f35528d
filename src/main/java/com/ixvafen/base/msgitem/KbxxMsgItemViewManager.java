package com.ixvafen.base.msgitem;

import android.util.SparseArray;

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
}
