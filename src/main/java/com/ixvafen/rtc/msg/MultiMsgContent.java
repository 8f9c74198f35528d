/*
 * Content model for a merged message of type -7, holding one content string. It writes that string
 * to JSON and reads it back under the key content, and returns it as both the display text and the
 * search text.
 */
package com.ixvafen.rtc.msg;

import com.ixvafen.imapi.msgmodel.KbxxMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 合并消息
 */
public class MultiMsgContent extends KbxxMessageContent {


    public MultiMsgContent() {
        // This is the same -7 that MultiRTCProviderItem returns as its item view type.
        this.type = -7;
    }



    @Override
    public KbxxMessageContent decodeMsg(JSONObject jsonObject) {
        // optString supplies a default when the key is absent, so a missing key does not leave
        // content null.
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

    @Override
    public String getDisplayContent() {
        return content;
    }


    @Override
    public String getSearchableWord() {
        return content;
    }
}
