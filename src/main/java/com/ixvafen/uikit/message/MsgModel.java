/*
 * Keeps one shared instance that stamps a group channel's last message time into its remote extras
 * under "last_msg_at" and then saves the channel back.
 */
package com.ixvafen.uikit.message;

import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.kongbai.KbxxIM;

import java.util.HashMap;

/**
 * 消息的本地记录：群的最后发言时间记进频道的扩展（"last_msg_at"），限速按它计算。
 */
public class MsgModel {
    private static final MsgModel INSTANCE = new MsgModel();

    private MsgModel() {
    }

    public static MsgModel getInstance() {
        return INSTANCE;
    }

    public void updateGroupLastMsg(String channelID, long ms) {
        KbxxChannel channel = KbxxIM.getInstance().getChannelManager().getChannel(channelID, (byte) 2);
        // If there is no stored channel, nothing is recorded.
        if (channel == null) return;
        // The extras may be absent, so an empty map is created before the first write.
        if (channel.remoteExtraMap == null) channel.remoteExtraMap = new HashMap<>();
        channel.remoteExtraMap.put("last_msg_at", ms);
        KbxxIM.getInstance().getChannelManager().saveOrUpdateChannel(channel);
    }
}
