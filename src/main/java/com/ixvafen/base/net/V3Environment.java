package com.ixvafen.base.net;

import com.ixvafen.base.config.BuildConfig;
import com.ixvafen.base.config.KbxxDomainManager;

import retrofit2.Retrofit;

final class V3Environment {
    public V3Environment() {
    }

    public static String baseUrl() {
        // The trailing '/' is required for a Retrofit base URL. In local mode the base is the local
        // API's, so image loads that bypass the shared client reach it too.
        return KbxxDomainManager.isLocal() ? BuildConfig.API_BASE + "/v3/" : "https://api.service.example/api/v3/";
    }

    /** 返回 null 时由调用方改用共享的 Retrofit 与 OkHttpClient。 */
    public static Retrofit isolatedClient() {
        // Always null here, so callers fall back to the shared client.
        return null;
    }
}
