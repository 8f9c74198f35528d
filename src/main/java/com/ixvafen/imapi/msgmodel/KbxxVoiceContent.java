/*
 * Voice message content of type 4. Its JSON holds the uploaded url and the duration timeTrad.
 * localPath is set only by the two-argument constructor and is never written by encodeMsg.
 */
package com.ixvafen.imapi.msgmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息：timeTrad 为时长（秒）。
 */
public class KbxxVoiceContent extends KbxxMediaMessageContent {
    public int timeTrad;

    public KbxxVoiceContent() {
        this.type = 4;
    }

    /**
     * This constructor sets type as well, so content built here only needs url filled before it is
     * encoded.
     */
    public KbxxVoiceContent(String localPath, int timeTrad) {
        this.type = 4;
        this.localPath = localPath;
        this.timeTrad = timeTrad;
    }

    @Override
    public KbxxMessageContent decodeMsg(JSONObject jsonObject) {
        this.url = jsonObject.optString("url");
        // optInt gives 0 when "timeTrad" is missing or not numeric.
        this.timeTrad = jsonObject.optInt("timeTrad");
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject object = new JSONObject();
        try {
            object.put("url", url);
            object.put("timeTrad", timeTrad);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
