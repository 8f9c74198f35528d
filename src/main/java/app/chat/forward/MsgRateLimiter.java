/*
 * Enforces a minimum gap between sends in each group. Each group's limit, last-send time and role
 * come from the channel's remote extras when present; otherwise they come from a per-user JSON
 * cache in shared preferences. A separately stored local send time covers sends the remote data
 * has not reflected yet. Null and non-group channels and exempt senders are never limited.
 */
package app.chat.forward;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.config.KbxxSharedPreferencesUtil;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxChannelType;
import com.ixvafen.uikit.message.MsgModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息速率限制工具类
 */
public class MsgRateLimiter {

    private static volatile MsgRateLimiter instance;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static MsgRateLimiter getInstance() {
        if (instance == null) {
            synchronized (MsgRateLimiter.class) {
                if (instance == null) {
                    instance = new MsgRateLimiter();
                }
            }
        }
        return instance;
    }

    // ─── 判断 ───────────────────────────────────────────────────────────────

    public boolean isRateLimited(KbxxChannel channel) {
        return getRemainingWait(channel) > 0;
    }

    public boolean isExempt(KbxxChannel channel) {
        if (channel == null || channel.channelType != KbxxChannelType.GROUP) return true;
        try {
            // A failure while reading user info is ignored, and the check falls through to the
            // group role.
            if (KbxxConfig.getInstance().getUserInfo() != null
                    && "internal".equals(KbxxConfig.getInstance().getUserInfo().role)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        Map<String, Object> setting = getSetting(channel);
        // Role 1 or 2 in the group setting exempts the sender; a missing role reads as 0.
        int role = (int) toLong(setting.get("role"));
        return role == 1 || role == 2;
    }

    public int getRemainingWait(KbxxChannel channel) {
        if (channel == null || channel.channelType != KbxxChannelType.GROUP) return 0;
        if (isExempt(channel)) return 0;

        Map<String, Object> setting = getSetting(channel);
        long msgRateLimit = toLong(setting.get("msg_rate_limit"));
        if (msgRateLimit <= 0) return 0;

        long serverLastMsgAt = toLong(setting.get("last_msg_at"));
        long localLastMsgAt = getLocalLastMsgAt(channel);
        // Takes the later of the two times, so a send made here still counts even if a remote
        // refresh has overwritten last_msg_at in the setting.
        long lastMsgAt = Math.max(localLastMsgAt, serverLastMsgAt);
        if (lastMsgAt <= 0) return 0;

        // Rounds up to whole seconds. Example: with a 5 s limit and the last send 1200 ms ago,
        // 5000 − 1200 = 3800 ms, and (3800 + 999) / 1000 = 4.
        long remainingMs = (msgRateLimit * 1000L) - (System.currentTimeMillis() - lastMsgAt);
        if (remainingMs <= 0) return 0;
        return (int) ((remainingMs + 999) / 1000);
    }

    // ─── 记录 ───────────────────────────────────────────────────────────────

    public void recordSendLocally(KbxxChannel channel) {
        // Stores the time twice: as the local timestamp and as last_msg_at in the cached setting.
        if (channel == null || channel.channelType != KbxxChannelType.GROUP) return;
        long nowMs = System.currentTimeMillis();
        saveLocalLastMsgAt(channel, nowMs);
        Map<String, Object> setting = getSetting(channel);
        setting.put("last_msg_at", nowMs);
        saveSetting(channel, setting);
    }

    /**
     * 记录消息发送时间，并更新群组的最后消息时间。
     */
    public void recordSend(KbxxChannel channel) {
        if (channel == null || channel.channelType != KbxxChannelType.GROUP) return;
        long nowMs = System.currentTimeMillis();
        saveLocalLastMsgAt(channel, nowMs);
        Map<String, Object> setting = getSetting(channel);
        setting.put("last_msg_at", nowMs);
        saveSetting(channel, setting);
        // Unlike recordSendLocally, this also pushes the time to MsgModel's group record.
        MsgModel.getInstance().updateGroupLastMsg(channel.channelID, nowMs);
    }

    // ─── 设置读写 ─────────────────────────────────────────────────────────────

    public Map<String, Object> getSetting(KbxxChannel channel) {
        // The empty map is returned for null or non-group channels and when nothing is cached, so
        // callers can read keys without null checks.
        Map<String, Object> empty = new HashMap<>();
        if (channel == null || channel.channelType != KbxxChannelType.GROUP) return empty;
        // Remote extras take precedence when they contain msg_rate_limit. Their three keys are
        // copied and cached, replacing any locally written last_msg_at.
        if (channel.remoteExtraMap != null && channel.remoteExtraMap.containsKey("msg_rate_limit")) {
            Map<String, Object> setting = new HashMap<>();
            setting.put("msg_rate_limit", channel.remoteExtraMap.get("msg_rate_limit"));
            setting.put("last_msg_at", channel.remoteExtraMap.get("last_msg_at"));
            setting.put("role", channel.remoteExtraMap.get("role"));
            saveSetting(channel, setting);
            return setting;
        }
        Map<String, Object> cached = loadSetting(channel);
        return cached != null ? cached : empty;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> loadSetting(KbxxChannel channel) {
        String json = KbxxSharedPreferencesUtil.getInstance()
                .getSPWithUID("msg_rate_limit_setting:" + buildChannelKey(channel));
        // Missing or unparsable JSON yields null, which getSetting turns into an empty map.
        if (TextUtils.isEmpty(json)) return null;
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    private void saveSetting(KbxxChannel channel, Map<String, Object> setting) {
        try {
            // Write failures are swallowed; reads then rely on remote extras or the older cache.
            KbxxSharedPreferencesUtil.getInstance()
                    .putSPWithUID("msg_rate_limit_setting:" + buildChannelKey(channel), JSON.toJSONString(setting));
        } catch (Exception ignored) {
        }
    }

    // ─── 内部工具 ─────────────────────────────────────────────────────────────

    private String buildChannelKey(KbxxChannel channel) {
        // The key is the channel ID plus the numeric channel type, e.g. "g1_2" for ID "g1" and
        // type 2.
        return channel.channelID + "_" + (int) channel.channelType;
    }

    private long getLocalLastMsgAt(KbxxChannel channel) {
        return KbxxSharedPreferencesUtil.getInstance()
                .getLongWithUID("msg_rate_limit_local_last_msg_at:" + buildChannelKey(channel));
    }

    private void saveLocalLastMsgAt(KbxxChannel channel, long nowMs) {
        KbxxSharedPreferencesUtil.getInstance()
                .putLongWithUID("msg_rate_limit_local_last_msg_at:" + buildChannelKey(channel), nowMs);
    }

    /**
     * Accepts numbers or numeric strings, e.g. "30" gives 30; null, "1.5" or other text gives 0.
     */
    private long toLong(Object value) {
        if (value == null) return 0;
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
