/*
 * Wires the chat-background feature into AppRouter. init registers two endpoints that share
 * per-user preference keys built from one prefix. The view endpoint inflates a row; a click on it
 * opens the image picker and stores the picked path. The lookup endpoint reads those keys back,
 * the channel's key first and then the general one. Until init runs, neither endpoint is
 * registered here.
 */
package com.ixvafen.advanced;

import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.activity.ComponentActivity;

import com.ixvafen.advanced.databinding.ChatBgLayoutBinding;
import com.ixvafen.base.config.KbxxSharedPreferencesUtil;
import com.ixvafen.base.endpoint.entity.ChatBgItemMenu;
import com.ixvafen.base.image.ChooseMimeType;
import com.ixvafen.base.image.ChooseResult;
import com.ixvafen.base.image.GlideUtils;

import java.util.List;

import router.AppRouter;

/**
 * The advanced module's start: "set_chat_bg_view" puts the chat-background row (chat_bg_layout) into the given
 * container; a picked image becomes the background of that channel (an empty id: of every chat). "chat_bg" answers
 * the picture a chat shows (its own, else the general one), or null.
 */
public final class KbxxAdvancedApplication {
    private static final KbxxAdvancedApplication INSTANCE = new KbxxAdvancedApplication();
    /**
     * A channel's picture is stored under this prefix plus the channel id, and the general picture
     * under the prefix alone. getSPWithUID also adds the user id, so for user u1 channel g1 is
     * stored as u1_chat_bg_g1.
     */
    private static final String KEY = "chat_bg_";

    private KbxxAdvancedApplication() {
    }

    public static KbxxAdvancedApplication getInstance() {
        return INSTANCE;
    }

    public void init() {
        AppRouter.getInstance().registerEndpoint("set_chat_bg_view", param -> {
            if (param instanceof ChatBgItemMenu) addChatBgView((ChatBgItemMenu) param);
            return null;
        });
        AppRouter.getInstance().registerEndpoint("chat_bg", param -> {
            // getSP returns an empty string for an unset key, so an empty value here means the
            // chat has no picture of its own.
            String own = KbxxSharedPreferencesUtil.getInstance().getSPWithUID(KEY + param);
            return TextUtils.isEmpty(own) ? emptyToNull(KbxxSharedPreferencesUtil.getInstance().getSPWithUID(KEY)) : own;
        });
    }

    private static String emptyToNull(String path) {
        return TextUtils.isEmpty(path) ? null : path;
    }

    private static void addChatBgView(ChatBgItemMenu menu) {
        ChatBgLayoutBinding binding = ChatBgLayoutBinding.inflate(LayoutInflater.from(menu.activity), menu.parentView, true);
        binding.titleCenterTv.setText(R.string.tx_chat_bg);
        binding.chatBgLayout.setOnClickListener(v -> GlideUtils.getInstance().chooseIMG((ComponentActivity) menu.activity,
                1, false, ChooseMimeType.img, false, new GlideUtils.ISelectBack() {
                    @Override
                    public void onBack(List<ChooseResult> result) {
                        // Only the first picked path is kept. An empty channelID writes the
                        // bare-prefix key, which every chat without its own picture falls back to.
                        KbxxSharedPreferencesUtil.getInstance().putSPWithUID(KEY + menu.channelID, result.get(0).path);
                    }

                    @Override
                    public void onCancel() {
                    }
                }));
    }
}
