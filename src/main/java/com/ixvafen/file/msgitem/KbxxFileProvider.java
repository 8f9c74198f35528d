/*
 * Chat row for file messages. It inflates a shared layout and aligns the bubble to the end for
 * sent messages and to the start for received ones. It then sets the bubble's fill and long-press
 * and writes the file name with its formatted size.
 */
package com.ixvafen.file.msgitem;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.base.msgitem.KbxxChatBaseProvider;
import com.ixvafen.base.msgitem.KbxxChatIteMsgFromType;
import com.ixvafen.base.msgitem.KbxxUIChatMsgItemEntity;
import com.ixvafen.base.utils.StringUtils;
import com.ixvafen.base.views.BubbleLayout;
import com.ixvafen.file.R;

/**
 * 文件消息（类型 8）：气泡里显示文件名和大小。
 */
public class KbxxFileProvider extends KbxxChatBaseProvider {

    @Override
    public View getChatViewItem(ViewGroup parentView, KbxxChatIteMsgFromType from) {
        // setData looks up bubbleLayout and contentTv in this layout, and it expects the bubble's
        // parent to be a LinearLayout.
        return LayoutInflater.from(getContext()).inflate(R.layout.chat_unknown_msg, parentView, false);
    }

    @Override
    public int getItemViewType() {
        return 8;
    }

    @Override
    public void setData(int adapterPosition, View parentView, KbxxUIChatMsgItemEntity item, KbxxChatIteMsgFromType from) {
        BubbleLayout bubbleLayout = parentView.findViewById(R.id.bubbleLayout);
        ((LinearLayout) bubbleLayout.getParent()).setGravity(from == KbxxChatIteMsgFromType.SEND ? Gravity.END : Gravity.START);
        bubbleLayout.setAll(BG_SINGLE, from, 8);
        addLongClick(bubbleLayout, item);
        // A row whose model is not a FileContent keeps its bubble and long-press but leaves
        // contentTv unchanged.
        if (!(item.imMsg.baseContentMsgModel instanceof FileContent)) return;
        FileContent content = (FileContent) item.imMsg.baseContentMsgModel;
        TextView contentTv = parentView.findViewById(R.id.contentTv);
        // For example, a 1536-byte file shows its name with "1.5 KB" through the file_row format.
        contentTv.setText(getContext().getString(R.string.file_row, content.name, StringUtils.sizeFormatNum2String(content.size)));
    }
}
