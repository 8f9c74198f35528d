/*
 * Video message content of type 5. Only the remote url and cover go through the JSON; localPath
 * and coverLocalPath are never set by decodeMsg.
 */
package com.ixvafen.imapi.msgmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频消息：先上传封面（coverLocalPath → cover），再上传视频（localPath → url）。
 */
public class KbxxVideoContent extends KbxxMediaMessageContent {
    // 封面远程地址
    public String cover;
    // 封面本地路径
    public String coverLocalPath;

    public KbxxVideoContent() {
        this.type = 5;
    }

    @Override
    public KbxxMessageContent decodeMsg(JSONObject jsonObject) {
        // optString returns its default for a missing key, so url and cover are never null after
        // decoding.
        this.url = jsonObject.optString("url");
        this.cover = jsonObject.optString("cover");
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject object = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so an unset url or cover is
            // left out of the JSON.
            object.put("url", url);
            object.put("cover", cover);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
