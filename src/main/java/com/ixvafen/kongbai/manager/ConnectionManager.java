/*
 * Thin front for the connection: starting and stopping go to KbxxConnection, and status changes
 * fan out to listeners registered under string keys. The int constants are the status codes passed
 * through setConnectionStatus.
 */
package com.ixvafen.kongbai.manager;

import com.ixvafen.imapi.interfaces.IConnectionStatus;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.KbxxIMApplication;
import com.ixvafen.kongbai.message.KbxxConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述: 连接与连接状态监听
 */
public class ConnectionManager {
    /** 连接失败 */
    public static final int FAIL = 0;
    /** 已连上并通过认证 */
    public static final int SUCCESS = 1;
    /** 被服务端拒绝（token 无效）或踢下线，不再自动重连 */
    public static final int KICKED = 2;
    /** 同步消息中 */
    public static final int SYNCING = 3;
    /** 连接中 */
    public static final int CONNECTING = 4;
    /** 已断开 */
    public static final int DISCONNECTED = 5;

    /**
     * A concurrent map lets listeners be added or removed while a broadcast iterates. Adding twice
     * under one key replaces the first listener.
     */
    private final Map<String, IConnectionStatus> statusListeners = new ConcurrentHashMap<>();

    public static ConnectionManager getInstance() {
        // Returns the instance held by KbxxIM, not a static field of this class.
        return KbxxIM.getInstance().getConnectionManager();
    }

    public void connection() {
        KbxxConnection.getInstance().connection();
    }

    /** 断开；isLogout 为真时清掉身份，不再重连 */
    public void disconnect(boolean isLogout) {
        // Both resets happen before KbxxConnection is told to disconnect; a plain disconnect
        // leaves them untouched.
        if (isLogout) {
            KbxxIMApplication.getInstance().setCanConnect(false);
            KbxxIM.getInstance().getCMDManager().setRSAPublicKey("");
        }
        KbxxConnection.getInstance().disconnect(isLogout);
    }

    public void addOnConnectionStatusListener(String key, IConnectionStatus listener) {
        statusListeners.put(key, listener);
    }

    public void removeOnConnectionStatusListener(String key) {
        statusListeners.remove(key);
    }

    public void setConnectionStatus(int status, String reason) {
        // Listeners run synchronously on the caller's thread, in map order rather than
        // registration order.
        for (IConnectionStatus listener : statusListeners.values()) listener.onStatus(status, reason);
    }
}
