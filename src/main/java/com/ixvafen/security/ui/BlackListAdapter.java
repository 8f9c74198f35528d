/*
 * Binds each blacklisted UserInfo to an item_black_list_layout row showing a display name and a
 * 44-size avatar loaded by uid.
 */
package com.ixvafen.security.ui;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.security.R;
import com.ixvafen.security.entity.UserInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BlackListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    public BlackListAdapter(List<UserInfo> data) {
        super(R.layout.item_black_list_layout, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, UserInfo item) {
        // Uses the remark if set, otherwise the name, and falls back to a generic contact string
        // when both are null or empty.
        String displayName = !TextUtils.isEmpty(item.remark)
                ? item.remark
                : !TextUtils.isEmpty(item.name)
                ? item.name
                : getContext().getString(R.string.tx_blacklist_contact);
        helper.setText(R.id.nameTv, displayName);
        AvatarView avatarView = helper.getView(R.id.avatarView);
        avatarView.setTravelAppearance(true);
        avatarView.setSize(44);
        avatarView.showAvatar(item.uid, (byte) 1);
    }

}
