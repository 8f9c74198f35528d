/*
 * Image message body of type 2. It holds a local path before upload, then a url with width and
 * height that are converted to and from JSON.
 */
package com.ixvafen.imapi.msgmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息。
 */
public class KbxxImageContent extends KbxxMediaMessageContent {
    public int width;
    public int height;

    public KbxxImageContent() {
        this.type = 2;
    }

    public KbxxImageContent(String localPath) {
        this.type = 2;
        this.localPath = localPath;
    }

    @Override
    public KbxxMessageContent decodeMsg(JSONObject jsonObject) {
        // A missing url gives an empty string and missing sizes give 0. encodeMsg writes the same
        // three keys, so localPath never appears in the JSON.
        this.url = jsonObject.optString("url");
        this.width = jsonObject.optInt("width");
        this.height = jsonObject.optInt("height");
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject object = new JSONObject();
        try {
            object.put("url", url);
            object.put("width", width);
            object.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
