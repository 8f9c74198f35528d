/*
 * A data holder with no logic. GroupModel.MyGroup adds role and member_count, and
 * SavedGroupAdapter renders the ui fields.
 */
package com.ixvafen.uikit.group;

/** 我的群（空间）的一项：服务端给 group_no、name、avatar；ui 开头的字段由列表页按频道和会话填。 */
public class GroupEntity {
    public String group_no;
    public String name;
    public String avatar;
    public int uiMemberCount;
    public boolean uiCreatedByMe;
    public int uiUnreadCount;
    public String uiLastMsgTime;
    public String uiLastMsgText;
}
