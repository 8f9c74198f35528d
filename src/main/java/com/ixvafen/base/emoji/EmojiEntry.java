/*
 * Immutable holder of one emoji's character string for the emoji panel.
 */
package com.ixvafen.base.emoji;

/** 表情面板里的一个表情，text 是它的字符。 */
public class EmojiEntry {
    private final String text;

    public EmojiEntry(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
