package com.ixvafen.base.config;

import android.text.TextUtils;
import com.ixvafen.imapi.entity.KbxxChannelType;

/** 业务接口地址，由 KbxxDomainManager 按当前 API 域名设置。 */
public final class KbxxApiConfig {
    /** 入口配置获取完成且各模块初始化后为 true。 */
    public static volatile boolean isApiReady;
    /** 形如 https://host/api/v1/ */
    public static volatile String baseUrl = "";
    /** 形如 https://host/api/web/ */
    public static volatile String baseWebUrl = "";

    private KbxxApiConfig() {
    }

    /** @param apiBase 规范化后的 API 地址，形如 https://host[:port]/api */
    public static void initBaseURL(String apiBase) {
        baseUrl = apiBase + "/v1/";
        baseWebUrl = apiBase + "/web/";
    }

    /** 完整的 http(s) 地址原样返回，服务端相对路径拼到 baseUrl 后。 */
    public static String getShowUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) return path;
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** 频道头像地址：channelType 2 为群组，其余为用户。 */
    public static String getShowAvatar(String channelId, byte channelType) {
        return baseUrl + (channelType == KbxxChannelType.GROUP ? "groups/" : "users/") + channelId + "/avatar";
    }
}
