/*
 * Tracks a fixed number of sends by client message number: each key is registered, then recorded
 * once as success or failure. The methods are synchronized, so the sending thread and the ack
 * callbacks can share one counter.
 */
package app.chat.forward;

import java.util.HashMap;
import java.util.Map;

/**
 * 转发计数器
 */
public final class ForwardCounter {
    public final int total;          // 总数
    /**
     * A null value means the key is registered but not yet answered. record uses this to reject
     * unknown keys and repeats.
     */
    private final Map<String, Boolean> results = new HashMap<>(); // 结果缓存（true=成功）
    private int successCount; // 累计成功数
    private int failCount;    // 累计失败数

    public ForwardCounter(int total) {
        this.total = total;
    }

    /**
     * 注册一个待回执的消息
     */
    public synchronized void register(String clientMsgNO) {
        results.putIfAbsent(clientMsgNO, null);
    }

    /**
     * 记录一次回执结果
     *
     * @return true 表示该回执与已注册的消息匹配并已计数；false 表示未注册或已记录过，调用方可忽略本次回调。
     */
    public synchronized boolean record(String clientMsgNO, boolean success) {
        Boolean old = results.get(clientMsgNO);
        if (!results.containsKey(clientMsgNO) || old != null) {
            return false;
        }
        results.put(clientMsgNO, success);
        if (success) successCount++;
        else failCount++;
        return true;
    }

    public synchronized int getSuccessCount() {
        return successCount;
    }

    public synchronized int getFailCount() {
        return failCount;
    }

    /**
     * Items not yet registered also count as pending, e.g. total 3 with one success gives 2.
     */
    public synchronized int getPending() {
        return total - successCount - failCount;
    }
}
