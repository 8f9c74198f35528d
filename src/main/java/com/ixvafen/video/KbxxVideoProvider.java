/*
 * Draws video messages of type 5 in the chat list: getChatViewItem inflates the row, and setData
 * binds each message to it, loading the cover and wiring the tap that opens PlayVideoActivity. For
 * both the cover and the video, a local path wins when its file exists; otherwise the server path
 * is turned into a display URL.
 */
package com.ixvafen.video;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.image.GlideUtils;
import com.ixvafen.base.msgitem.KbxxChatBaseProvider;
import com.ixvafen.base.msgitem.KbxxChatIteMsgFromType;
import com.ixvafen.base.msgitem.KbxxUIChatMsgItemEntity;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.imapi.msgmodel.KbxxVideoContent;
import com.ixvafen.video.databinding.ChatItemVideoBinding;

import java.io.File;

/**
 * 视频消息（类型 5）：显示封面和播放键，点按打开播放页（本地文件还在时播本地的）。
 */
public class KbxxVideoProvider extends KbxxChatBaseProvider {

    @Override
    public View getChatViewItem(ViewGroup parentView, KbxxChatIteMsgFromType from) {
        return LayoutInflater.from(getContext()).inflate(R.layout.chat_item_video, parentView, false);
    }

    @Override
    public int getItemViewType() {
        // The same type KbxxVideoApplication registers this provider under, so type 5 messages
        // reach it.
        return 5;
    }

    @Override
    public void setData(int adapterPosition, View parentView, KbxxUIChatMsgItemEntity item, KbxxChatIteMsgFromType from) {
        ChatItemVideoBinding binding = ChatItemVideoBinding.bind(parentView.findViewById(R.id.contentLayout));
        // Alignment is set before the content check, so even a row whose content is not video sits
        // on the sender's side.
        binding.contentLayout.setGravity(from == KbxxChatIteMsgFromType.SEND ? Gravity.END : Gravity.START);
        if (!(item.imMsg.baseContentMsgModel instanceof KbxxVideoContent)) return;
        KbxxVideoContent content = (KbxxVideoContent) item.imMsg.baseContentMsgModel;
        // A fixed 160 by 120 dp box, so every cover takes the same size whatever the video's
        // shape.
        binding.imageView.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtilities.dp(160f), AndroidUtilities.dp(120f)));
        binding.playIv.setImageResource(R.drawable.video_click_play_selector);
        String cover = local(content.coverLocalPath) ? content.coverLocalPath : KbxxApiConfig.getShowUrl(content.cover);
        GlideUtils.getInstance().showImg(getContext(), cover, binding.imageView);
        binding.contentLayout.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), PlayVideoActivity.class)
                .putExtra("url", local(content.localPath) ? content.localPath : KbxxApiConfig.getShowUrl(content.url))));
        addLongClick(binding.contentLayout, item);
    }

    /**
     * True only for a non-empty path naming an existing file; null and "" both give false.
     */
    private static boolean local(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
