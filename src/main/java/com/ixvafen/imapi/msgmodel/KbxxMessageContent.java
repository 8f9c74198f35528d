package com.ixvafen.imapi.msgmodel;

import org.json.JSONObject;

import java.util.List;

/**
 * 消息内容基类。子类在构造时设定 type，用 encodeMsg/decodeMsg 与消息的 JSON 内容互转；
 * 通过 IIMService.registerContentMsg 注册的子类须有无参构造。
 */
public abstract class KbxxMessageContent {
    // 消息类型
    public int type;
    public String content;
    // @所有人 1 是
    public int mentionAll;
    // 被@的用户 uid
    public List<String> mentionInfo;

    public KbxxMessageContent decodeMsg(JSONObject jsonObject) {
        return this;
    }

    public JSONObject encodeMsg() {
        return new JSONObject();
    }

    /**
     * 会话列表等处显示的摘要。
     */
    public String getDisplayContent() {
        return content;
    }

    /**
     * 供搜索的文本。
     */
    public String getSearchableWord() {
        return content;
    }
}
