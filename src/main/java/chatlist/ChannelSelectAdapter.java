/*
 * Drives a RecyclerView of collapsible groups of chat channels with checkboxes. The public items
 * field holds every header and channel row, while the adapter's own data holds only the visible
 * rows. expandGroup and updateVisibleItems rebuild the visible list from items and pass it to
 * diffAndDispatch, which sends minimal notifications. Selection lives in each
 * ChannelSelection.selected flag and is changed through SelectionUtils on items.
 * refreshSelectState then repaints it with a payload, which routes binding through partialBind.
 * Header clicks toggle expansion, and select-all clicks go to the SelectionListener.
 */
package chatlist;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.ui.Theme;
import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.base.ui.components.CheckBox;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxUIConversationMsg;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话选择适配器
 */
public class ChannelSelectAdapter extends BaseMultiItemQuickAdapter<ChannelSelectAdapter.SelectableItem, BaseViewHolder> {

    /**
     * Full list of headers and channel rows regardless of expansion. getChildren, the selection
     * queries and updateVisibleItems read this list, not getData(). setItems replaces it
     * wholesale.
     */
    public List<SelectableItem> items = new ArrayList<>();

    /**
     * Receives select-all requests from group headers. When it is null, those clicks do nothing.
     */
    public SelectionListener listener;


    /**
     * One list row. With itemType 0 it is a group header, using groupName, childCount and
     * expanded. With itemType 1 it is a channel row, using channel. groupId ties a channel row to
     * its header.
     */
    public static class SelectableItem implements MultiItemEntity {
        public int groupId;           // 分组id
        public int itemType;          // 项目类型（分组头或子项）
        public boolean expanded = false;     // 展开状态
        public int childCount = 0;    // 子项数量
        public String groupName;      // 分组名称
        public ChannelSelection channel;       // 子项内容


        /**
         * childCount is stored as given and shown in the header label; nothing here recounts it
         * from items.
         */
        public static SelectableItem createGroupItem(int groupId, String groupName, int childCount) {
            SelectableItem item = new SelectableItem();
            item.itemType = 0; // GROUP_ITEM_TYPE
            item.groupId = groupId;
            item.groupName = groupName;
            item.childCount = childCount;
            item.expanded = false;
            return item;
        }

        /**
         * Channel rows carry no expansion state of their own; their visibility follows the header
         * with the same groupId.
         */
        public static SelectableItem createChannelItem(int groupId, ChannelSelection channel) {
            SelectableItem item = new SelectableItem();
            item.itemType = 1; // CHANNEL_ITEM_TYPE
            item.groupId = groupId;
            item.channel = channel;
            return item;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    /**
     * selectAll is the requested state: the inverse of whether the group is currently fully
     * selected.
     */
    public interface SelectionListener {
        void onSelectionChanged(int groupId, boolean selectAll);
    }

    public ChannelSelectAdapter(List<SelectableItem> data) {
        super(data);
        // The view types 0 and 1 registered here must match the itemType values set by the factory
        // methods, since the base adapter picks the layout by getItemType.
        addItemType(0, R.layout.item_choose_chat_group_header);  // GROUP_ITEM_TYPE
        addItemType(1, R.layout.item_choose_chat_layout);       // CHANNEL_ITEM_TYPE
    }

    @Override
    public void convert(BaseViewHolder holder, SelectableItem item) {
        bindItem(holder, item);
    }


    // 频道选择项
    public static class ChannelSelection {

        /**
         * channelId and channelType are copied from the entity. With a null entity, channelId
         * stays null, which SelectionUtils.isSelectable treats as unselectable.
         */
        public ChannelSelection(KbxxChannel channel) {
            this.channel = channel;
            if (channel != null) {
                this.channelId = channel.channelID;
                this.channelType = channel.channelType;
            }
        }

        /**
         * Takes id and type from the conversation's channel instead. A missing message or channel
         * leaves channelId null.
         */
        public ChannelSelection(KbxxUIConversationMsg imMsg) {
            this.imMsg = imMsg;
            if (imMsg != null && imMsg.getImChannel() != null) {
                this.channelId = imMsg.getImChannel().channelID;
                this.channelType = imMsg.getImChannel().channelType;
            }
        }

        public String channelId;
        public byte channelType;
        /**
         * banned and fullStaffing hide the row's checkbox and exclude the channel from every
         * selection operation in SelectionUtils.
         */
        public boolean banned;
        public boolean fullStaffing;
        public boolean selected;

        public KbxxChannel channel;
        public KbxxUIConversationMsg imMsg;
    }

    public void expandGroup(int groupId, boolean expand) {
        // 轻量级数据更新
        List<SelectableItem> newData = new ArrayList<>();

        // Only the group headers of the current visible list survive this pass; every channel row
        // is dropped. Children are then re-added from items right after each expanded header, so
        // collapsing removes a group's rows and expanding restores them.
        for (SelectableItem item : this.getData()) {
            if (item.itemType == 0) { // GROUP_ITEM_TYPE
                if (item.groupId == groupId) {
                    // The flag is set here too, so expandGroup also works when called directly and
                    // not only after onGroupHeaderClick.
                    item.expanded = expand;
                }
                newData.add(item);

                if (item.expanded) {
                    // 重新添加该分组的子项
                    newData.addAll(this.getChildren(item.groupId));
                }
            }
        }

        diffAndDispatch(newData);
    }

    /**
     * 使用DiffUtil计算最小差异并更新数据
     */
    public void diffAndDispatch(List<SelectableItem> newItems) {
        // 创建新旧数据的拷贝
        List<SelectableItem> oldItems = new ArrayList<>(this.getData());
        final List<SelectableItem> newItemsCopy = new ArrayList<>(newItems);

        DiffUtil.Callback callback = new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItemsCopy.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows match only when they are the same object. Kept headers are therefore
                // recognised, and expanding or collapsing shows up as inserts and removals around
                // them.
                return oldItems.get(oldItemPosition) == newItemsCopy.get(newItemPosition);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Contents are never reported as changed, so kept rows get no change events;
                // checkbox updates go through refreshSelectState instead.
                return true;
            }
        };

        // The diff is computed from the copies before the adapter data is replaced. The data is
        // swapped before dispatch so that notified positions match the list the views will read.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);

        this.getData().clear();
        this.getData().addAll(newItemsCopy);

        // 在通知前获取header数量，确保数值恒定
        final int startPosition = this.getHeaderLayoutCount();
        final int finalStartPosition = startPosition;

        result.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                // DiffUtil positions are relative to the data list; adding the header count turns
                // them into adapter positions. For example, with one header view, data position 3
                // becomes adapter position 4.
                notifyItemRangeInserted(position + finalStartPosition, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position + finalStartPosition, count);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                notifyItemRangeChanged(position + finalStartPosition, count, payload);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition + finalStartPosition, toPosition + finalStartPosition);
            }
        });
    }

    /**
     * 展开/收起分组
     */
    public final void onGroupHeaderClick(SelectableItem groupHeader, ImageView arrowIv, View view) {
        // The flag is flipped before expandGroup runs, because expandGroup reads it to decide
        // which children to add.
        boolean newExpandState = !groupHeader.expanded;
        groupHeader.expanded = newExpandState;

        rotateArrow(arrowIv, newExpandState);
        expandGroup(groupHeader.groupId, newExpandState);
    }

    /**
     * 适配器内置全选点击事件监听器
     */
    public final void onSelectAllClick(SelectableItem groupHeader, View view) {
        // Only reports the requested state; no selection flag is changed here, so without a
        // listener the click has no effect.
        if (listener != null) {
            boolean isAllSelected = isGroupAllSelected(groupHeader.groupId);
            listener.onSelectionChanged(groupHeader.groupId, !isAllSelected);
        }
    }

    public final void rotateArrow(ImageView arrow, boolean expand) {
        // Turns 0 to 90 degrees on expand and 90 to 0 on collapse over 200 ms, ending at the same
        // angles bindGroupHeader sets on a rebind.
        ValueAnimator animator = ValueAnimator.ofFloat(expand ? 0 : 90, expand ? 90 : 0);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            arrow.setRotation((Float) animation.getAnimatedValue());
        });
        animator.start();
    }

    /**
     * Searches the full items list, so it also finds children of collapsed groups; an unknown
     * groupId yields an empty list.
     */
    public final List<SelectableItem> getChildren(int groupId) {
        List<SelectableItem> children = new ArrayList<>();
        for (SelectableItem item : items) {
            if (item.itemType == 1 && item.groupId == groupId) { // CHANNEL_ITEM_TYPE
                children.add(item);
            }
        }
        return children;
    }

    /**
     * Counts only rows whose channel is not banned and not full. For example, 3 children with 1
     * banned and the other 2 selected gives 2 of 2, so true. A group with no selectable child
     * returns false.
     */
    public final boolean isGroupAllSelected(int groupId) {
        List<SelectableItem> children = getChildren(groupId);
        int selectableCount = 0;
        int selectedCount = 0;
        for (SelectableItem child : children) {
            ChannelSelection channel = child.channel;
            if (channel != null && !channel.banned && !channel.fullStaffing) {
                selectableCount++;
                if (channel.selected) {
                    selectedCount++;
                }
            }
        }
        return selectableCount > 0 && selectableCount == selectedCount;
    }

    /**
     * 设置指定分组的全选状态
     */
    public void setGroupSelected(int groupId, boolean selected) {
        // Changes flags in items only; refreshSelectState then repaints the checkboxes of the
        // visible rows.
        SelectionUtils.setGroupSelection(items, groupId, selected);
        refreshSelectState();
    }

    /**
     * 设置监听器
     */
    public void setOnSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }


    /**
     * 获取选中的频道列表
     */
    public List<ChannelSelection> getSelectedChannels() {
        // Deduplicated by channel type and id, in first-seen order.
        return SelectionUtils.getSelectedChannels(items);
    }

    public void setChannelSelected(ChannelSelection channel, boolean selected) {
        SelectionUtils.setChannelSelection(items, channel, selected);
        refreshSelectState();
    }

    /**
     * 获取选中频道数量
     */
    public int getSelectedCount() {
        // Rebuilds the deduplicated list on every call just to count it.
        return getSelectedChannels().size();
    }

    /**
     * 更新全部数据
     */
    public void setItems(List<SelectableItem> newItems) {
        // 保存当前选中项快照（按 channelType + channelID）
        List<ChannelSelection> preserved = getSelectedChannels();
        // Only the full list is swapped and no notification is sent. The visible data keeps its
        // old row objects until updateVisibleItems rebuilds it.
        items = newItems;
        // 将快照中的选择状态合并到新的 items 中
        for (ChannelSelection channel : preserved) {
            // Each kept selection is reapplied to every selectable row with the same key. Channels
            // that are now banned or full stay unselected, and selected flags already set in
            // newItems are left as they are.
            SelectionUtils.setChannelSelection(items, channel, true);
        }
    }

    @Override
    public void convert(BaseViewHolder helper, SelectableItem item, List<?> payloads) {
        partialBind(helper, item, payloads);
    }

    /**
     * 部分绑定（用于复选框状态更新）
     */
    public void partialBind(BaseViewHolder holder, SelectableItem item, List<?> payloads) {
        // An empty payload list means a full bind. Any payload, such as "selectState" from
        // refreshSelectState, only updates the checkbox, with animation.
        if (payloads.isEmpty()) {
            bindItem(holder, item);
        } else {
            if (item.itemType == 0) { // GROUP_ITEM_TYPE
                CheckBox selectAllCheckbox = holder.getView(R.id.selectAllCheckbox);
                // Reflects every selectable child in items, including children of a collapsed
                // group.
                boolean isAllSelected = isGroupAllSelected(item.groupId);
                selectAllCheckbox.setChecked(isAllSelected, true);
                selectAllCheckbox.setDrawBackground(isAllSelected);
            } else if (item.itemType == 1) { // CHANNEL_ITEM_TYPE
                ChannelSelection channel = item.channel;
                if (channel != null) {
                    CheckBox checkBox = holder.getView(R.id.checkbox);
                    checkBox.setChecked(channel.selected, true);
                    checkBox.setDrawBackground(channel.selected);
                }
            }
        }
    }

    /**
     * 绑定项目
     */
    public void bindItem(BaseViewHolder holder, SelectableItem item) {
        // Any itemType other than 0 is bound as a channel row.
        if (item.itemType == 0) { // GROUP_ITEM_TYPE
            bindGroupHeader(holder, item);
        } else {
            bindChannelItem(holder, item);
        }
    }

    /**
     * 绑定选择框
     */
    public final void bindCheckBox(CheckBox checkBox, SelectableItem groupHeader) {
        // Same styling as the channel row checkbox. The checked state is set without animation
        // because this is a fresh bind.
        checkBox.setResId(getContext(), R.mipmap.round_check2);
        checkBox.setSize(24);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setDrawBackground(true);
        checkBox.setHasBorder(true);
        checkBox.setStrokeWidth(AndroidUtilities.dp(2f));
        checkBox.setBorderColor(Theme.colorAccount);
        checkBox.setColor(Theme.colorAccount, ContextCompat.getColor(getContext(), com.ixvafen.base.ui.R.color.white));
        checkBox.setChecked(isGroupAllSelected(groupHeader.groupId), false);
    }

    public final void bindGroupHeader(BaseViewHolder holder, SelectableItem groupHeader) {
        TextView nameTv = holder.getView(R.id.groupNameTv);
        CheckBox selectAllCheckBox = holder.getView(R.id.selectAllCheckbox);
        ImageView arrowIv = holder.getView(R.id.arrowIv);

        // The label is the name followed by the stored child count, for example "Friends (5)".
        String description = " (" + groupHeader.childCount + ")";
        nameTv.setText(groupHeader.groupName + description);
        // This static angle matches the end angles of rotateArrow, so a recycled header shows the
        // arrow for its own state.
        arrowIv.setRotation(groupHeader.expanded ? 90 : 0);

        // 绑定选择框
        bindCheckBox(selectAllCheckBox, groupHeader);

        // Both listeners capture this header object, so they are set again on each bind; a
        // recycled view then never acts on the header it showed before.
        holder.getView(R.id.groupHeaderLayout).setOnClickListener(view -> onGroupHeaderClick(groupHeader, arrowIv, view));

        // 全选点击事件委托给适配器处理
        selectAllCheckBox.setOnClickListener(view -> onSelectAllClick(groupHeader, view));
    }

    public final void bindChannelItem(BaseViewHolder holder, SelectableItem item) {
        ChannelSelection channel = item.channel;
        // Rows without a ChannelSelection return before any view is touched.
        if (channel == null) {
            return;
        }
        CheckBox checkBox = holder.getView(R.id.checkbox);

        checkBox.setResId(getContext(), R.mipmap.round_check2);
        checkBox.setSize(24);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setDrawBackground(true);
        checkBox.setHasBorder(true);
        checkBox.setStrokeWidth(AndroidUtilities.dp(2f));
        checkBox.setBorderColor(Theme.colorAccount);
        checkBox.setColor(Theme.colorAccount, ContextCompat.getColor(getContext(), com.ixvafen.base.ui.R.color.white));
        checkBox.setChecked(channel.selected, false);

        AvatarView avatarView = holder.getView(R.id.avatarView);

        // The display source is chosen in order: the channel entity, then the conversation's
        // channel, then a lookup by channelId through the channel manager.
        KbxxChannel kbxxChannel = channel.channel;
        if (kbxxChannel != null) {
            // The remark takes precedence; a null or empty remark falls back to the channel name.
            String name = kbxxChannel.channelRemark;
            if (TextUtils.isEmpty(name)) name = channel.channel.channelName;
            holder.setText(R.id.nameTv, name);
            avatarView.showAvatar(channel.channel);

            // The ban label shows only when banned, and the checkbox is hidden for banned or full
            // channels, so they cannot be ticked.
            holder.setGone(R.id.banTv, !channel.banned);
            if (channel.fullStaffing || channel.banned) holder.setGone(R.id.checkbox, true);
            else holder.setGone(R.id.checkbox, false);

            holder.setGone(R.id.fullStaffingTv, !channel.fullStaffing);
        } else {
            KbxxUIConversationMsg imMsg = channel.imMsg;
            if (imMsg != null && imMsg.getImChannel() != null) {
                String name = channel.imMsg.getImChannel().channelRemark;
                if (TextUtils.isEmpty(name)) name = channel.imMsg.getImChannel().channelName;
                holder.setText(R.id.nameTv, name);
                avatarView.showAvatar(channel.imMsg.getImChannel());

                holder.setGone(R.id.banTv, !channel.banned);
                if (channel.fullStaffing || channel.banned) holder.setGone(R.id.checkbox, true);
                else holder.setGone(R.id.checkbox, false);

                holder.setGone(R.id.fullStaffingTv, !channel.fullStaffing);

            } else {
                // When channelId is null too, this branch sets none of the row's views.
                if (channel.channelId != null) {
                    KbxxChannel channelEntity = KbxxIM.getInstance().getChannelManager()
                            .getChannel(channel.channelId, channel.channelType);
                    if (channelEntity != null) {
                        String name = channelEntity.channelRemark;
                        if (TextUtils.isEmpty(name)) name = channelEntity.channelName;
                        holder.setText(R.id.nameTv, name);
                        avatarView.showAvatar(channelEntity);
                    } else {
                        // When the channel is not available locally, the row shows an empty name
                        // and an id-based avatar now. It also requests the channel asynchronously,
                        // and updateChannel refreshes the row when the result arrives.
                        holder.setText(R.id.nameTv, "");
                        avatarView.showAvatar(channel.channelId, channel.channelType);
                        KbxxIM.getInstance().getChannelManager().getChannel(channel.channelId, channel.channelType, c -> updateChannel(item, c));

                    }

                    // Lookup-based rows hide both status labels and always show the checkbox,
                    // whatever banned and fullStaffing hold.
                    holder.setGone(R.id.fullStaffingTv, true);
                    holder.setGone(R.id.banTv, true);
                    holder.setGone(R.id.checkbox, false);
                }

            }
        }
    }

    /**
     * Stores the fetched channel so the next bind takes the first branch. indexOf finds the row by
     * identity, since SelectableItem has no equals override. A row that is not visible, such as
     * one in a collapsed group, gets no notification, and a null result changes nothing.
     */
    public final void updateChannel(SelectableItem item, KbxxChannel c) {
        if (c != null) {
            item.channel.channel = c;
            int index = getData().indexOf(item);
            if (index >= 0) {
                notifyItemChanged(index + this.getHeaderLayoutCount());
            }
        }
    }

    /**
     * The "selectState" payload sends every visible row through partialBind, so only checkboxes
     * are redrawn.
     */
    public final void refreshSelectState() {
        // 通知选中状态，前面有header需要补上
        notifyItemRangeChanged(getHeaderLayoutCount(), getData().size(), "selectState");
    }

    public void updateVisibleItems() {
        List<SelectableItem> newVisibleItems = new ArrayList<>();

        // Every header is kept. A channel row is kept only if the first header with its groupId is
        // expanded, and a row with no matching header is dropped.
        for (SelectableItem item : this.items) {
            if (item.itemType == 0) { // GROUP_ITEM_TYPE
                newVisibleItems.add(item);
            } else if (item.itemType == 1) { // CHANNEL_ITEM_TYPE
                // 检查分组是否展开
                for (SelectableItem potentialHeader : this.items) {
                    if (potentialHeader.itemType == 0 && potentialHeader.groupId == item.groupId) {
                        if (potentialHeader.expanded) {
                            newVisibleItems.add(item);
                        }
                        break;
                    }
                }
            }
        }
        // Uses the same identity-based diff, so after changing expanded flags this call animates
        // only the inserted and removed rows.
        diffAndDispatch(newVisibleItems);
    }
}
