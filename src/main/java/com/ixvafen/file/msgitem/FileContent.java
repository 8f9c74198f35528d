/*
 * File message body of type 8. It holds a local path before upload, then a url, name and size in
 * bytes that are converted to and from JSON. getDisplayContent and getSearchableWord both return
 * the name.
 */
package com.ixvafen.file.msgitem;

import com.ixvafen.imapi.msgmodel.KbxxMediaMessageContent;
import com.ixvafen.imapi.msgmodel.KbxxMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件消息（类型 8）：文件名、大小（字节）与上传后的地址。
 */
public class FileContent extends KbxxMediaMessageContent {
    public String name;
    public long size;

    public FileContent() {
        // Both constructors set type 8, which the module's registration and row provider key on.
        this.type = 8;
    }

    public FileContent(String localPath, String name, long size) {
        this.type = 8;
        this.localPath = localPath;
        this.name = name;
        this.size = size;
    }

    @Override
    public KbxxMessageContent decodeMsg(JSONObject jsonObject) {
        // Missing keys become an empty string or 0 rather than null. The JSON carries only url,
        // name and size, so localPath is never part of it.
        this.url = jsonObject.optString("url");
        this.name = jsonObject.optString("name");
        this.size = jsonObject.optLong("size");
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject object = new JSONObject();
        try {
            object.put("url", url);
            object.put("name", name);
            object.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String getDisplayContent() {
        return name;
    }

    @Override
    public String getSearchableWord() {
        return name;
    }
}
