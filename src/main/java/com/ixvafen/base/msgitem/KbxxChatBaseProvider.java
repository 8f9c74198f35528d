/*
 * Draws the shared frame of a chat message row and its long-press menu, while subclasses supply
 * and fill only the content view. convert compares the sender with the current user's uid to
 * choose a side, moves the avatar to the matching end, and shows the sender's name on received
 * group messages. It then asks the subclass for a content view and lets setData fill the row.
 * getMsgBgType picks a bubble shape from the neighbouring messages, and addLongClick opens a popup
 * built from AppRouter items plus forward and delete. scrimPopupWindow holds the open popup, so
 * only one shows at a time.
 */
package com.ixvafen.base.msgitem;

import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.endpoint.entity.ChatItemPopupMenu;
import com.ixvafen.base.entity.PopupMenuItem;
import com.ixvafen.base.msgitem.databinding.ChatItemBaseLayoutBinding;
import com.ixvafen.base.ui.components.AvatarUpdates;
import com.ixvafen.base.ui.components.ChatScrimPopupContainerLayout;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.entity.KbxxChannelType;
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.uikit.chat.provider.PopMenuAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import router.AppRouter;

/**
 * 聊天消息条目的基类：外框是 chat_item_base_layout，子类给出内容视图并填数据。
 */
public abstract class KbxxChatBaseProvider extends BaseItemProvider<KbxxUIChatMsgItemEntity> {

    /** 气泡样式：单条、连续同一人发的一组里的首条、中间、末条 */
    public static final int BG_SINGLE = 0;
    public static final int BG_FIRST = 1;
    public static final int BG_MIDDLE = 2;
    public static final int BG_LAST = 3;

    /** 正在显示的长按菜单；关闭时由 ChatScrimPopupWindow 清掉 */
    public ChatScrimPopupWindow scrimPopupWindow;

    /**
     * Called on every bind, not only when the holder is created; returning null leaves the content
     * area empty.
     */
    public abstract View getChatViewItem(ViewGroup parentView, KbxxChatIteMsgFromType from);

    /**
     * Called after the content view is attached and receives the whole row view, so
     * implementations find their views through parentView. adapterPosition is
     * RecyclerView.NO_POSITION (-1) if the holder is not bound to an adapter.
     */
    public abstract void setData(int adapterPosition, View parentView,
                                 KbxxUIChatMsgItemEntity uiChatMsgItemEntity, KbxxChatIteMsgFromType from);

    @Override
    public int getLayoutId() {
        return R.layout.chat_item_base_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, KbxxUIChatMsgItemEntity item) {
        // 子类换了布局（没有内容容器）时自己在 convert 里画
        FrameLayout contentLayout = helper.getViewOrNull(R.id.viewContentLayout);
        if (contentLayout == null) return;
        // Objects.equals treats a null fromUID as RECEIVED, unless the current uid is also null,
        // in which case it counts as SEND.
        KbxxChatIteMsgFromType from = Objects.equals(item.imMsg.fromUID, KbxxConfig.getInstance().getUid())
                ? KbxxChatIteMsgFromType.SEND : KbxxChatIteMsgFromType.RECEIVED;
        // 发送者的头像在气泡旁（收到的在左、自己的在右），群里收到的消息上方是发送者的名字
        ChatItemBaseLayoutBinding row = ChatItemBaseLayoutBinding.bind(helper.itemView);
        // Removing before re-adding keeps exactly one avatar child. A sent message appends it at
        // the end, after the content, and a received one puts it at index 0.
        row.viewGroupLayout.removeView(row.avatarView);
        row.viewGroupLayout.addView(row.avatarView, from == KbxxChatIteMsgFromType.SEND ? row.viewGroupLayout.getChildCount() : 0);
        // The avatar always shows the sender as a personal channel, even in a group chat.
        row.avatarView.showAvatar(item.imMsg.fromUID, KbxxChannelType.PERSONAL);
        ((LinearLayout) contentLayout.getParent()).setGravity(from == KbxxChatIteMsgFromType.SEND ? Gravity.END : Gravity.START);
        boolean showName = item.imMsg.channelType == KbxxChannelType.GROUP && from == KbxxChatIteMsgFromType.RECEIVED;
        row.receivedNameTv.setVisibility(showName ? View.VISIBLE : View.GONE);
        // The shown name falls back from a non-empty remark to the channel name to the raw uid;
        // for example, no remark and an empty name show fromUID.
        if (showName) AvatarUpdates.bind(row.receivedNameTv, item.imMsg.fromUID, KbxxChannelType.PERSONAL, sender -> {
            String name = sender == null ? null : TextUtils.isEmpty(sender.channelRemark) ? sender.channelName : sender.channelRemark;
            row.receivedNameTv.setText(TextUtils.isEmpty(name) ? item.imMsg.fromUID : name);
        });
        // When the message has no sender info yet, the IM service is asked to fetch the sender's
        // channel.
        if (showName && item.imMsg.getFrom() == null) IIMServiceHolder.get().fetchChannelInfo(item.imMsg.fromUID, KbxxChannelType.PERSONAL);
        // A recycled holder still contains the previous row's content view, so it is cleared
        // before the new one is added.
        contentLayout.removeAllViews();
        View view = getChatViewItem(contentLayout, from);
        if (view != null) contentLayout.addView(view);
        setData(helper.getBindingAdapterPosition(), helper.itemView, item, from);
    }

    /** 按前后消息是否同一发送者决定气泡样式 */
    protected int getMsgBgType(KbxxMsg previousMsg, KbxxMsg msg, KbxxMsg nextMsg) {
        // For senders A, A, B (previous, msg, next), samePrevious is true and sameNext is false,
        // which gives BG_LAST; a null neighbour counts as a different sender.
        boolean samePrevious = isSameSender(previousMsg, msg);
        boolean sameNext = isSameSender(msg, nextMsg);
        if (samePrevious && sameNext) return BG_MIDDLE;
        if (samePrevious) return BG_LAST;
        if (sameNext) return BG_FIRST;
        return BG_SINGLE;
    }

    private static boolean isSameSender(KbxxMsg a, KbxxMsg b) {
        // A null fromUID on the first message never matches, not even another null.
        return a != null && b != null && a.fromUID != null && a.fromUID.equals(b.fromUID);
    }

    /** 长按 view 弹出消息菜单 */
    protected void addLongClick(View view, KbxxUIChatMsgItemEntity item) {
        view.setOnLongClickListener(v -> {
            showScrimPopup(v, item.imMsg);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    /** 菜单项：各模块在 "im_chat_popup_item" 分组里给出的项，再加转发、删除 */
    List<PopupMenuItem> getPopupMenuItems(KbxxMsg msg) {
        List<PopupMenuItem> items = new ArrayList<>();
        // Entries from AppRouter become items in the order returned, ahead of the built-in ones.
        for (ChatItemPopupMenu menu : AppRouter.getInstance().getMenus("im_chat_popup_item", msg, ChatItemPopupMenu.class)) {
            items.add(new PopupMenuItem(menu.text, menu.imageResource, new PopupItemClick(menu, msg, this)));
        }
        // 没有可转发的内容（未知或解密失败）时不给转发
        if (msg.baseContentMsgModel != null && msg.status == 1) {
            items.add(new PopupMenuItem(getContext().getString(R.string.base_forward), 0, new PopupForwardClick(msg, this)));
        }
        // Delete is always added, so the menu is never empty.
        items.add(new PopupMenuItem(getContext().getString(R.string.base_delete), 0, new PopupDeleteClick(msg, this)));
        return items;
    }

    private void showScrimPopup(View anchor, KbxxMsg msg) {
        // A null message opens no menu.
        if (msg == null) return;
        // Any menu already open is dismissed before the new one is built.
        if (scrimPopupWindow != null) scrimPopupWindow.dismiss();
        ChatScrimPopupContainerLayout layout = new ChatScrimPopupContainerLayout(getContext());
        ChatScrimPopupWindow window = new ChatScrimPopupWindow(layout, this);
        List<PopupMenuItem> items = getPopupMenuItems(msg);
        List<Pair<Integer, String>> rows = new ArrayList<>();
        // rows mirror items by index, which is how a clicked position maps back to its
        // PopupMenuItem.
        for (PopupMenuItem item : items) rows.add(new Pair<>(item.imageId, item.text));
        PopMenuAdapter adapter = new PopMenuAdapter(getContext(), rows);
        adapter.setOnItemClickListener(position -> {
            // The window closes before the item's action runs.
            window.dismiss();
            if (items.get(position).iClick != null) items.get(position).iClick.onClick();
        });
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        layout.addView(list);
        // Stored before showing, so the next long press can dismiss this window.
        scrimPopupWindow = window;
        window.showAsDropDown(anchor);
    }
}
