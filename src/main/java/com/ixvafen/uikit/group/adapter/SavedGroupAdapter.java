/*
 * Draws GroupEntity rows in the shared conversation layout. The adapter is typed Object, so
 * getItem and convert cast each item; every item must be a GroupEntity or the cast throws
 * ClassCastException.
 */
package com.ixvafen.uikit.group.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.kongbai.R;
import com.ixvafen.uikit.group.GroupEntity;

/** 我的群列表的行：名字、成员数或最后一条消息、时间、未读数。 */
public class SavedGroupAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    public SavedGroupAdapter() {
        super(R.layout.item_chat_conv_layout);
    }

    @Override
    public GroupEntity getItem(int position) {
        return (GroupEntity) super.getItem(position);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object item) {
        GroupEntity group = (GroupEntity) item;
        holder.setText(R.id.nameTv, group.name);
        // With no last message text, the row shows the member count instead. For example,
        // uiMemberCount 5 is formatted into tx_group_members.
        holder.setText(R.id.contentTv, group.uiLastMsgText == null || group.uiLastMsgText.isEmpty()
                ? getContext().getString(R.string.tx_group_members, group.uiMemberCount) : group.uiLastMsgText);
        holder.setText(R.id.timeTv, group.uiLastMsgTime == null ? "" : group.uiLastMsgTime);
        holder.setText(R.id.msgCountTv, String.valueOf(group.uiUnreadCount));
        // The unread badge is hidden at zero or below. Its text is set first either way.
        holder.setGone(R.id.msgCountTv, group.uiUnreadCount <= 0);
        ((AvatarView) holder.getView(R.id.avatarView)).showAvatar(group.group_no, (byte) 2);
    }
}
