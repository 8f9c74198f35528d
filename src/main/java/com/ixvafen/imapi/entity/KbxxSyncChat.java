package com.ixvafen.imapi.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话同步的结果。
 */
public class KbxxSyncChat {
    // 同步下来的消息，已按频道整理好
    public List<KbxxMsg> messages = new ArrayList<>();
    // 还有更多 1 是
    public int more;
}
