package com.ixvafen.video;

import android.content.Context;

import com.ixvafen.base.msgitem.KbxxMsgItemViewManager;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.msgmodel.KbxxVideoContent;

/**
 * The video module's start: registers the video message type and its row, which opens PlayVideoActivity.
 */
public final class KbxxVideoApplication {
    private static final KbxxVideoApplication INSTANCE = new KbxxVideoApplication();

    private KbxxVideoApplication() {
    }

    public static KbxxVideoApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        IIMServiceHolder.get().registerContentMsg(KbxxVideoContent.class);
        KbxxMsgItemViewManager.getInstance().addChatItemViewProvider(5, new KbxxVideoProvider());
    }
}
