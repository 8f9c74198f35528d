/*
 * Lets the user tick friends from the locally stored friend list and create a group from them.
 * initView reads the stored friends once into FriendAdapter. Row taps and the select-all row edit
 * the shared chosen set and redraw rows, and convert reads that same set to draw each checkbox.
 * The top-right button builds a group name and calls GroupModel.createGroup with every chosen uid,
 * and the screen closes when the server returns 200.
 */
package com.ixvafen.uikit.contacts;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.base.ui.components.CheckBox;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxChannelType;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActChooseContactsLayoutBinding;
import com.ixvafen.uikit.group.service.GroupModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** 发起群聊：从好友里勾选成员（可全选），点右上角完成后建群，群名取我和前几位成员的名字。 */
public class ChooseContactsActivity extends KbxxBaseActivity<ActChooseContactsLayoutBinding> {
    /**
     * Holds the channel IDs of the ticked friends in the order they were tapped, with no
     * duplicates. The same order is passed as the member list to createGroup.
     */
    private final Set<String> chosen = new LinkedHashSet<>();
    private final FriendAdapter adapter = new FriendAdapter();

    @Override
    public ActChooseContactsLayoutBinding getViewBinding() {
        return ActChooseContactsLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.tx_group_create);
    }

    @Override
    public int getRightIvResourceId(ImageView rightIv) {
        return R.mipmap.ic_ab_done;
    }

    @Override
    public void initView() {
        imVBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        imVBinding.recyclerView.setAdapter(adapter);
        List<KbxxChannel> friends = new ArrayList<>();
        // Uses the same stored-channel query as ContactsFragment and FriendModel.syncFriends, then
        // keeps only personal channels. The list is read once, so a friend added while this screen
        // is open does not appear.
        for (KbxxChannel channel : KbxxIM.getInstance().getChannelManager().getWithFollowAndStatus((byte) 1, 1, Integer.MAX_VALUE)) {
            if (channel.channelType == KbxxChannelType.PERSONAL) friends.add(channel);
        }
        adapter.setList(friends);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((a, view, position) -> {
            String uid = adapter.getItem(position).channelID;
            // Toggles the friend: remove returns false when the uid was not ticked, and in that
            // case it is added.
            if (!chosen.remove(uid)) chosen.add(uid);
            adapter.notifyItemChanged(position);
            // The select-all box is ticked only when every listed friend is chosen. An empty list
            // also counts as all chosen (0 == 0).
            imVBinding.selectAllCheckbox.setChecked(chosen.size() == adapter.getData().size(), true);
        });
        imVBinding.selectAllLayout.setOnClickListener(v -> {
            // The tap selects all unless everything is already chosen. For example, with 2 of 5
            // ticked, all is true and all 5 become chosen; with 5 of 5 ticked, all is false and
            // the set is emptied.
            boolean all = chosen.size() != adapter.getData().size();
            chosen.clear();
            if (all) for (KbxxChannel friend : adapter.getData()) chosen.add(friend.channelID);
            imVBinding.selectAllCheckbox.setChecked(all, true);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void rightLayoutClick() {
        if (chosen.isEmpty()) {
            showToast(R.string.tx_group_choose_one);
            return;
        }
        List<String> names = new ArrayList<>();
        // My own name comes first, or an empty string when no user info is stored.
        names.add(KbxxConfig.getInstance().getUserInfo() == null ? "" : KbxxConfig.getInstance().getUserInfo().name);
        for (KbxxChannel friend : adapter.getData()) {
            // Names are taken in list order, not tap order, and the cap of 3 is me plus two
            // friends. For example, with me, A, B and C ticked in that list order, the name is
            // "me、A、B".
            if (chosen.contains(friend.channelID) && names.size() < 3) names.add(friend.channelName);
        }
        GroupModel.getInstance().createGroup(TextUtils.join("、", names), new ArrayList<>(chosen), (code, msg) -> {
            if (code != 200) {
                showToast(msg);
                return;
            }
            showToast(R.string.tx_group_created);
            finish();
        });
    }

    final class FriendAdapter extends BaseQuickAdapter<KbxxChannel, BaseViewHolder> {
        FriendAdapter() {
            super(R.layout.item_choose_normal_member_layout);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, KbxxChannel item) {
            // A friend's remark is shown in preference to the channel name.
            holder.setText(R.id.nameTv, TextUtils.isEmpty(item.channelRemark) ? item.channelName : item.channelRemark);
            ((CheckBox) holder.getView(R.id.checkBox)).setChecked(chosen.contains(item.channelID), false);
            ((AvatarView) holder.getView(R.id.avatarView)).showAvatar(item.channelID, (byte) 1);
        }
    }
}
