/*
 * Keeps the logged-in user and the app config in memory. Both are loaded once from preferences as
 * JSON when the lazily created singleton is built. Getters read the cached objects. Each save
 * replaces the cache and writes the whole object back as JSON; saving the app config also hands
 * its server domains to KbxxDomainManager.
 */
package com.ixvafen.base.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixvafen.base.entity.KbxxAPPConfig;
import com.ixvafen.base.entity.UserInfoEntity;

/** 登录用户信息与应用配置，保存在 SharedPreferences 中。 */
public class KbxxConfig {
    private static final String USER_INFO = "kbxx_user_info";
    private static final String APP_CONFIG = "kbxx_app_config";
    private static KbxxConfig instance;

    private UserInfoEntity userInfo;
    private KbxxAPPConfig appConfig;

    /**
     * Unset or empty entries become fresh empty objects, so the getters return null fields instead
     * of failing on a null holder.
     */
    KbxxConfig() {
        userInfo = read(USER_INFO, UserInfoEntity.class);
        if (userInfo == null) userInfo = new UserInfoEntity();
        appConfig = read(APP_CONFIG, KbxxAPPConfig.class);
        if (appConfig == null) appConfig = new KbxxAPPConfig();
    }

    public static synchronized KbxxConfig getInstance() {
        if (instance == null) instance = new KbxxConfig();
        return instance;
    }

    private static <T> T read(String key, Class<T> type) {
        String json = KbxxSharedPreferencesUtil.getInstance().getSP(key);
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, type);
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public synchronized void saveUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
        KbxxSharedPreferencesUtil.getInstance().putSP(USER_INFO, JSON.toJSONString(userInfo));
    }

    public String getUid() {
        return userInfo.uid;
    }

    public String getToken() {
        return userInfo.token;
    }

    public String getImToken() {
        return userInfo.im_token;
    }

    public String getUserName() {
        return userInfo.name;
    }

    public synchronized void setUserName(String name) {
        userInfo.name = name;
        // The name is changed on the cached object, and then the whole user record is rewritten.
        saveUserInfo(userInfo);
    }

    /** 退出登录：清除用户信息，应用配置保留。 */
    public synchronized void clearInfo() {
        userInfo = new UserInfoEntity();
        // Writing an empty string instead of removing the key is enough. read() treats empty as
        // absent, so the next load gets an empty user and isLogin finds no token.
        KbxxSharedPreferencesUtil.getInstance().putSP(USER_INFO, "");
    }

    public KbxxAPPConfig getAppConfig() {
        return appConfig;
    }

    public synchronized void saveAppConfig(KbxxAPPConfig appConfig) {
        this.appConfig = appConfig;
        KbxxSharedPreferencesUtil.getInstance().putSP(APP_CONFIG, JSON.toJSONString(appConfig));
        KbxxDomainManager.apply(appConfig.server_domains);
    }
}
