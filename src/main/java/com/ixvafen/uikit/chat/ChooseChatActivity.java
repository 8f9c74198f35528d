/*
 * Lets the user pick one or more conversations and returns them through the ChooseChatMenu stored
 * in the static pending field, which must be set before the activity starts. Once the conversation
 * manager delivers all conversations, they are split into a recent section and a group section,
 * each headed by a header row and kept in the all list. The search box filters that list through
 * show. The done button resolves the selected rows to KbxxChannel objects, closes the screen and
 * hands them to the menu's callback.
 */
package com.ixvafen.uikit.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixvafen.base.endpoint.entity.ChooseChatMenu;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxChannelType;
import com.ixvafen.imapi.entity.KbxxUIConversationMsg;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActChooseChatLayoutBinding;

import java.util.ArrayList;
import java.util.List;

import chatlist.ChannelSelectAdapter;

/**
 * 选择会话（"chat_show_choose_chat"）：最近聊天与群聊两组，可展开、全选；禁言的群不可选。右上角完成后把选中的频道交给
 * ChooseChatMenu 的回调。
 */
public class ChooseChatActivity extends KbxxBaseActivity<ActChooseChatLayoutBinding> {
    /** 路由交来的菜单，一次一个 */
    static ChooseChatMenu pending;

    /**
     * This is the menu taken from pending when the screen opens; it may be null, in which case
     * confirming sends no result.
     */
    private ChooseChatMenu menu;
    private ChannelSelectAdapter adapter;
    /**
     * This is the full unfiltered row list, each header followed by its channel rows; show copies
     * a filtered subset into the adapter.
     */
    private final List<ChannelSelectAdapter.SelectableItem> all = new ArrayList<>();

    @Override
    public ActChooseChatLayoutBinding getViewBinding() {
        return ActChooseChatLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.choose_chat_title);
    }

    @Override
    public int getRightIvResourceId(ImageView rightIv) {
        rightIv.setContentDescription(getString(R.string.choose_chat_send));
        return R.mipmap.ic_ab_done;
    }

    @Override
    public void initView() {
        // Reading pending and then clearing it means a later launch without a newly set menu does
        // not reuse this one.
        menu = pending;
        pending = null;
        adapter = new ChannelSelectAdapter(new ArrayList<>());
        imVBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        imVBinding.recyclerView.setAdapter(adapter);
        adapter.setOnSelectionListener(adapter::setGroupSelected);
        adapter.setOnItemClickListener((a, view, position) -> {
            ChannelSelectAdapter.SelectableItem item = adapter.getItem(position);
            // Only rows with itemType 1 toggle on tap; other rows are ignored here.
            if (item.itemType == 1) adapter.setChannelSelected(item.channel, !item.channel.selected);
        });
        // Rows are filled in asynchronously, and all is built only inside this callback.
        KbxxIM.getInstance().getConversationManager().getAll(list -> {
            List<ChannelSelectAdapter.SelectableItem> recent = new ArrayList<>();
            List<ChannelSelectAdapter.SelectableItem> groups = new ArrayList<>();
            for (KbxxUIConversationMsg conversation : list) {
                ChannelSelectAdapter.ChannelSelection selection = new ChannelSelectAdapter.ChannelSelection(conversation);
                // If the selection did not pick up an id from the conversation, the conversation's
                // own id and type are used.
                if (selection.channelId == null) {
                    selection.channelId = conversation.channelID;
                    selection.channelType = conversation.channelType;
                }
                KbxxChannel channel = conversation.getImChannel();
                // Only group channels with forbidden == 1 are marked banned; a null channel counts
                // as not banned.
                selection.banned = channel != null && channel.channelType == KbxxChannelType.GROUP && channel.forbidden == 1;
                // The section is chosen from the conversation's type, not the channel's.
                if (conversation.channelType == KbxxChannelType.GROUP) groups.add(ChannelSelectAdapter.SelectableItem.createChannelItem(1, selection));
                else recent.add(ChannelSelectAdapter.SelectableItem.createChannelItem(0, selection));
            }
            ChannelSelectAdapter.SelectableItem recentHeader = ChannelSelectAdapter.SelectableItem.createGroupItem(
                    0, getString(R.string.choose_chat_recent), recent.size());
            // The recent section starts expanded, while the group header keeps the adapter's
            // default.
            recentHeader.expanded = true;
            all.add(recentHeader);
            all.addAll(recent);
            all.add(ChannelSelectAdapter.SelectableItem.createGroupItem(1, getString(R.string.choose_chat_groups), groups.size()));
            all.addAll(groups);
            show("");
        });
        imVBinding.searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a search of only spaces shows every row.
                show(s.toString().trim());
            }
        });
    }

    /** 按名字筛选的行（空为全部） */
    private void show(String keyword) {
        List<ChannelSelectAdapter.SelectableItem> shown = new ArrayList<>();
        for (ChannelSelectAdapter.SelectableItem item : all) {
            // Rows with itemType 0 are always kept; for example, the keyword "ab" keeps them plus
            // channels whose name contains "ab", matched case-sensitively.
            if (item.itemType == 0 || keyword.isEmpty() || name(item.channel).contains(keyword)) shown.add(item);
        }
        adapter.setItems(shown);
        adapter.updateVisibleItems();
    }

    /**
     * The remark is preferred, and an empty remark falls back to the channel name; a null name
     * becomes "", so contains in show cannot fail.
     */
    private static String name(ChannelSelectAdapter.ChannelSelection selection) {
        KbxxChannel channel = channel(selection);
        String name = channel.channelRemark;
        if (TextUtils.isEmpty(name)) name = channel.channelName;
        return name == null ? "" : name;
    }

    /**
     * The channel is resolved from the selection's channel first, then the conversation's channel,
     * and otherwise a new KbxxChannel built from the stored id and type.
     */
    private static KbxxChannel channel(ChannelSelectAdapter.ChannelSelection selection) {
        if (selection.channel != null) return selection.channel;
        if (selection.imMsg != null && selection.imMsg.getImChannel() != null) return selection.imMsg.getImChannel();
        return new KbxxChannel(selection.channelId, selection.channelType);
    }

    @Override
    public void rightLayoutClick() {
        List<KbxxChannel> chosen = new ArrayList<>();
        for (ChannelSelectAdapter.ChannelSelection selection : adapter.getSelectedChannels()) chosen.add(channel(selection));
        // With nothing selected the screen stays open and no callback fires.
        if (chosen.isEmpty()) return;
        // The activity finishes before the result is delivered; the callback is skipped when there
        // is no menu or no listener.
        finish();
        if (menu != null && menu.mChatChooseContacts != null) menu.mChatChooseContacts.onResult(chosen);
    }
}
