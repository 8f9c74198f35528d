/*
 * A row for a multi-type list adapter: getItemType hands itemType to the adapter so it can pick
 * the contact or the header layout.
 */
package com.ixvafen.uikit.enity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** 通讯录的一行：itemType 0 联系人，1 标题。 */
public class MailListEntity implements MultiItemEntity {
    public int itemType;
    public String name;
    public String phone;
    public String uid;
    public String pying;
    public int is_friend;

    @Override
    public int getItemType() {
        return itemType;
    }
}
