/*
 * Body of a global search: a keyword plus filters by channel, sender, topic, content types and a
 * time window, with page and limit for paging. Every field is public and set by the one
 * constructor in declaration order.
 */
package com.ixvafen.base.entity;

import java.util.List;

/** 全局搜索请求；only_message 1 时只搜消息（翻页用），content_types 是要搜的消息类型。 */
public class GlobalSearchReq {
    public int only_message;
    public String keyword;
    public String channel_id;
    public int channel_type;
    public String from_uid;
    public String topic;
    public List<Integer> content_types;
    public int page;
    public int limit;
    public long start_time;
    public long end_time;

    /**
     * Arguments follow the field order. The adjacent int and long parameters are easy to swap
     * without noticing.
     */
    public GlobalSearchReq(int only_message, String keyword, String channel_id, int channel_type, String from_uid,
                           String topic, List<Integer> content_types, int page, int limit, long start_time,
                           long end_time) {
        this.only_message = only_message;
        this.keyword = keyword;
        this.channel_id = channel_id;
        this.channel_type = channel_type;
        this.from_uid = from_uid;
        this.topic = topic;
        this.content_types = content_types;
        this.page = page;
        this.limit = limit;
        this.start_time = start_time;
        this.end_time = end_time;
    }
}
