/*
 * App config from the entry appconfig call. register_sms_on counts as on only when it is exactly
 * 1; any other value means off.
 */
package com.ixvafen.base.entity;

import java.util.List;

/** 入口 appconfig 返回的应用配置。 */
public class KbxxAPPConfig {
    public int version;
    public List<ServerDomain> server_domains;
    public int register_sms_on;
    public String web_url;
    public int phone_search_off;

    public boolean isRegisterSmsOn() {
        return register_sms_on == 1;
    }

    public static class ServerDomain {
        public String domain;
        public int status;
    }
}
