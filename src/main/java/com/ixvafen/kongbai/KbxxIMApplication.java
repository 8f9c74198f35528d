/*
 * Holds the logged-in IM identity and the per-user database helper. init sets the context, uid and
 * token, swaps the helper when the uid changes, and allows connecting. Until init has run, the
 * four getters return null and isCanConnect is false. ChannelManager and CMDManager read the
 * helper and context from here.
 */
package com.ixvafen.kongbai;

import android.content.Context;

import com.ixvafen.kongbai.db.KbxxDBHelper;

/**
 * 描述: IM 的登录身份与本地库
 */
public class KbxxIMApplication {
    private static final KbxxIMApplication INSTANCE = new KbxxIMApplication();

    private Context context;
    private String uid;
    private String token;
    private KbxxDBHelper dbHelper;
    // 已设置身份且未被退出或拒绝时可连接
    private volatile boolean isCanConnect;

    private KbxxIMApplication() {
    }

    public static KbxxIMApplication getInstance() {
        return INSTANCE;
    }

    /** 登录后设置 IM 身份（uid、IM token），打开该用户的本地库 */
    public synchronized void init(Context context, String uid, String token) {
        // Only the application context is kept, so the passed activity or service is not held.
        this.context = context.getApplicationContext();
        // A different uid closes the old user's helper so the next step opens that user's own
        // file. The same uid keeps the open helper. On the first call dbHelper is null, so this
        // check is skipped.
        if (dbHelper != null && !uid.equals(this.uid)) {
            dbHelper.close();
            dbHelper = null;
        }
        this.uid = uid;
        this.token = token;
        if (dbHelper == null) dbHelper = new KbxxDBHelper(this.context, uid);
        // Every init allows connecting again, even after an earlier setCanConnect(false).
        isCanConnect = true;
        // 删除、清空、撤回的消息同步移出置顶缓存
        app.pinned.PinnedCacheManager.registerListeners();
    }

    public boolean isCanConnect() {
        return isCanConnect;
    }

    public void setCanConnect(boolean canConnect) {
        isCanConnect = canConnect;
    }

    public Context getContext() {
        return context;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public KbxxDBHelper getDbHelper() {
        return dbHelper;
    }
}
