/*
 * Builds the app config URL and the OkHttp client used for startup config requests. startupUrl
 * draws from the entry pool and businessUrl from the api pool. In local mode both instead use the
 * kbxx.api_base system property, with a fallback base when it is unset. configUrl adds the fixed
 * path and query to the chosen base. startupClientBuilder returns an unbuilt builder, so callers
 * can still override settings before building.
 */
package com.ixvafen.base.net;

import com.ixvafen.base.config.AppContextHolder;
import com.ixvafen.base.config.KbxxDomainManager;
import com.ixvafen.base.config.KbxxEndpointPool;
import com.ixvafen.base.utils.KbxxNetUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class KbxxAppConfigRequests {
    public static HttpUrl startupUrl(String appId, String version) throws IOException {
        // Outside local mode fixedBase is null, so the entry pool's current() value decides the
        // base.
        return configUrl(appId, version, KbxxDomainManager.entry,
                KbxxDomainManager.isLocal() ? System.getProperty("kbxx.api_base", "https://app.config-host.example/api") : null);
    }

    /**
     * 普通刷新配置只走业务域名池，不走静态入口域名。
     * 仅本地时使用固定配置地址。
     */
    public static HttpUrl businessUrl(String appId, String version) throws IOException {
        return configUrl(appId, version, KbxxDomainManager.api,
                KbxxDomainManager.isLocal() ? System.getProperty("kbxx.api_base", "https://app.config-host.example/api") : null);
    }

    public static HttpUrl configUrl(
            String appId,
            String version,
            KbxxEndpointPool pool,
            String fixedBase
    ) throws IOException {
        // 固定域名优先，再从候选池取。
        String base = fixedBase != null ? fixedBase : pool.current();
        // An empty pool shows up as an IOException, so callers must handle it like a network
        // failure.
        if (base == null) {
            throw new IOException("配置服务域名暂时不可用，请稍后重试");
        }

        // Example: appId "com.demo.app" and version "1.2" give
        // base/v1/common/com_demo_app/appconfig?app_version=1.2&os=android. HttpUrl.get throws
        // IllegalArgumentException if the base is not a valid http or https URL.
        return HttpUrl.get(base).newBuilder()
                .addPathSegments("v1/common")
                .addPathSegment(appId.replace('.', '_'))
                .addPathSegment("appconfig")
                .addQueryParameter("app_version", version)
                .addQueryParameter("os", "android")
                .build();
    }

    public static boolean networkAvailable() {
        // When there is no context, the network is treated as available, so callers go ahead.
        return AppContextHolder.get() == null
                || KbxxNetUtil.isNetworkAvailable(AppContextHolder.get());
    }

    public static OkHttpClient.Builder startupClientBuilder() {
        // Timeouts are short and there are no retries or redirects, so one bad host fails fast.
        // Interceptors run in the order added: common headers without a token first, then the
        // entry race, which has its own 5-second client and the entry pool, then
        // KbxxDomainInterceptor.
        return new OkHttpClient.Builder()
                .connectTimeout(4, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .callTimeout(25, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .followRedirects(false)
                .followSslRedirects(false)
                .addInterceptor(new CommonRequestParamInterceptor(false))
                .addInterceptor(new KbxxEntryRaceInterceptor(
                        new OkHttpClient.Builder()
                                .connectTimeout(5, TimeUnit.SECONDS)
                                .readTimeout(5, TimeUnit.SECONDS)
                                .callTimeout(5, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(false)
                                .followRedirects(false)
                                .followSslRedirects(false)
                                .build(),
                        KbxxDomainManager.entry,
                        2000L
                ))
                .addInterceptor(new KbxxDomainInterceptor());
    }
}
