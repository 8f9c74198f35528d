package com.ixvafen.base.msgitem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.config.KbxxConfig;

import java.util.Objects;

/**
 * 聊天消息条目的基类：外框是 chat_item_base_layout，子类给出内容视图并填数据。
 */
public abstract class KbxxChatBaseProvider extends BaseItemProvider<KbxxUIChatMsgItemEntity> {

    public abstract View getChatViewItem(ViewGroup parentView, KbxxChatIteMsgFromType from);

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
        KbxxChatIteMsgFromType from = Objects.equals(item.imMsg.fromUID, KbxxConfig.getInstance().getUid())
                ? KbxxChatIteMsgFromType.SEND : KbxxChatIteMsgFromType.RECEIVED;
        contentLayout.removeAllViews();
        View view = getChatViewItem(contentLayout, from);
        if (view != null) contentLayout.addView(view);
        setData(helper.getBindingAdapterPosition(), helper.itemView, item, from);
    }
}
