/*
 * The conversation list tab. load reads every IM conversation, totals the unread counts and shows
 * only those matching the selected chip. IM listeners registered under KEY post reloads and status
 * updates to the UI thread, and onDestroyView clears them under the same key. onResume rebuilds
 * the top card and re-runs select, which asks TravelConversationGroups for the chip actually in
 * force before reloading. ConversationAdapter starts a server fetch for any conversation whose
 * channel is not stored, and the resulting channel-info event triggers another load.
 */
package com.ixvafen.uikit.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.endpoint.entity.ChatViewMenu;
import com.ixvafen.base.ui.base.KbxxBaseFragment;
import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.base.utils.KbxxTimeUtils;
import com.ixvafen.base.utils.StringUtils;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxChannelType;
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.imapi.entity.KbxxUIConversationMsg;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.FragChatConversationLayoutBinding;
import com.ixvafen.kongbai.manager.ConnectionManager;
import com.ixvafen.uikit.TabActivity;
import com.ixvafen.uikit.setting.TravelTopCardSettingsActivity;
import com.ixvafen.uikit.shell.TravelTopCard;
import com.ixvafen.uikit.shell.TravelTopCardView;

import java.util.ArrayList;
import java.util.List;

import app.travel.shell.InboxCardDrawable;
import app.travel.shell.TravelConversationGroups;
import kotlin.Unit;
import router.AppRouter;

/**
 * 会话列表：IM 的全部会话（未读数、最后一条消息），新消息、消息刷新和频道资料到达时重读；顶部是分组标签
 * （全部 / 置顶 / 队伍 / 特别关注，顺序与开关来自 TravelConversationGroups 的存储）、其上的顶部卡片（TravelTopCard）和连接状态行。
 */
public class ChatConversationFragment extends KbxxBaseFragment<FragChatConversationLayoutBinding> {
    /**
     * The single key for registering and removing every IM listener, so both sides must use the
     * same string.
     */
    private static final String KEY = "chat_conversation_list";

    private final ConversationAdapter adapter = new ConversationAdapter();
    /**
     * The last full result of getAll. load clears and refills it, and the adapter receives only
     * the filtered subset.
     */
    private final List<KbxxUIConversationMsg> all = new ArrayList<>();
    /**
     * The chip mode: "all", "pinned", "teams" or "concerns". It is kept across onResume and
     * replaced by whatever bindChips returns.
     */
    private String selected = "all";

    @Override
    public FragChatConversationLayoutBinding getViewBinding() {
        return FragChatConversationLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        imVBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        imVBinding.recyclerView.setAdapter(adapter);
        imVBinding.nicknameTv.setText(R.string.tx_nav_chats);
        imVBinding.refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((a, view, position) -> {
            KbxxUIConversationMsg conversation = adapter.getItem(position);
            AppRouter.getInstance().invoke("chat_show_chat_view",
                    new ChatViewMenu(getActivity(), conversation.channelID, conversation.channelType, 0L, false));
        });
        imVBinding.refreshLayout.setOnRefreshListener(layout -> {
            load();
            layout.finishRefresh();
        });
        imVBinding.travelProfileTarget.setOnClickListener(v -> ((TabActivity) requireActivity()).openProfile());
        imVBinding.chipAllTv.setOnClickListener(v -> select("all"));
        // The second chip's view is named for unread, but it selects the "pinned" mode.
        imVBinding.chipUnreadTv.setOnClickListener(v -> select("pinned"));
        imVBinding.chipGroupTv.setOnClickListener(v -> select("teams"));
        imVBinding.chipTagTv.setOnClickListener(v -> select("concerns"));
        // IM callbacks may arrive off the main thread, so each one posts its work to the UI
        // thread.
        IIMServiceHolder.get().addOnNewMsgListener(KEY, msgs -> AndroidUtilities.runOnUIThread(this::load));
        IIMServiceHolder.get().addOnRefreshMsgListener(KEY, (msg, left) -> AndroidUtilities.runOnUIThread(this::load));
        IIMServiceHolder.get().addOnRefreshChannelInfo(KEY, (channel, isEnd) -> AndroidUtilities.runOnUIThread(this::load));
        IIMServiceHolder.get().addOnConnectionStatusListener(KEY, (status, reason) ->
                AndroidUtilities.runOnUIThread(() -> showStatus(status)));
    }

    @Override
    public void onResume() {
        super.onResume();
        String uid = KbxxConfig.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) imVBinding.headerAvatarView.showAvatar(uid, (byte) 1);
        // The top card is rebuilt on every resume, so changes saved in its settings screen appear
        // when the user returns.
        showTopCard();
        select(selected);
    }

    /** The stored top card, when it is on, over the chips: its action opens the card's editor, dismiss hides it. */
    private void showTopCard() {
        TravelTopCard card = TravelTopCard.load(requireContext());
        // Clears the old card first, so repeated resumes never stack several cards.
        imVBinding.travelTopCardContainer.removeAllViews();
        boolean shown = card.getEnabled() && card.isValid();
        imVBinding.travelTopCardContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (!shown) return;
        TravelTopCardView view = new TravelTopCardView(requireContext());
        // bind takes Kotlin function types, so each Java lambda returns Unit.INSTANCE. Dismissing
        // only hides the container; the next onResume shows the stored card again.
        view.bind(card, () -> {
            startActivity(new Intent(getContext(), TravelTopCardSettingsActivity.class));
            return Unit.INSTANCE;
        }, () -> {
            imVBinding.travelTopCardContainer.setVisibility(View.GONE);
            return Unit.INSTANCE;
        });
        imVBinding.travelTopCardContainer.addView(view);
    }

    @Override
    public void onDestroyView() {
        IIMServiceHolder.get().removeRefreshMsgListener(KEY);
        IIMServiceHolder.get().removeRefreshChannelInfo(KEY);
        IIMServiceHolder.get().removeOnConnectionStatusListener(KEY);
        // The new-message slot under KEY is overwritten with a no-op lambda rather than removed,
        // so later messages no longer trigger a reload.
        IIMServiceHolder.get().addOnNewMsgListener(KEY, msgs -> { });
        super.onDestroyView();
    }

    private void select(String mode) {
        TravelConversationGroups groups = TravelConversationGroups.load(requireContext());
        // bindChips returns the mode it actually bound, which can differ from the one requested,
        // and that result is what is stored.
        selected = groups.bindChips(imVBinding, mode);
        TravelConversationGroups.bindChipStyles(imVBinding, selected);
        load();
    }

    private void showStatus(int status) {
        // Returns when there is no binding, because status posts can arrive after the view is
        // gone.
        if (imVBinding == null) return;
        // SUCCESS maps to 0, which hides the row. CONNECTING and SYNCING get their own text, and
        // any other value shows the disconnected text.
        int text = status == ConnectionManager.CONNECTING ? R.string.tx_chat_connecting
                : status == ConnectionManager.SYNCING ? R.string.tx_chat_syncing
                : status == ConnectionManager.SUCCESS ? 0 : R.string.tx_chat_disconnected;
        imVBinding.connectStatusTv.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
        if (text != 0) imVBinding.connectStatusTv.setText(text);
    }

    /** Rereads the conversations and shows those of the selected chip; the unread total goes beside the chips. */
    private void load() {
        // The same guard as showStatus: reloads posted by the IM listeners may run with no
        // binding.
        if (imVBinding == null) return;
        KbxxIM.getInstance().getConversationManager().getAll(list -> {
            all.clear();
            all.addAll(list);
            List<KbxxUIConversationMsg> shown = new ArrayList<>();
            int unread = 0;
            for (KbxxUIConversationMsg conversation : list) {
                // The unread total covers every conversation, not only the ones the chip shows.
                unread += conversation.unreadCount;
                if (matches(conversation)) shown.add(conversation);
            }
            adapter.setList(shown);
            // The badge shows the total only when it is positive. The text is set either way.
            imVBinding.chipUnreadCountTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            imVBinding.chipUnreadCountTv.setText(String.valueOf(unread));
            imVBinding.travelFilterStatus.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
            imVBinding.travelFilterStatus.setText(R.string.tx_chat_no_conversations);
        });
    }

    /**
     * The default branch covers "all" and any unknown mode. A conversation whose channel is not
     * stored yet fails the pinned and concerns checks, so it appears only under all, and under
     * teams if it is a group.
     */
    private boolean matches(KbxxUIConversationMsg conversation) {
        KbxxChannel channel = conversation.getImChannel();
        switch (selected) {
            case "pinned":
                return channel != null && channel.top == 1;
            case "teams":
                return conversation.channelType == KbxxChannelType.GROUP;
            case "concerns":
                // Concerns here means personal chats whose channel has follow 1, the same flag
                // FriendModel.syncFriends sets for friends.
                return conversation.channelType == KbxxChannelType.PERSONAL && channel != null && channel.follow == 1;
            default:
                return true;
        }
    }

    static final class ConversationAdapter extends BaseQuickAdapter<KbxxUIConversationMsg, BaseViewHolder> {
        ConversationAdapter() {
            super(R.layout.item_chat_conv_layout);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, KbxxUIConversationMsg item) {
            KbxxChannel channel = item.getImChannel();
            if (channel == null) {
                // Not stored yet: fetched from the server; the channel listener reloads the list when it is in.
                KbxxIM.getInstance().getChannelManager().fetchChannelInfo(item.channelID, item.channelType);
            }
            // The name falls back from remark to channel name to channel ID, so an unknown or
            // unnamed channel still gets a label.
            String name = channel == null ? item.channelID
                    : !TextUtils.isEmpty(channel.channelRemark) ? channel.channelRemark : channel.channelName;
            holder.setText(R.id.nameTv, TextUtils.isEmpty(name) ? item.channelID : name);
            KbxxMsg msg = item.getImMsg();
            holder.setText(R.id.contentTv, msg == null ? "" : StringUtils.getShowContent(getContext(), msg.content));
            // The stored timestamp is in seconds, so it is multiplied by 1000 to get milliseconds.
            // The long literal keeps the product in long arithmetic.
            holder.setText(R.id.timeTv, KbxxTimeUtils.getInstance().getNewChatTime(item.lastMsgTimestamp * 1000L));
            holder.setText(R.id.msgCountTv, String.valueOf(item.unreadCount));
            holder.setGone(R.id.msgCountTv, item.unreadCount <= 0);
            ((AvatarView) holder.getView(R.id.avatarView)).showAvatar(item.channelID, item.channelType);
            // Pinned conversations (top == 1) get a distinct card background. A channel that is
            // not stored yet is drawn as unpinned.
            InboxCardDrawable.applyCardBackground(holder.getView(R.id.contentLayout), channel != null && channel.top == 1);
        }
    }
}
