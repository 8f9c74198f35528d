/*
 * A static helper that cannot be instantiated; both bounds count, so 1000 and 2000 are system
 * types.
 */
package com.ixvafen.base.msgitem;

/** 消息类型的分类。 */
public final class KbxxContentType {
    private KbxxContentType() {
    }

    /** 系统消息（群通知、系统通知等）的类型在 1000 到 2000 之间。 */
    public static boolean isSystemMsg(int type) {
        return type >= 1000 && type <= 2000;
    }
}
