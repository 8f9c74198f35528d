/*
 * Boots the chat module through the singleton's init. It registers the text, image and voice
 * content classes with the IM service and maps item types to their row providers. It then binds
 * router endpoints for opening a chat, adjusting send options and building the function panel, and
 * hands off to KbxxChatActions for the long-press actions. The application context kept by init is
 * used to start ChatActivity whenever no activity is supplied. Call entries join the function
 * panel only when is_register_rtc answers true.
 */
package com.ixvafen.uikit.chat;

import android.content.Context;
import android.content.Intent;

import com.ixvafen.base.endpoint.entity.ChatFunctionMenu;
import com.ixvafen.base.endpoint.entity.ChatViewMenu;
import com.ixvafen.base.endpoint.entity.KbxxSendMsgMenu;
import com.ixvafen.base.endpoint.entity.RTCMenu;
import com.ixvafen.base.msg.IConversationContext;
import com.ixvafen.base.msgitem.KbxxMsgItemViewManager;
import com.ixvafen.imapi.api.IIMService;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.entity.KbxxChannelType;
import com.ixvafen.imapi.msgmodel.KbxxImageContent;
import com.ixvafen.imapi.msgmodel.KbxxTextContent;
import com.ixvafen.imapi.msgmodel.KbxxVoiceContent;
import com.ixvafen.kongbai.R;
import com.ixvafen.uikit.chat.provider.KbxxImageProvider;
import com.ixvafen.uikit.chat.provider.KbxxTextProvider;
import com.ixvafen.uikit.chat.provider.KbxxVoiceProvider;
import com.ixvafen.uikit.chat.provider.TravelSystemNoticeProvider;

import java.util.ArrayList;
import java.util.List;

import router.AppRouter;

/**
 * 聊天模块的启动：注册消息类型与条目样式，以及 "chat_show_chat_view"（打开聊天）、"send_message"（发前改发送选项）、
 * "chat_function"（这个会话的功能面板项）。
 */
public final class KbxxChatApplication {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final KbxxChatApplication INSTANCE = new KbxxChatApplication();
    /**
     * Set by init. openChat falls back to it, so init has to run before any chat_show_chat_view
     * call that comes without an activity.
     */
    private Context context;

    private KbxxChatApplication() {
    }

    public static KbxxChatApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context rather than whatever context was passed in.
        this.context = context.getApplicationContext();
        IIMService im = IIMServiceHolder.get();
        im.registerContentMsg(KbxxTextContent.class);
        im.registerContentMsg(KbxxImageContent.class);
        im.registerContentMsg(KbxxVoiceContent.class);
        // Provider keys match each provider's getItemViewType: 1 is text, 2 is image and 4 is
        // voice.
        KbxxMsgItemViewManager.getInstance().addChatItemViewProvider(1, new KbxxTextProvider());
        KbxxMsgItemViewManager.getInstance().addChatItemViewProvider(2, new KbxxImageProvider());
        KbxxMsgItemViewManager.getInstance().addChatItemViewProvider(4, new KbxxVoiceProvider());
        KbxxMsgItemViewManager.getInstance().addChatItemViewProvider(2000, new TravelSystemNoticeProvider());
        AppRouter router = AppRouter.getInstance();
        router.registerEndpoint("chat_show_chat_view", param -> {
            if (param instanceof ChatViewMenu) openChat((ChatViewMenu) param);
            return null;
        });
        router.registerEndpoint("send_message", param -> {
            // 频道要求回执时，发出的消息带上回执标记
            if (param instanceof KbxxSendMsgMenu) {
                KbxxSendMsgMenu menu = (KbxxSendMsgMenu) param;
                // Only when the menu names a channel; otherwise the send options are left as they
                // came.
                if (menu.channel != null) menu.sendOptions.setting.receipt = menu.channel.receipt;
            }
            return null;
        });
        // Params that are not an IConversationContext get null instead of a list.
        router.registerEndpoint("chat_function", param ->
                param instanceof IConversationContext ? functions((IConversationContext) param) : null);
        // Long-press actions are registered last, with the stored application context.
        KbxxChatActions.register(this.context);
    }

    private void openChat(ChatViewMenu menu) {
        // Starts from the caller's activity when given, so the chat joins that task.
        Context from = menu.activity != null ? menu.activity : context;
        Intent intent = new Intent(from, ChatActivity.class)
                .putExtra("channelId", menu.channelID)
                .putExtra("channelType", menu.channelType)
                .putExtra("orderSeq", menu.orderSeq);
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK.
        if (menu.activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    /** 功能面板：文件；单聊且通话模块在时有语音、视频通话（"im_p2p_call"） */
    private List<ChatFunctionMenu> functions(IConversationContext conversation) {
        List<ChatFunctionMenu> list = new ArrayList<>();
        Context ctx = conversation.getChatActivity();
        // The file item appears only inside ChatActivity, because its action casts the chat
        // activity back to ChatActivity to call chooseFile.
        if (ctx instanceof ChatActivity) {
            list.add(new ChatFunctionMenu("chat_file", R.drawable.chat_ic_more, ctx.getString(R.string.tx_chat_file),
                    c -> ((ChatActivity) c.getChatActivity()).chooseFile()));
        }
        // Calls are offered only in personal channels, and only when invoke returns Boolean.TRUE;
        // null or any other value leaves them out.
        if (conversation.getChatChannelInfo() != null && conversation.getChatChannelInfo().channelType == KbxxChannelType.PERSONAL
                && Boolean.TRUE.equals(AppRouter.getInstance().invoke("is_register_rtc", null))) {
            list.add(new ChatFunctionMenu("im_p2p_call_audio", R.drawable.chat_ic_voice,
                    ctx.getString(R.string.tx_chat_voice_call), c -> call(c, 0)));
            list.add(new ChatFunctionMenu("im_p2p_call_video", R.drawable.chat_ic_album,
                    ctx.getString(R.string.tx_chat_video_call), c -> call(c, 1)));
        }
        return list;
    }

    private static void call(IConversationContext conversation, int callType) {
        RTCMenu menu = new RTCMenu();
        menu.callType = callType;
        menu.iConversationContext = conversation;
        // Hands the menu to the im_p2p_call endpoint; the return value is ignored.
        AppRouter.getInstance().invoke("im_p2p_call", menu);
    }
}
