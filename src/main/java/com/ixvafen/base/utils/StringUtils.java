/*
 * Static text helpers for stripping whitespace, turning a JSON message body into a one-line
 * summary, and showing a byte count in 1024-based units. The class keeps no state. The summary
 * first asks the IM service for a registered content model and falls back to reading the raw JSON.
 */
package com.ixvafen.base.utils;

import android.content.Context;

import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.msgmodel.KbxxMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串工具。
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** 去掉全部空白（空格、制表、换行）；null 当作空串 */
    public static String replaceBlank(String str) {
        return str == null ? "" : str.replaceAll("\\s", "");
    }

    /** 消息内容（JSON）的摘要：按已注册的消息类型取 getDisplayContent；类型未注册的（系统消息、通知）取其 content 字段；都没有时为空串。 */
    public static String getShowContent(Context context, String content) {
        KbxxMessageContent model = IIMServiceHolder.get().getMsgContentModel(content);
        String text = model == null ? null : model.getDisplayContent();
        // The fallback runs only when no model was found. Malformed JSON leaves text null, which
        // becomes an empty string below.
        if (model == null && content != null) {
            try {
                text = new JSONObject(content).optString("content");
            } catch (JSONException ignored) {
            }
        }
        return text == null ? "" : text;
    }

    /** 字节数的可读形式：如 512 B、1.5 KB、2.0 MB */
    public static String sizeFormatNum2String(long size) {
        if (size < 1024) return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Example: 1536 is divided once to 1.5 with unit 0, giving "1.5 KB". The cap keeps values
        // past 1024 TB in TB, shown as "1024.0 TB" or more.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.ROOT, "%.1f %s", value, units[unit]);
    }
}
