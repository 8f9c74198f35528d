package com.ixvafen.advanced;

/**
 * The advanced module's start. Its "set_chat_bg_view" endpoint is left out until the chat-
 * background screen is in the tree.
 */
public final class KbxxAdvancedApplication {
    private static final KbxxAdvancedApplication INSTANCE = new KbxxAdvancedApplication();

    private KbxxAdvancedApplication() {
    }

    public static KbxxAdvancedApplication getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
