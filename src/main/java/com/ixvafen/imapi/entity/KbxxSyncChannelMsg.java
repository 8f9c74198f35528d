/*
 * One page of synced channel history, with a flag telling whether more pages follow.
 */
package com.ixvafen.imapi.entity;

import java.util.List;

/**
 * 频道历史消息同步的一页。
 */
public class KbxxSyncChannelMsg {
    public List<KbxxSyncRecent> messages;
    // 还有更多 1 是
    public int more;
}
