package com.ixvafen.uikit.enity;

/** 实名认证：cert_status 0 未认证，1 已认证，2 失败。 */
public class UserCert {
    public int cert_status;
    public String cert_name;
    public String cert_card;
}
