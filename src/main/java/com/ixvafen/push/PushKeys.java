/*
 * Holds static string constants with the credentials for the Xiaomi, OPPO, Huawei and Honor push
 * channels. OPPO takes an ID, key and secret, Xiaomi an ID and key, Honor an ID and secret, and
 * Huawei only an app ID.
 */
package com.ixvafen.push;

public class PushKeys {
    //=====推送ID=====
    public static final String xiaoMiAppID = "YOUR_XIAOMI_APP_ID";
    public static final String xiaoMiAppKey = "YOUR_XIAOMI_APP_KEY";
    public static final String oppoAppID = "YOUR_OPPO_APP_ID";
    public static final String oppoAppKey = "YOUR_OPPO_APP_KEY";
    public static final String oppoAppSecret = "YOUR_OPPO_APP_SECRET";
    public static final String huaweiAPPID = "YOUR_HUAWEI_APP_ID";
    public static final String honorAppID = "YOUR_HONOR_APP_ID";
    public static final String honorAppSecret = "YOUR_HONOR_APP_SECRET";

}
