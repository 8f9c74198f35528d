/*
 * Carries resolution and other call details as one string under the im_video_call_data type,
 * serialised to JSON under the content key.
 */
package com.ixvafen.rtc.msg;

import com.ixvafen.imapi.msgmodel.KbxxMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 分辨率等相关信息
 */
public class RTCDataContent extends KbxxMessageContent {


    public RTCDataContent() {
        this.type = KbxxRTCType.im_video_call_data;
    }

    /**
     * Sets the payload at construction so the message can be sent straight away.
     */
    public RTCDataContent(String contentStr) {
        this.type = KbxxRTCType.im_video_call_data;
        this.content = contentStr;

    }

    @Override
    public KbxxMessageContent decodeMsg(JSONObject jsonObject) {
        // A null object or a missing key leaves the current content unchanged instead of
        // overwriting it.
        if (jsonObject != null && jsonObject.has("content"))
            this.content = jsonObject.optString("content");
        return this;
    }


    @Override
    public JSONObject encodeMsg() {
        JSONObject object = new JSONObject();
        try {
            object.put("content", content);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;

    }
}
