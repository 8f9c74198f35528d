/*
 * Row model for a user-search reply, holding the exist flag, user data, adapter item type, apply
 * status and apply-button visibility.
 */
package com.ixvafen.uikit.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixvafen.uikit.enity.UserInfo;

public class SearchUserEntity implements MultiItemEntity {
    public int exist;
    public UserInfo data;
    public int itemType;
    // 0.待申请 1.已申请 2.申请中
    public int status = 0;
    public boolean showApply = true;

    @Override
    public int getItemType() {
        return itemType;
    }
}
