/*
 * Process-wide holder of the IM managers. One instance of each of the six managers is created with
 * the class and returned by the getters, so every caller shares the same objects and listener
 * maps. It also keeps the device id, which may be set from any thread.
 */
package com.ixvafen.kongbai;

import com.ixvafen.kongbai.manager.CMDManager;
import com.ixvafen.kongbai.manager.ChannelManager;
import com.ixvafen.kongbai.manager.ChannelMembersManager;
import com.ixvafen.kongbai.manager.ConnectionManager;
import com.ixvafen.kongbai.manager.ConversationManager;
import com.ixvafen.kongbai.manager.MsgManager;

/**
 * 描述: IM 入口，持有各管理器
 */
public class KbxxIM {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final KbxxIM INSTANCE = new KbxxIM();

    private final CMDManager cmdManager = new CMDManager();
    private final ConnectionManager connectionManager = new ConnectionManager();
    private final MsgManager msgManager = new MsgManager();
    private final ChannelManager channelManager = new ChannelManager();
    private final ChannelMembersManager channelMembersManager = new ChannelMembersManager();
    private final ConversationManager conversationManager = new ConversationManager();
    /**
     * volatile so an id set on one thread is seen by readers on other threads without locking.
     */
    private volatile String deviceId = "";

    private KbxxIM() {
    }

    public static KbxxIM getInstance() {
        return INSTANCE;
    }

    public CMDManager getCMDManager() {
        return cmdManager;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public MsgManager getMsgManager() {
        return msgManager;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }

    public ChannelMembersManager getChannelMembersManager() {
        return channelMembersManager;
    }

    public ConversationManager getConversationManager() {
        return conversationManager;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
