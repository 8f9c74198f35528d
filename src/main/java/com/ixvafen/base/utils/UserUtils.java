package com.ixvafen.base.utils;

import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.entity.KbxxChannel;

/**
 * 单聊对象的好友关系判断，读 IM 本地保存的个人频道（channelType 1）。
 */
public class UserUtils {
    private static final UserUtils INSTANCE = new UserUtils();

    private UserUtils() {
    }

    public static UserUtils getInstance() {
        return INSTANCE;
    }

    /** True when the friend record has been deleted (isDeleted 1). */
    public boolean checkMyFriendDelete(String uid) {
        KbxxChannel channel = channel(uid);
        return channel != null && channel.isDeleted == 1;
    }

    /** True when uid is not a friend (no channel, or follow is not 1). */
    public boolean checkFriendRelation(String uid) {
        KbxxChannel channel = channel(uid);
        return channel == null || channel.follow != 1;
    }

    /** True when uid is blacklisted (status 2). */
    public boolean checkBlacklist(String uid) {
        KbxxChannel channel = channel(uid);
        return channel != null && channel.status == 2;
    }

    private static KbxxChannel channel(String uid) {
        return IIMServiceHolder.get().getChannel(uid, (byte) 1);
    }
}
