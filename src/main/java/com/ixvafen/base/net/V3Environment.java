package com.ixvafen.base.net;

import retrofit2.Retrofit;

final class V3Environment {
    public V3Environment() {
    }

    public static String baseUrl() {
        // The trailing '/' is required for a Retrofit base URL.
        return "https://api.service.example/api/v3/";
    }

    /** 返回 null 时由调用方改用共享的 Retrofit 与 OkHttpClient。 */
    public static Retrofit isolatedClient() {
        // Always null here, so callers fall back to the shared client.
        return null;
    }
}
