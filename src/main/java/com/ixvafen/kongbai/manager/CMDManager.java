/*
 * Passes command messages to registered listeners and stores the RSA public key in shared
 * preferences. handleCMD builds a KbxxCMD with toCmd, lets MsgManager mark a revoked message
 * first, and then calls every listener. Until KbxxIMApplication.init has supplied a context, the
 * key calls do nothing or return their default.
 */
package com.ixvafen.kongbai.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvafen.imapi.entity.KbxxCMD;
import com.ixvafen.imapi.interfaces.ICMDListener;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.KbxxIMApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述: 命令消息（CMD）与连接时服务端下发的 RSA 公钥
 */
public class CMDManager {
    private static final String PREFS = "kbxx_im";
    private static final String KEY_RSA_PUBLIC_KEY = "rsa_public_key";

    /**
     * Keyed by caller; adding under an existing key replaces that listener. ConcurrentHashMap lets
     * listeners be added while a command is being passed on.
     */
    private final Map<String, ICMDListener> cmdListeners = new ConcurrentHashMap<>();

    public void addCmdListener(String key, ICMDListener listener) {
        cmdListeners.put(key, listener);
    }

    /** 把命令交给全部监听；参数为 JSON 文本，带上所在频道 channel_id */
    public void handleCMD(String cmdKey, String channelId, String paramJson) {
        // Built once and shared by all listeners, so each one sees the same param object.
        KbxxCMD cmd = toCmd(cmdKey, channelId, paramJson);
        // 撤回命令由 IM 自己处理：标记消息后再交给监听
        if ("messageRevoke".equals(cmdKey)) KbxxIM.getInstance().getMsgManager().revokeWithMessageID(cmd.paramJsonObject.optString("message_id"));
        // Listeners are called in map iteration order, not in registration order.
        for (ICMDListener listener : cmdListeners.values()) listener.onMsg(cmd);
    }

    public static KbxxCMD toCmd(String cmdKey, String channelId, String paramJson) {
        JSONObject param;
        try {
            // Example: paramJson {"message_id":"m1"} with channelId "c1" gives
            // {"message_id":"m1","channel_id":"c1"}. Any channel_id already in paramJson is
            // overwritten.
            param = TextUtils.isEmpty(paramJson) ? new JSONObject() : new JSONObject(paramJson);
            if (!TextUtils.isEmpty(channelId)) param.put("channel_id", channelId);
        } catch (JSONException e) {
            // Malformed JSON yields an empty param and drops channel_id too, so a revoke then has
            // no message_id.
            param = new JSONObject();
        }
        return new KbxxCMD(cmdKey, param);
    }

    private SharedPreferences prefs() {
        // One preferences file for the whole app, not one per uid.
        return KbxxIMApplication.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 上次连接成功时服务端给的公钥；未登录或未连上过为空串 */
    public String getRSAPublicKey() {
        // Guards against calls before init, when prefs() would have no context.
        if (KbxxIMApplication.getInstance().getContext() == null) return "";
        return prefs().getString(KEY_RSA_PUBLIC_KEY, "");
    }

    public void setRSAPublicKey(String key) {
        if (KbxxIMApplication.getInstance().getContext() == null) return;
        // apply writes to disk in the background; the new value can be read at once.
        prefs().edit().putString(KEY_RSA_PUBLIC_KEY, key).apply();
    }
}
