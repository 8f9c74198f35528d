/*
 * Call-record message content that carries one string, content, encoded as a single-key JSON
 * object.
 */
package com.ixvafen.rtc.msg;

import com.ixvafen.imapi.msgmodel.KbxxMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一对一通话记录消息（类型 9989），正文在 content。
 */
public class RTCMsgContent extends KbxxMessageContent {

    public RTCMsgContent() {
        this.type = KbxxRTCType.Kbxx_P2P_CALL;
    }

    @Override
    public KbxxMessageContent decodeMsg(JSONObject jsonObject) {
        // A null object or a missing key leaves content as it was; the same instance is returned
        // either way.
        if (jsonObject != null && jsonObject.has("content"))
            this.content = jsonObject.optString("content");
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject object = new JSONObject();
        try {
            // With org.json, putting a null content removes the key, giving an empty object.
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
