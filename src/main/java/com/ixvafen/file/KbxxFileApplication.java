package com.ixvafen.file;

import android.content.Context;

import com.ixvafen.base.msgitem.KbxxMsgItemViewManager;
import com.ixvafen.file.msgitem.FileContent;
import com.ixvafen.file.msgitem.KbxxFileProvider;
import com.ixvafen.imapi.api.IIMServiceHolder;

/**
 * The file module's start: registers the file message type and its row. Its "forward_file" endpoint is left
 * out until the file screens it opens are in the tree.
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
        KbxxMsgItemViewManager.getInstance().addChatItemViewProvider(8, new KbxxFileProvider());
    }
}
