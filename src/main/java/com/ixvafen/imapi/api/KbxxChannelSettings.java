/*
 * Applies stick (top) and mute changes to a channel's local row through IIMService. applySetting
 * changes one keyed field and applySync changes both fields from a KbxxSyncConvMsg. Both go
 * through update, which reads the row, creates it if absent, patches only non-null fields and
 * saves it.
 */
package com.ixvafen.imapi.api;

import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxSyncConvMsg;

/**
 * 频道状态变更（stick / mute）的应用层解析器：从来源字符串映射到 {@link KbxxChannel} 上落库。
 */
public final class KbxxChannelSettings {

    private KbxxChannelSettings() {
    }

    /**
     * 按 key 分发应用单个字段变更。
     *
     * @param key
     *         "top" / "mute"，其他值忽略
     * @param val
     *         字段新值
     */
    public static void applySetting(IIMService service, String channelId, byte channelType, String key, int val) {
        // Example: key "top" with val 1 sets only top to 1 and keeps the stored mute. An unknown
        // key changes nothing, and so does a null key, because equals is called on the literal.
        if ("top".equals(key)) {
            update(service, channelId, channelType, val, null);
        } else if ("mute".equals(key)) {
            update(service, channelId, channelType, null, val);
        }
    }

    /**
     * 全量同步应用：把 {@link KbxxSyncConvMsg} 中的 stick / mute 同时下到本地库。
     */
    public static void applySync(IIMService service, KbxxSyncConvMsg syncMsg) {
        update(service, syncMsg.channel_id, syncMsg.channel_type, syncMsg.stick, syncMsg.mute);
    }

    /**
     * 单点落库：任一字段传 null 表示不变。频道行不存在时新建一份占位再更新。
     */
    private static void update(IIMService service, String channelId, byte channelType, Integer stick, Integer mute) {
        if (channelId == null || channelId.isEmpty()) return;
        KbxxChannel channel = service.getChannel(channelId, channelType);
        if (channel == null) {
            channel = new KbxxChannel(channelId, channelType);
        }
        if (stick != null) channel.top = stick;
        if (mute != null) channel.mute = mute;
        service.saveOrUpdateChannel(channel);
    }

}
