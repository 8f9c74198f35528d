/*
 * Holds a single replaceable close action that any thread can run.
 */
package com.ixvafen.base.config;

/** 登录态失效（401）时要执行的会话关闭动作；未设置时 close 不做任何事。 */
public final class SessionCloseHolder {
    private static volatile Runnable closer;

    private SessionCloseHolder() {
    }

    public static void set(Runnable closer) {
        SessionCloseHolder.closer = closer;
    }

    public static void close() {
        // The field is read once, so a concurrent set(null) cannot slip in between the check and
        // the run.
        Runnable current = closer;
        if (current != null) current.run();
    }
}
