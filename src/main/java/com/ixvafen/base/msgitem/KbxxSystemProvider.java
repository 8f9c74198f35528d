/*
 * A chat row provider registered under a caller-chosen type that replaces the base row entirely.
 * It returns its own layout and overrides convert, so none of the base class's avatar, name and
 * content-container logic runs, and getChatViewItem and setData stay empty. The text comes from
 * StringUtils.getShowContent applied to the message content.
 */
package com.ixvafen.base.msgitem;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.utils.StringUtils;

/**
 * 系统消息（群通知、系统通知等）：chat_system_layout 上居中一行提示，不带气泡与头像；类型由注册者给出。
 */
public class KbxxSystemProvider extends KbxxChatBaseProvider {
    private final int viewType;

    public KbxxSystemProvider(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType() {
        return viewType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_system_layout;
    }

    @Override
    public View getChatViewItem(ViewGroup parentView, KbxxChatIteMsgFromType from) {
        return null;
    }

    @Override
    public void setData(int adapterPosition, View parentView, KbxxUIChatMsgItemEntity item, KbxxChatIteMsgFromType from) {
    }

    @Override
    public void convert(BaseViewHolder helper, KbxxUIChatMsgItemEntity item) {
        helper.setText(R.id.contentTv, StringUtils.getShowContent(getContext(), item.imMsg.content));
    }
}
