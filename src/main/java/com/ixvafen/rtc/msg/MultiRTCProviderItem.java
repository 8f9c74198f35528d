/*
 * Binds merged messages of view type -7 into the chat_system_layout row. convert casts the message
 * content to MultiMsgContent and puts its text into contentTv. The whole text is wrapped in a
 * SystemMsgBackgroundColorSpan that uses the colorSystemBg colour and two dp sizes.
 */
package com.ixvafen.rtc.msg;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvafen.base.msgitem.KbxxChatBaseProvider;
import com.ixvafen.base.msgitem.KbxxChatIteMsgFromType;
import com.ixvafen.base.msgitem.KbxxUIChatMsgItemEntity;
import com.ixvafen.base.ui.components.SystemMsgBackgroundColorSpan;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.rtc.R;

import org.jetbrains.annotations.NotNull;

public class MultiRTCProviderItem extends KbxxChatBaseProvider {



    @Override
    public View getChatViewItem(@NonNull ViewGroup group, @NonNull KbxxChatIteMsgFromType msgFromType) {
        return null;
    }

    @Override
    public int getItemViewType() {
        return -7;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_system_layout;
    }

    @Override
    public void setData(int i, @NonNull View view, @NonNull KbxxUIChatMsgItemEntity data, @NonNull KbxxChatIteMsgFromType msgFromType) {

    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NonNull KbxxUIChatMsgItemEntity data) {
        // The base binding runs first, and this row's own text is set after it.
        super.convert(baseViewHolder, data);
        // This needs every message that reaches this provider to carry a MultiMsgContent; any
        // other content model throws ClassCastException here.
        final MultiMsgContent msgContent = (MultiMsgContent) data.imMsg.baseContentMsgModel;
        TextView contentTv = baseViewHolder.getView(R.id.contentTv);
        // Shadow colour 0 is fully transparent, so the 5 dp blur with no offset draws nothing
        // visible.
        contentTv.setShadowLayer(AndroidUtilities.dp(5.0f), 0.0f, 0.0f, 0);
        SpannableString spannableString = new SpannableString(msgContent.content);
        // The span runs from 0 to the content length, covering the whole text. It is given the
        // colour and the pixel values of 5 dp and 10 dp.
        spannableString.setSpan(new SystemMsgBackgroundColorSpan(ContextCompat.getColor(context, com.ixvafen.base.emoji.R.color.colorSystemBg), AndroidUtilities.dp(5.0f), AndroidUtilities.dp(10.0f)), 0, msgContent.content.length(), 0);
        contentTv.setText(spannableString);
    }
}
