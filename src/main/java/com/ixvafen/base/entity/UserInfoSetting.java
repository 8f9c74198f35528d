/*
 * All flags default to 0, meaning off, until they are set.
 */
package com.ixvafen.base.entity;

/** 用户设置，1 为开启。 */
public class UserInfoSetting {
    public int new_msg_notice;
    public int voice_on;
    public int shock_on;
    public int msg_show_detail;
    public int search_by_phone;
    public int search_by_short;
}
