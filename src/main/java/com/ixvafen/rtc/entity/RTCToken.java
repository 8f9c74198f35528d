/*
 * Holds an RTC token response whose token, expiry and app id may appear at the top level or nested
 * inside data.
 */
package com.ixvafen.rtc.entity;

public class RTCToken {

    /**
     * token
     */
    public String token;

    public int expire;

    public String app_id;

    public RTCTokenData data;
    public static class RTCTokenData {

        public String app_id;
        /**
         * token
         */
        public String token;

        public int expire;
    }
    /**
     * 优先返回 data 中的 token，为空时返回外层 token
     */
    public  String getToken(){
        // A null, empty or missing nested token falls back to the outer token, which may itself be
        // null.
        if(data != null && data.token != null && !data.token.isEmpty()){
            return data.token;
        }
        return token;
    }
}
