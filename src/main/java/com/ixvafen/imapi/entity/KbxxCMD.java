/*
 * Pairs a command key with its parsed JSON parameters as public fields.
 */
package com.ixvafen.imapi.entity;

import org.json.JSONObject;

public class KbxxCMD {

    public KbxxCMD(String CMDKey, JSONObject paramJsonObject) {
        this.cmdKey = CMDKey;
        this.paramJsonObject = paramJsonObject;
    }

    //指令Key
    public String cmdKey;
    //指令参数
    public JSONObject paramJsonObject;

}
