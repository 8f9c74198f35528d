/*
 * Text message content of type 1. decodeMsg fills content and the mentions from the message JSON.
 * encodeMsg writes them back, and adds the "mention" object only when there is a mention to send.
 */
package com.ixvafen.imapi.msgmodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 文本消息（可带 @）。
 */
public class KbxxTextContent extends KbxxMessageContent {

    public KbxxTextContent() {
        this.type = 1;
    }

    public KbxxTextContent(String content) {
        this.type = 1;
        this.content = content;
    }

    @Override
    public KbxxMessageContent decodeMsg(JSONObject jsonObject) {
        // optString returns its default for a missing key, so content is never left null here.
        this.content = jsonObject.optString("content");
        JSONObject mention = jsonObject.optJSONObject("mention");
        if (mention != null) {
            this.mentionAll = mention.optInt("all");
            JSONArray uids = mention.optJSONArray("uids");
            if (uids != null) {
                // mentionInfo is replaced only when "uids" is an array; without one, any earlier
                // list is kept. mentionAll is likewise left unchanged when "mention" is absent.
                this.mentionInfo = new ArrayList<>();
                for (int i = 0; i < uids.length(); i++) this.mentionInfo.add(uids.optString(i));
            }
        }
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject object = new JSONObject();
        try {
            object.put("content", content);
            // Example: mentionAll 0 with an empty uid list writes only "content". mentionAll 1
            // with mentionInfo null writes mention {"all":1} with no "uids".
            if (mentionAll == 1 || (mentionInfo != null && !mentionInfo.isEmpty())) {
                JSONObject mention = new JSONObject();
                mention.put("all", mentionAll);
                if (mentionInfo != null) mention.put("uids", new JSONArray(mentionInfo));
                object.put("mention", mention);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
