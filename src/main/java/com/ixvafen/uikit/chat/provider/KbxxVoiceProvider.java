/*
 * Renders voice messages (item type 4) in the shared bubble layout, showing the duration and
 * driving playback through the VoicePlayer singleton. PlaybackBinding ties the bubble to the
 * message's clientMsgNO, and the listener marks it selected while that id plays. A tap stops the
 * message if it is playing or plays the local file if there is one. Otherwise it downloads the
 * audio to the cache on a new thread, records the path on the content and plays it on the UI
 * thread.
 */
package com.ixvafen.uikit.chat.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.msgitem.KbxxChatBaseProvider;
import com.ixvafen.base.msgitem.KbxxChatIteMsgFromType;
import com.ixvafen.base.msgitem.KbxxUIChatMsgItemEntity;
import com.ixvafen.base.views.BubbleLayout;
import com.ixvafen.imapi.msgmodel.KbxxVoiceContent;
import com.ixvafen.kongbai.R;

import com.ixvafen.base.net.OkHttpUtils;
import com.ixvafen.base.utils.AndroidUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

import app.voice.PlaybackBinding;
import app.voice.VoicePlayer;

/**
 * 语音消息（类型 4）：气泡里显示时长，点按播放，正在播放的再点停止。
 */
public class KbxxVoiceProvider extends KbxxChatBaseProvider {

    @Override
    public View getChatViewItem(ViewGroup parentView, KbxxChatIteMsgFromType from) {
        return LayoutInflater.from(getContext()).inflate(R.layout.chat_unknown_msg, parentView, false);
    }

    @Override
    public int getItemViewType() {
        return 4;
    }

    @Override
    public void setData(int adapterPosition, View parentView, KbxxUIChatMsgItemEntity item, KbxxChatIteMsgFromType from) {
        BubbleLayout bubbleLayout = parentView.findViewById(R.id.bubbleLayout);
        TextView contentTv = parentView.findViewById(R.id.contentTv);
        // Bubble styling and long press are applied before the content check.
        KbxxTextProvider.bind(bubbleLayout, item, from);
        addLongClick(bubbleLayout, item);
        // Non-voice content gets no duration text and no tap handler.
        if (!(item.imMsg.baseContentMsgModel instanceof KbxxVoiceContent)) return;
        KbxxVoiceContent content = (KbxxVoiceContent) item.imMsg.baseContentMsgModel;
        contentTv.setText(getContext().getString(R.string.tx_chat_voice_duration, content.timeTrad));
        // clientMsgNO is the playback id used both for selection and for the stop toggle.
        String id = item.imMsg.clientMsgNO;
        // 播放中的这条气泡显示为选中
        PlaybackBinding.bind(bubbleLayout, id, VoicePlayer.getInstance(), new VoicePlayer.PlayerListener() {
            @Override
            public void onProgress(String playing, float progress) {
                // Selected only while the playing id is this message's id.
                bubbleLayout.setSelected(id.equals(playing));
            }

            @Override
            public void onPaused(String playing, float progress) {
                bubbleLayout.setSelected(false);
            }

            @Override
            public void onStopped(String playing) {
                bubbleLayout.setSelected(false);
            }

            @Override
            public void onCompleted(String playing) {
                bubbleLayout.setSelected(false);
            }
        });
        bubbleLayout.setOnClickListener(v -> {
            VoicePlayer player = VoicePlayer.getInstance();
            // Tapping the message that is playing stops it instead of restarting it.
            if (id.equals(player.getPlayingId())) {
                player.stop();
                return;
            }
            // isFile also rejects a directory at that path, not only a missing path.
            if (!TextUtils.isEmpty(content.localPath) && new File(content.localPath).isFile()) {
                player.play(content.localPath, id);
                return;
            }
            // 收到的语音先下载到缓存再播放
            File file = new File(getContext().getCacheDir(), "voice/" + id);
            new Thread(() -> {
                Request request = new Request.Builder().url(KbxxApiConfig.getShowUrl(content.url)).build();
                try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
                    // A failed status or missing body goes to the same catch as network errors.
                    if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
                    // Creates the voice folder under the cache on first use.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(response.body().bytes());
                    }
                    // Storing the path on the content object lets a later tap on it take the local
                    // branch without downloading again.
                    content.localPath = file.getPath();
                    // Playback starts on the UI thread.
                    AndroidUtilities.runOnUIThread(() -> player.play(file.getPath(), id));
                } catch (IOException e) {
                    // A partial or empty file is removed after any failure.
                    file.delete();
                    AndroidUtilities.runOnUIThread(() -> Toast.makeText(getContext(), "语音加载失败", Toast.LENGTH_SHORT).show());
                }
            }).start();
        });
    }
}
