/*
 * Plain data holder for one group member record, made only of public mutable fields with
 * snake_case names, with no validation, defaults or behavior.
 */
package com.ixvafen.uikit.group.service.entity;

public class GroupMember {
    public String created_at;
    public long forbidden_expir_time;
    public String group_no;
    public int id;
    public String invite_uid;
    public int is_deleted;
    public String name;
    public String remark;
    public int robot;
    public int role;
    public int status;
    public String uid;
    public String updated_at;
    public String username;
    public int version;
    public String vercode;
}
