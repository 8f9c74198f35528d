/*
 * Renders text messages (item type 1) in the chat_unknown_msg layout. It also holds two static
 * helpers that the image and voice providers call: bind sets bubble direction, style and shadow,
 * and fillRow widens the row and aligns its content. The text comes from getDisplayContent.
 */
package com.ixvafen.uikit.chat.provider;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.base.msgitem.KbxxChatBaseProvider;
import com.ixvafen.base.msgitem.KbxxChatIteMsgFromType;
import com.ixvafen.base.msgitem.KbxxUIChatMsgItemEntity;
import com.ixvafen.base.views.BubbleLayout;
import com.ixvafen.kongbai.R;
import com.ixvafen.uikit.chat.BubbleShadowDrawable;

/**
 * 文本消息（类型 1）：气泡里显示正文，发出的靠右、收到的靠左。
 */
public class KbxxTextProvider extends KbxxChatBaseProvider {

    @Override
    public View getChatViewItem(ViewGroup parentView, KbxxChatIteMsgFromType from) {
        return LayoutInflater.from(getContext()).inflate(R.layout.chat_unknown_msg, parentView, false);
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public void setData(int adapterPosition, View parentView, KbxxUIChatMsgItemEntity item, KbxxChatIteMsgFromType from) {
        BubbleLayout bubbleLayout = parentView.findViewById(R.id.bubbleLayout);
        TextView contentTv = parentView.findViewById(R.id.contentTv);
        bind(bubbleLayout, item, from);
        addLongClick(bubbleLayout, item);
        // Missing content shows an empty bubble.
        contentTv.setText(item.imMsg.baseContentMsgModel == null ? "" : item.imMsg.baseContentMsgModel.getDisplayContent());
    }

    /** 气泡的方向、样式与阴影，图片和语音条目同样用 */
    static void bind(BubbleLayout bubbleLayout, KbxxUIChatMsgItemEntity item, KbxxChatIteMsgFromType from) {
        boolean outgoing = from == KbxxChatIteMsgFromType.SEND;
        // The bubble's parent has to be a LinearLayout, because it is the row that fillRow aligns.
        fillRow((LinearLayout) bubbleLayout.getParent(), outgoing);
        // Always the single-bubble background, with direction and message type passed along.
        bubbleLayout.setAll(KbxxChatBaseProvider.BG_SINGLE, from, item.imMsg.type);
        BubbleShadowDrawable.Companion.applyShadow(bubbleLayout, outgoing);
    }

    /** 内容占满一行（到 ChatItemView 为止），发出的靠右、收到的靠左 */
    static void fillRow(LinearLayout content, boolean outgoing) {
        // Walks up from content, setting each view to full width and wrap height. It stops before
        // the view with id viewGroupLayout, or before the topmost view when no such id exists, and
        // leaves that view unchanged.
        for (View view = content; view.getId() != R.id.viewGroupLayout && view.getParent() instanceof View; view = (View) view.getParent()) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Full width gives the gravity below room to push the content to either side.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        }
        // Set on every bind, so a reused row takes the current message's side.
        content.setGravity(outgoing ? Gravity.END : Gravity.START);
    }
}
