/*
 * Login user record. setting starts as an empty object, so a fresh entity never has a null
 * setting.
 */
package com.ixvafen.base.entity;

/** 登录用户信息，由 KbxxConfig 保存。 */
public class UserInfoEntity {
    public String uid;
    public String token;
    public String im_token;
    public String name;
    public String short_no;
    public String avatar;
    public String phone;
    public String role;
    public UserInfoSetting setting = new UserInfoSetting();
}
