/*
 * Renders call-record chat messages of the KbxxRTCType.Kbxx_P2P_CALL view type with one layout for
 * both directions; each bind sets only the alignment and the text.
 */
package com.ixvafen.rtc.msg;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.base.msgitem.KbxxChatBaseProvider;
import com.ixvafen.base.msgitem.KbxxChatIteMsgFromType;
import com.ixvafen.base.msgitem.KbxxUIChatMsgItemEntity;
import com.ixvafen.rtc.R;

/**
 * 通话记录（类型 9989）的聊天条目：显示消息正文，发出的靠右、收到的靠左。
 */
public class P2PRTCProviderItem extends KbxxChatBaseProvider {

    @Override
    public View getChatViewItem(ViewGroup parentView, KbxxChatIteMsgFromType from) {
        // attachToRoot is false, so the view is returned unattached for the caller to add.
        return LayoutInflater.from(context).inflate(R.layout.chat_item_p2p_video_call, parentView, false);
    }

    @Override
    public int getItemViewType() {
        return KbxxRTCType.Kbxx_P2P_CALL;
    }

    @Override
    public void setData(int adapterPosition, View parentView, KbxxUIChatMsgItemEntity uiChatMsgItemEntity, KbxxChatIteMsgFromType from) {
        LinearLayout contentLayout = parentView.findViewById(R.id.contentLayout);
        TextView contentTv = parentView.findViewById(R.id.contentTv);
        // SEND aligns the bubble to the end; every other from type aligns it to the start.
        contentLayout.setGravity(from == KbxxChatIteMsgFromType.SEND ? Gravity.END : Gravity.START);
        // A message whose content model is null shows empty text instead of failing.
        contentTv.setText(uiChatMsgItemEntity.imMsg.baseContentMsgModel == null ? "" : uiChatMsgItemEntity.imMsg.baseContentMsgModel.getDisplayContent());
    }
}
