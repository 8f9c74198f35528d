/*
 * Reply to an audio-to-video switch request, carrying one integer status in JSON under the key
 * status with type im_video_switch_video_respond.
 */
package com.ixvafen.rtc.msg;

import com.ixvafen.imapi.msgmodel.KbxxMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchVideoRespondContent extends KbxxMessageContent {

    public SwitchVideoRespondContent() {
        this.type = KbxxRTCType.im_video_switch_video_respond;
    }

    /**
     * Stays 0 until it is set directly or decoded from a message.
     */
    public int status;

    @Override
    public KbxxMessageContent decodeMsg(JSONObject jsonObject) {
        // When the key is missing, status keeps whatever value it had before.
        if (jsonObject.has("status")) {
            this.status = jsonObject.optInt("status");
        }
        return this;
    }


    @Override
    public JSONObject encodeMsg() {
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


}
