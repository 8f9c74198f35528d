/*
 * Byte constants 1 to 5 naming channel kinds, the same byte type as IIMService's channelType
 * parameters.
 */
package com.ixvafen.imapi.entity;

public class KbxxChannelType {
    // 个人频道
    public final static byte PERSONAL = 1;
    // 群频道
    public final static byte GROUP = 2;
    // 客服频道
    public final static byte CUSTOMER_SERVICE = 3;
    // 社区频道
    public final static byte COMMUNITY = 4;
    // 社区话题类型
    public final static byte COMMUNITY_TOPIC = 5;
}
