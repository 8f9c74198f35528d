/*
 * A search hit for one message. Its payload is kept as a loose map so that any message type fits.
 */
package com.ixvafen.base.entity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GlobalMessage {
    /** 会话列表中文件消息的前缀文字，启动时设置。 */
    public static String fileMsgPrefix = "";

    /** 全局搜索命中的一条消息：所在会话、序号、秒级时间与消息体（payload 的 type 即消息类型）。 */
    public String message_id;
    public long message_seq;
    public String from_uid;
    public long timestamp;
    public GlobalChannel channel;
    public Map<String, Object> payload = new HashMap<>();

    public int getContentType() {
        // JSON numbers may arrive as Integer, Long or Double, so any Number is accepted: 1.0 gives
        // 1. A missing or non-numeric type gives 0.
        Object type = payload.get("type");
        return type instanceof Number ? ((Number) type).intValue() : 0;
    }

    /** The text content, escaped for Html.fromHtml. */
    public String getHtmlText() {
        return getHtmlWithField("content");
    }

    public String getHtmlWithField(String field) {
        Object value = payload.get(field);
        return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
    }
}
