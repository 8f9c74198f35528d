/*
 * Wraps the single preferences file kbxx_preferences, which is fetched through AppContextHolder on
 * every call. Unset keys read as true, 0 or an empty string depending on type. Writes use apply,
 * which updates memory at once and saves to disk later. The WithUID methods prefix the key with
 * the current uid from KbxxConfig.
 */
package com.ixvafen.base.config;

import android.content.Context;
import android.content.SharedPreferences;

/** 应用的 SharedPreferences；WithUID 的键按当前用户隔离。 */
public final class KbxxSharedPreferencesUtil {
    private static final KbxxSharedPreferencesUtil INSTANCE = new KbxxSharedPreferencesUtil();

    private KbxxSharedPreferencesUtil() {
    }

    public static KbxxSharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return AppContextHolder.get().getSharedPreferences("kbxx_preferences", Context.MODE_PRIVATE);
    }

    /**
     * With uid u1, the key chat_bg_ becomes u1_chat_bg_. While no one is logged in the uid is
     * null, so the prefix is the text null_.
     */
    private String uidKey(String key) {
        return KbxxConfig.getInstance().getUid() + "_" + key;
    }

    /** 未保存过的键读作 true：show_agreement_dialog 只会被写成 false，首次启动须先征得同意。 */
    public boolean getBoolean(String key) {
        return sp().getBoolean(key, true);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public float getFloat(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    public String getSP(String key) {
        return sp().getString(key, "");
    }

    public void putSP(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * KbxxConfig loads itself through plain getSP, not through these methods, so using it inside
     * uidKey does not loop back.
     */
    public String getSPWithUID(String key) {
        return getSP(uidKey(key));
    }

    public void putSPWithUID(String key, String value) {
        putSP(uidKey(key), value);
    }

    public long getLongWithUID(String key) {
        return sp().getLong(uidKey(key), 0);
    }

    public void putLongWithUID(String key, long value) {
        putLong(uidKey(key), value);
    }
}
