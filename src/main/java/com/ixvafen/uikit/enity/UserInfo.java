/*
 * Public fields only, with no logic. follow and is_black are int flags, not booleans.
 */
package com.ixvafen.uikit.enity;

/** 用户：搜索结果与用户详情共用；vercode 是加好友时带上的来源校验码。 */
public class UserInfo {
    public String uid;
    public String name;
    public String vercode;
    public String short_no;
    public String remark;
    /** 1：已是好友。 */
    public int follow;
    /** 1：在我的黑名单里。 */
    public int is_black;
}
