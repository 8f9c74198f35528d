/*
 * Wires file messages into the app at startup and serves the forward_file route. init registers
 * FileContent with the IM service, binds KbxxFileProvider to row type 8, and registers the
 * endpoint. Forwarding opens the choose-chat screen. Once chats are picked, the file is uploaded
 * through MsgForwarder; on success the uploaded content, the target channels and the activity go
 * to the forward_with_progress route on the UI thread.
 */
package com.ixvafen.file;

import android.content.Context;

import com.ixvafen.base.endpoint.entity.ChooseChatMenu;
import com.ixvafen.base.endpoint.entity.SendFileMenu;
import com.ixvafen.base.msgitem.KbxxMsgItemViewManager;
import com.ixvafen.base.utils.ActManagerUtils;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.file.msgitem.FileContent;
import com.ixvafen.file.msgitem.KbxxFileProvider;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.entity.KbxxMsg;

import java.util.HashMap;
import java.util.Map;

import app.chat.forward.MsgForwarder;
import router.AppRouter;

/**
 * The file module's start: registers the file message type and its row, and "forward_file" (a local file, such as
 * an error log, sent to the chats chosen in the choose-chat screen: uploaded once, then forwarded to each).
 */
public final class KbxxFileApplication {
    private static final KbxxFileApplication INSTANCE = new KbxxFileApplication();

    private KbxxFileApplication() {
    }

    public static KbxxFileApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        IIMServiceHolder.get().registerContentMsg(FileContent.class);
        // This 8 matches FileContent's type and the provider's getItemViewType.
        KbxxMsgItemViewManager.getInstance().addChatItemViewProvider(8, new KbxxFileProvider());
        AppRouter.getInstance().registerEndpoint("forward_file", param -> {
            // Other parameter types are ignored, and the endpoint returns null in every case.
            if (param instanceof SendFileMenu) forwardFile((SendFileMenu) param);
            return null;
        });
    }

    private static void forwardFile(SendFileMenu menu) {
        FileContent content = new FileContent(menu.path, menu.name, menu.size);
        AppRouter.getInstance().invoke("chat_show_choose_chat", new ChooseChatMenu(channels -> {
            if (channels == null || channels.isEmpty()) return;
            // The current activity is read when the chats are chosen, not when forwarding began.
            Context context = ActManagerUtils.getInstance().getCurrentActivity();
            KbxxMsg msg = new KbxxMsg();
            msg.type = content.type;
            msg.baseContentMsgModel = content;
            MsgForwarder.getInstance().uploadMedia(msg, (success, uploaded) -> AndroidUtilities.runOnUIThread(() -> {
                // A failed upload ends the flow without forwarding anything.
                if (!success) return;
                Map<String, Object> map = new HashMap<>();
                map.put("context", context);
                map.put("msgContent", uploaded);
                map.put("channelList", channels);
                AppRouter.getInstance().invoke("forward_with_progress", map);
            }));
        }, content));
    }
}
