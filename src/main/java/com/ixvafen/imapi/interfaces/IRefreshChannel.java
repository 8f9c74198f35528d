/*
 * Callback for an updated channel, with an isEnd flag passed along with it.
 */
package com.ixvafen.imapi.interfaces;

import com.ixvafen.imapi.entity.KbxxChannel;

/**
 * 频道资料更新。
 */
public interface IRefreshChannel {
    void onRefreshChannel(KbxxChannel channel, boolean isEnd);
}
