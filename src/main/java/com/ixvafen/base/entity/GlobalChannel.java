package com.ixvafen.base.entity;

import android.text.TextUtils;

/** 全局搜索命中的会话（好友 channel_type 1，群 2）。 */
public class GlobalChannel {
    public String channel_id;
    public byte channel_type;
    public String channel_name;
    public String channel_remark;

    /** The remark, else the name, escaped for Html.fromHtml. */
    public String getHtmlName() {
        return TextUtils.htmlEncode(TextUtils.isEmpty(channel_remark)
                ? (channel_name == null ? "" : channel_name) : channel_remark);
    }
}
