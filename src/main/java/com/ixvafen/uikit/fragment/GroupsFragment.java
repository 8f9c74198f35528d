package com.ixvafen.uikit.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.endpoint.entity.ChatViewMenu;
import com.ixvafen.base.msgitem.KbxxContentType;
import com.ixvafen.base.msgitem.KbxxRevokeProvider;
import com.ixvafen.base.ui.base.KbxxBaseFragment;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.base.utils.KbxxLogUtils;
import com.ixvafen.base.utils.KbxxReader;
import com.ixvafen.base.utils.KbxxTimeUtils;
import com.ixvafen.base.utils.KbxxToastUtils;
import com.ixvafen.base.utils.StringUtils;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxChannelType;
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.imapi.entity.KbxxUIConversationMsg;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.FragGroupsLayoutBinding;
import com.ixvafen.uikit.contacts.ChooseContactsActivity;
import com.ixvafen.uikit.group.GroupEntity;
import com.ixvafen.uikit.group.adapter.SavedGroupAdapter;
import com.ixvafen.uikit.group.service.GroupModel;
import com.ixvafen.uikit.search.remote.GlobalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import router.AppRouter;

/**
 * Lists the user's groups with All, Created and Joined filter chips. allGroups and createdCount
 * are always replaced together, so the chip counts and the filters stay consistent.
 */
public class GroupsFragment extends KbxxBaseFragment<FragGroupsLayoutBinding> {
    private static final String FILTER_ALL = "all";
    private static final String FILTER_CREATED = "created";
    private static final String FILTER_JOINED = "joined";

    public SavedGroupAdapter groupAdapter;
    public String currentFilter = FILTER_ALL;
    public final List<GroupEntity> allGroups = new ArrayList<>();
    public int createdCount = 0;

    @Override
    public FragGroupsLayoutBinding getViewBinding() {
        return FragGroupsLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        groupAdapter = new SavedGroupAdapter();
        imVBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        imVBinding.recyclerView.setAdapter(groupAdapter);
    }

    @Override
    public void initListener() {
        // A tap opens contact selection. A long press forces a reload and keeps the button
        // disabled until loadGroups calls back.
        imVBinding.createBtn.setOnClickListener(v -> startActivity(new Intent(getActivity(), ChooseContactsActivity.class)));
        imVBinding.createBtn.setOnLongClickListener(v -> {
            imVBinding.createBtn.setEnabled(false);
            loadGroups(() -> {
                imVBinding.createBtn.setEnabled(true);
                KbxxToastUtils.getInstance().showToast("空间已同步");
            });
            return true;
        });
        imVBinding.searchIv.setOnClickListener(this::openSearch);
        imVBinding.groupChipAllTv.setOnClickListener(v -> setFilter(FILTER_ALL));
        imVBinding.groupChipCreatedTv.setOnClickListener(v -> setFilter(FILTER_CREATED));
        imVBinding.groupChipJoinedTv.setOnClickListener(v -> setFilter(FILTER_JOINED));
        // Pull-to-refresh reloads the groups and hands the refresh completion to loadGroups as its
        // callback.
        imVBinding.refreshLayout.setOnRefreshListener(refreshLayout -> loadGroups(() -> refreshLayout.finishRefresh()));
        groupAdapter.addChildClickViewIds(R.id.contentLayout);
        groupAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // getItem may return null for a stale position. In that case the click is ignored.
            GroupEntity groupEntity = groupAdapter.getItem(position);
            if (groupEntity != null) {
                // Channel type 2 is used here, in the channel lookup and in the conversation
                // filter. All three must stay in step.
                AppRouter.getInstance().invoke("chat_show_chat_view",
                        new ChatViewMenu(
                                getActivity(), groupEntity.group_no, (byte) 2, 0L, true));
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so groups created or left elsewhere show up when the user
        // returns.
        loadGroups(null);
    }

    private void openSearch(View v) {
        startActivity(new Intent(getActivity(), GlobalActivity.class));
    }

    public final void setFilter(String filter) {
        currentFilter = filter;
        // createdCount comes from the last load, so it reads 0 before the first load finishes and
        // the toast can appear.
        if (FILTER_CREATED.equals(filter) && createdCount == 0) {
            KbxxToastUtils.getInstance().showToast(getString(R.string.space_created_empty));
        }
        refreshDisplayList();
    }

    public final void loadGroups(Runnable onComplete) {
        GroupModel.getInstance().getMyGroups((code, msg, groups) -> {
            // Clears the visible list before rebuilding it, so no stale rows show on either
            // branch.
            groupAdapter.setList(null);
            if (KbxxReader.isEmpty(groups)) {
                // When there are no groups, every derived value is reset and onComplete still
                // runs. A long-press reload then never leaves the button disabled.
                allGroups.clear();
                createdCount = 0;
                updateSubtitle(0);
                updateChipCounts();
                imVBinding.emptyTv.setVisibility(View.VISIBLE);
                imVBinding.recyclerView.setVisibility(View.GONE);
                if (onComplete != null) {
                    onComplete.run();
                }
                return;
            }
            imVBinding.emptyTv.setVisibility(View.GONE);
            imVBinding.recyclerView.setVisibility(View.VISIBLE);
            List<String> channelIds = new ArrayList<>();
            for (GroupEntity group : groups) {
                channelIds.add(group.group_no);
            }
            List<KbxxChannel> channelList =
                    KbxxIM.getInstance().getChannelManager().getWithChannelIdsAndChannelType(
                            channelIds,
                            (byte) 2);
            // Channels are keyed by channelID. Null entries and entries with an empty ID are
            // skipped, and a duplicate ID keeps the later entry.
            Map<String, KbxxChannel> channelMap = new HashMap<>();
            if (channelList != null) {
                for (KbxxChannel channel : channelList) {
                    if (channel != null && !TextUtils.isEmpty(channel.channelID)) {
                        channelMap.put(channel.channelID, channel);
                    }
                }
            }
            KbxxIM.getInstance().getConversationManager().getAll(conversationList ->
                    buildConversationMapAndBind(groups, channelMap, onComplete, conversationList));
        });
    }

    /**
     * Keeps only type-2 conversations, keyed by channelID, with the later entry winning on
     * duplicates. Binding touches views, so it is posted to the UI thread.
     */
    public final void buildConversationMapAndBind(List<GroupEntity> groups,
                                              Map<String, KbxxChannel> channelMap,
                                              Runnable onComplete,
                                              List<KbxxUIConversationMsg> conversationList) {
        Map<String, KbxxUIConversationMsg> conversationMap = new HashMap<>();
        if (conversationList != null) {
            for (KbxxUIConversationMsg uiMsg : conversationList) {
                if (uiMsg != null && uiMsg.channelType == KbxxChannelType.GROUP
                        && !TextUtils.isEmpty(uiMsg.channelID)) {
                    conversationMap.put(uiMsg.channelID, uiMsg);
                }
            }
        }
        AndroidUtilities.runOnUIThread(() ->
                bindGroupUiState(groups, channelMap, conversationMap, onComplete));
    }

    /**
     * Updates each GroupEntity in place. A group with no cached channel keeps its earlier avatar,
     * count and uiCreatedByMe, and still counts toward created when that flag is set.
     */
    public final void bindGroupUiState(List<GroupEntity> groups,
                                  Map<String, KbxxChannel> channelMap,
                                  Map<String, KbxxUIConversationMsg> conversationMap,
                                  Runnable onComplete) {
        int created = 0;
        for (GroupEntity group : groups) {
            KbxxChannel channel = channelMap.get(group.group_no);
            if (channel != null) {
                group.avatar = channel.avatarCacheKey;
                group.uiMemberCount = getMemberCount(channel);
                group.uiCreatedByMe = isChannelOwner(channel);
            }
            if (group.uiCreatedByMe) {
                created++;
            }
            KbxxUIConversationMsg uiConversation = conversationMap.get(group.group_no);
            if (uiConversation != null) {
                group.uiUnreadCount = uiConversation.unreadCount;
                // Seconds are scaled to milliseconds: 1700000000 becomes 1700000000000. The long
                // literal keeps the product in long range.
                group.uiLastMsgTime = KbxxTimeUtils.getInstance()
                        .getNewChatTime(uiConversation.lastMsgTimestamp * 1000L);
                // 从 KbxxMsg 生成摘要
                group.uiLastMsgText = buildLastMsgSummary(uiConversation.getImMsg());
            }
        }
        // createdCount is set before refreshDisplayList and updateChipCounts read it. Joined is
        // derived as total minus created.
        createdCount = created;
        allGroups.clear();
        allGroups.addAll(groups);
        updateSubtitle(allGroups.size());
        refreshDisplayList();
        if (onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * Order matters. Display content comes first, raw content replaces it when it is empty or the
     * message is a system message, and a revoke notice overrides both. Deleted messages, empty
     * results and any exception all give "".
     */
    public final String buildLastMsgSummary(KbxxMsg msg) {
        if (msg == null || msg.isDeleted == 1) {
            return "";
        }
        try {
            String content = "";
            if (msg.baseContentMsgModel != null) {
                content = msg.baseContentMsgModel.getDisplayContent();
            }
            if (TextUtils.isEmpty(content) || KbxxContentType.isSystemMsg(msg.type)) {
                content = StringUtils.getShowContent(requireContext(), msg.content);
            }
            if (msg.remoteExtra != null && msg.remoteExtra.revoke == 1) {
                content = KbxxRevokeProvider.Companion.showRevokeMsg(msg);
            }
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            // The sender prefix is added only for other users' messages. The remark wins over the
            // channel name, and the separator is a full-width colon.
            if (!TextUtils.isEmpty(msg.fromUID)
                    && !msg.fromUID.equals(KbxxConfig.getInstance().getUid())
                    && msg.getFrom() != null) {
                String senderName = TextUtils.isEmpty(msg.getFrom().channelRemark)
                        ? msg.getFrom().channelName
                        : msg.getFrom().channelRemark;
                if (!TextUtils.isEmpty(senderName)) {
                    return senderName + "：" + content;
                }
            }
            return content;
        } catch (Exception e) {
            KbxxLogUtils.e("GroupsFragment", "生成最后消息摘要失败: " + e.getMessage());
            return "";
        }
    }

    /**
     * Reads member_count from remoteExtraMap. A Number is truncated (12.7 becomes 12), and a
     * string like "12" is parsed. "12.0", a missing key or a missing map gives 0.
     */
    public final int getMemberCount(KbxxChannel channel) {
        if (channel == null || channel.remoteExtraMap == null) {
            return 0;
        }
        Object value = channel.remoteExtraMap.get("member_count");
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value));
            } catch (Exception ignored) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Only a role of 1, as a number or as the string "1", marks the group as created by the
     * current user. Anything else is false.
     */
    public final boolean isChannelOwner(KbxxChannel channel) {
        if (channel == null || channel.remoteExtraMap == null) {
            return false;
        }
        Object role = channel.remoteExtraMap.get("role");
        if (role == null) {
            return false;
        }
        if (role instanceof Number) {
            return ((Number) role).intValue() == 1;
        }
        try {
            return Integer.parseInt(String.valueOf(role)) == 1;
        } catch (Exception ignored) {
            return false;
        }
    }

    public final void refreshDisplayList() {
        List<Object> display = new ArrayList<>();
        for (GroupEntity group : allGroups) {
            if (matchesFilter(group)) {
                display.add(group);
            }
        }
        groupAdapter.setList(display);
        updateChipCounts();
        boolean empty = display.isEmpty();
        // The created-empty text shows only for the Created filter with zero created groups. An
        // empty Joined list falls back to no_groups.
        if (FILTER_CREATED.equals(currentFilter) && createdCount == 0) {
            imVBinding.emptyTv.setText(R.string.space_created_empty);
        } else {
            imVBinding.emptyTv.setText(R.string.no_groups);
        }
        imVBinding.emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        imVBinding.recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public final boolean matchesFilter(GroupEntity group) {
        if (group == null) {
            return false;
        }
        // An unknown filter value shows every group. Joined means every group not created by the
        // current user.
        switch (currentFilter) {
            case FILTER_CREATED:
                return group.uiCreatedByMe;
            case FILTER_JOINED:
                return !group.uiCreatedByMe;
            case FILTER_ALL:
            default:
                return true;
        }
    }

    public final void updateChipCounts() {
        int total = allGroups.size();
        // For example, 5 groups with 2 created gives a Joined count of 3.
        int joined = total - createdCount;
        imVBinding.groupChipAllTv.setText(getString(R.string.space_chip_all, total));
        imVBinding.groupChipCreatedTv.setText(getString(R.string.space_chip_created, createdCount));
        imVBinding.groupChipJoinedTv.setText(getString(R.string.space_chip_joined, joined));
        styleChip(imVBinding.groupChipAllTv, FILTER_ALL.equals(currentFilter));
        styleChip(imVBinding.groupChipCreatedTv, FILTER_CREATED.equals(currentFilter));
        styleChip(imVBinding.groupChipJoinedTv, FILTER_JOINED.equals(currentFilter));
    }

    public final void styleChip(TextView chip, boolean selected) {
        chip.setBackgroundResource(selected ? R.drawable.bg_chip_active : R.drawable.bg_chip);
        chip.setTextColor(ContextCompat.getColor(requireContext(),
                selected ? R.color.np_text_on_lime : R.color.nb_text_2));
    }

    public final void updateSubtitle(int total) {
        // Called from the async load, when the fragment may already be detached or its binding
        // gone.
        if (!isAdded() || imVBinding == null || imVBinding.groupsSubtitleTv == null) {
            return;
        }
        // The subtitle mentions the created count only when it is above zero.
        if (createdCount > 0) {
            imVBinding.groupsSubtitleTv.setText(
                    getString(R.string.space_subtitle, total, createdCount));
        } else {
            imVBinding.groupsSubtitleTv.setText(
                    getString(R.string.space_subtitle_plain, total));
        }
    }
}
