/*
 * The contacts tab. It shows a "new friends" row that counts pending friend requests, a friend
 * list read from the IM channel table, and two further tabs hosted as TravelRosterFragment.
 * onResume first draws friends from the local table, then load asks FriendModel to sync with the
 * server and redraws on success. In parallel, load refreshes the pending requests that feed the
 * badge and the accept dialog. The static letter and name helpers are shared by sorting, the side
 * index and the adapter, so all three agree on each friend's index letter.
 */
package com.ixvafen.uikit.contacts;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.endpoint.entity.ChatViewMenu;
import com.ixvafen.base.endpoint.entity.UserDetailMenu;
import com.ixvafen.base.ui.base.KbxxBaseFragment;
import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.base.utils.KbxxToastUtils;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxChannelType;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.FragContactsLayoutBinding;
import com.ixvafen.kongbai.databinding.ItemContactsFeatLayoutBinding;
import com.ixvafen.travel.ui.TeamConcernViewModel;
import com.ixvafen.travel.ui.TravelRosterFragment;
import com.ixvafen.uikit.TabActivity;
import com.ixvafen.uikit.contacts.service.FriendModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import router.AppRouter;

/**
 * 通讯录：「新的朋友」一行（待处理的好友申请数，点开逐条接受），好友列表（IM 频道表里 follow = 1 的个人频道，
 * 按名字的首字母（拼音）再按名字排序，点一位开聊天，长按一位加入特别关心；右侧字母索引跳到该字母的第一位）；每次回到本页先向服务端同步好友列表。
 */
public class ContactsFragment extends KbxxBaseFragment<FragContactsLayoutBinding>
        implements TravelRosterFragment.ConcernListener {
    private final FriendAdapter adapter = new FriendAdapter();
    /**
     * Only requests with status 0 from the last getApplies call. showApplies reads this list and
     * load rewrites it.
     */
    private final List<FriendModel.FriendApply> pending = new ArrayList<>();
    /**
     * Inflated into contactsFeatLayout and attached there, so its root is the clickable "new
     * friends" row.
     */
    private ItemContactsFeatLayoutBinding newFriends;
    /**
     * Built lazily on the first letter call on API 29+ and then reused by every instance, because
     * creating a Transliterator from rules is costly.
     */
    private static Transliterator pinyin;

    @Override
    public FragContactsLayoutBinding getViewBinding() {
        return FragContactsLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        newFriends = ItemContactsFeatLayoutBinding.inflate(getLayoutInflater(), imVBinding.contactsFeatLayout, true);
        newFriends.nameTv.setText(R.string.tx_contacts_new_friends);
        imVBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        imVBinding.recyclerView.setAdapter(adapter);
        imVBinding.refreshLayout.setEnableLoadMore(false);
        // Starts on the friends tab, so the roster container stays hidden until tab 1 or 2 is
        // chosen.
        showTab(0);
    }

    @Override
    public void initListener() {
        newFriends.getRoot().setOnClickListener(v -> showApplies());
        imVBinding.travelFriendsTab.setOnClickListener(v -> showTab(0));
        imVBinding.travelTeamsTab.setOnClickListener(v -> showTab(1));
        imVBinding.travelConcernsTab.setOnClickListener(v -> showTab(2));
        imVBinding.travelProfileButton.setOnClickListener(v -> ((TabActivity) requireActivity()).openProfile());
        // finishRefresh runs right after the requests are sent, so the spinner stops before the
        // network answers. The list updates later through the callbacks.
        imVBinding.refreshLayout.setOnRefreshListener(layout -> {
            load();
            layout.finishRefresh();
        });
        imVBinding.quickSideBarView.setOnLetterListener(this::showLetter);
        adapter.setOnItemClickListener((a, view, position) -> AppRouter.getInstance().invoke("chat_show_chat_view",
                new ChatViewMenu(getActivity(), adapter.getItem(position).channelID, (byte) 1, 0L, false)));
        // Returning true consumes the long press, so it is not also handled as a click.
        adapter.setOnItemLongClickListener((a, view, position) -> {
            addConcern(adapter.getItem(position).channelID);
            return true;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        String uid = KbxxConfig.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) imVBinding.travelProfileAvatar.showAvatar(uid, (byte) 1);
        // Draws the local table at once, so the list is not empty while load waits on the network.
        // load redraws after a successful sync.
        showFriends();
        load();
    }

    /** 0 好友（本页的列表），1 队伍，2 特别关注（后两者是 TravelRosterFragment，放在 travelRosterContainer）。 */
    private void showTab(int tab) {
        TextView[] tabs = {imVBinding.travelFriendsTab, imVBinding.travelTeamsTab, imVBinding.travelConcernsTab};
        // Marks only the chosen tab as selected. Every tab gets the same background drawable, so
        // the selected state is what distinguishes it.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
            tabs[i].setBackgroundResource(R.drawable.tx_inbox_group_selected);
        }
        imVBinding.travelFriendsContainer.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        imVBinding.travelRosterContainer.setVisibility(tab == 0 ? View.GONE : View.VISIBLE);
        // Each switch to tab 1 or 2 replaces the roster fragment with a new instance. Returning to
        // tab 0 only hides the container and does not remove that fragment.
        if (tab != 0) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.travelRosterContainer, TravelRosterFragment.newInstance(tab == 1)).commit();
        }
    }

    @Override
    public void onConcernOpen(String uid) {
        AppRouter.getInstance().invoke("show_user_detail_activity", new UserDetailMenu(getActivity(), uid));
    }

    /** 长按好友：经特别关注名单的共享模型加入特别关心，结果（模型的 notice）以 toast 提示。 */
    private void addConcern(String uid) {
        // Scoped to the activity, so the same model instance is shared with the roster fragments
        // shown in the other tabs.
        TeamConcernViewModel model = new ViewModelProvider(requireActivity()).get(TeamConcernViewModel.class);
        model.refreshIfStale();
        model.toggleSpecialConcern(uid, true);
        model.getState().observe(getViewLifecycleOwner(), new Observer<TeamConcernViewModel.State>() {
            @Override
            public void onChanged(TeamConcernViewModel.State state) {
                // States that arrive while the change is still running are skipped. The first
                // settled state detaches this observer, so each long press shows at most one
                // toast.
                if (state.getMutating()) return;
                model.getState().removeObserver(this);
                if (state.getNotice() != null) KbxxToastUtils.getInstance().showToast(state.getNotice());
            }
        });
    }

    private void load() {
        FriendModel.getInstance().syncFriends((code, msg) -> {
            // On a successful sync, the list is redrawn from the channel table that syncFriends
            // has just rewritten. The redraw is skipped once the fragment is detached.
            if (code == 200 && isAdded()) showFriends();
        });
        FriendModel.getInstance().getApplies((code, msg, list) -> {
            // On failure, getApplies delivers an empty list, so pending is cleared and the badge
            // is hidden. pending is updated even when the fragment is detached; only the view work
            // is skipped.
            pending.clear();
            for (FriendModel.FriendApply apply : list) if (apply.status == 0) pending.add(apply);
            if (!isAdded()) return;
            newFriends.msgCountTv.setText(String.valueOf(pending.size()));
            newFriends.msgCountTv.setVisibility(pending.isEmpty() ? View.GONE : View.VISIBLE);
        });
    }

    private void showFriends() {
        List<KbxxChannel> friends = new ArrayList<>();
        for (KbxxChannel channel : KbxxIM.getInstance().getChannelManager().getWithFollowAndStatus((byte) 1, 1, Integer.MAX_VALUE)) {
            if (channel.channelType == KbxxChannelType.PERSONAL) friends.add(channel);
        }
        Map<String, String> keys = new HashMap<>();
        // Each friend's sort key is computed once, so a comparison never transliterates. The key
        // is the index letter followed by the display name, for example "Z" plus 张三. A name with
        // no letter gets "#", which sorts before "A" because '#' is lower in code order.
        for (KbxxChannel friend : friends) keys.put(friend.channelID, letter(friend) + name(friend));
        friends.sort(Comparator.comparing(friend -> keys.get(friend.channelID)));
        adapter.setList(friends);
        imVBinding.contactsSubtitleTv.setText(getString(R.string.tx_contacts_friends_count, friends.size()));
        imVBinding.travelFriendsEmpty.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The side index: the touched letter shows in the tips view and the list scrolls to its first friend. */
    private void showLetter(String letter) {
        imVBinding.quickSideBarTipsView.setText(letter);
        // A null letter means the finger has left the side bar: the tips view hides and the loop
        // below does not run.
        imVBinding.quickSideBarTipsView.setVisibility(letter == null ? View.GONE : View.VISIBLE);
        // Finds the first row whose index letter matches and scrolls it to the very top with
        // offset 0. A letter that no friend has causes no scroll.
        for (int i = 0; letter != null && i < adapter.getData().size(); i++) {
            if (letter.equals(letter(adapter.getItem(i)))) {
                ((LinearLayoutManager) imVBinding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /** The index letter of a friend: the first letter of the name (in pinyin where the system has it), else "#". */
    private static String letter(KbxxChannel channel) {
        // Takes the first character, or an empty string when the name is empty.
        String first = name(channel).substring(0, Math.min(1, name(channel).length()));
        // Transliteration runs only on API 29 and above. Below that, a Han character stays as it
        // is and falls to "#".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (pinyin == null) pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            // A Han character becomes its pinyin spelling, for example 张 becomes "zhang", so its
            // upper-cased first character is 'Z'.
            first = pinyin.transliterate(first);
        }
        char c = first.isEmpty() ? '#' : Character.toUpperCase(first.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** The pending requests in a list; a tap accepts that one. */
    private void showApplies() {
        if (pending.isEmpty()) {
            KbxxToastUtils.getInstance().showToast(getString(R.string.tx_contacts_no_applies));
            return;
        }
        // Works on a copy, so a load that rewrites pending while the dialog is open cannot shift
        // which request a row index accepts.
        List<FriendModel.FriendApply> shown = new ArrayList<>(pending);
        String[] names = new String[shown.size()];
        for (int i = 0; i < names.length; i++) {
            FriendModel.FriendApply apply = shown.get(i);
            names[i] = apply.from_name + (TextUtils.isEmpty(apply.remark) ? "" : "：" + apply.remark);
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.tx_contacts_new_friends)
                .setItems(names, (dialog, which) -> FriendModel.getInstance().agreeFriendApply(shown.get(which).from_uid,
                        (code, msg) -> {
                            if (code != 200) KbxxToastUtils.getInstance().showToast(msg);
                            if (isAdded()) load();
                        }))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static String name(KbxxChannel channel) {
        // Same rule as the chooser screen: the remark wins over the channel name, and null becomes
        // an empty string so letter can call substring safely.
        String name = TextUtils.isEmpty(channel.channelRemark) ? channel.channelName : channel.channelRemark;
        return name == null ? "" : name;
    }

    static final class FriendAdapter extends BaseQuickAdapter<KbxxChannel, BaseViewHolder> {
        FriendAdapter() {
            super(R.layout.item_chat_conv_layout);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, KbxxChannel item) {
            holder.setText(R.id.nameTv, name(item));
            // The row reuses the conversation layout, so its reminder area is hidden.
            holder.setGone(R.id.remindLayout, true);
            ((AvatarView) holder.getView(R.id.avatarView)).showAvatar(item.channelID, (byte) 1);
        }
    }
}
