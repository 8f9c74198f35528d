/*
 * Keeps one lazily built OkHttpClient, reached through a holder-class singleton. It has a 100 MiB
 * disk cache in the app cache dir, fixed timeouts, no retries or redirects, and an interceptor
 * chain ending in LogInterceptor. The Cache object outlives resetOkHttpClient, so a rebuilt client
 * reuses it. The cache-control rewriter forces cached answers when no network is available.
 */
package com.ixvafen.base.net;

import android.util.Log;

import com.ixvafen.base.config.AppContextHolder;
import com.ixvafen.base.utils.KbxxNetUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private OkHttpClient sOkHttpClient = null;
    private Cache sCache = null;

    /**
     * The instance is created when this holder class is first used, that is, on the first
     * getInstance call.
     */
    public static class OkHttpUtilsBinder {
        final static OkHttpUtils okHttp = new OkHttpUtils();

        private OkHttpUtilsBinder() {
        }
    }

    public static OkHttpUtils getInstance() {
        return OkHttpUtilsBinder.okHttp;
    }

    /**
     * Built under the class lock; 1024 * 1024 * 100 is 104857600 bytes.
     */
    public OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            synchronized (OkHttpUtils.class) {
                //设置缓存
                if (sCache == null) {
                    sCache = new Cache(new File(AppContextHolder.get().getCacheDir(), "HttpCache"),
                            1024 * 1024 * 100L);
                }
                Cache cache = sCache;
                // Application interceptors run in the order added, so LogInterceptor sees the
                // request after the cache rewriter, common-param and domain interceptors have
                // changed it. The rewriter is also registered as a network interceptor.
                if (sOkHttpClient == null) {
                    // 生成并设置OkHttpClient
                    sOkHttpClient = new OkHttpClient
                            .Builder()
                            .cache(cache)
                            .connectTimeout(5, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.MINUTES)
                            .retryOnConnectionFailure(false)
                            .followRedirects(false)
                            .followSslRedirects(false)
                            .connectionPool(new ConnectionPool(5, 1, TimeUnit.MINUTES))
                            .addInterceptor(mRewriteCacheControlInterceptor)
                            .addInterceptor(new CommonRequestParamInterceptor())
                            .addInterceptor(new KbxxDomainInterceptor())
                            .addNetworkInterceptor(mRewriteCacheControlInterceptor)
                            .addInterceptor(new LogInterceptor())
                            .build();
                }
            }
        }
        return sOkHttpClient;
    }

    /**
     * Drops the reference and evicts the old client's idle connections; the next getOkHttpClient
     * builds a new client on the same cache. RetrofitUtils
     * keeps the old client until resetRetrofit.
     */
    public void resetOkHttpClient() {
        OkHttpClient old = sOkHttpClient;
        sOkHttpClient = null;
        if (old != null) {
            old.connectionPool().evictAll();
        }
    }

    private OkHttpUtils() {
    }

    /**
     * 172800 seconds, or two days of staleness allowed for offline cache reads.
     */
    private final static long CACHE_STALE_SEC = 60 * 60 * 24 * 2;
    private final Interceptor mRewriteCacheControlInterceptor = chain -> {
        Request request = chain.request();
        if (!KbxxNetUtil.isNetworkAvailable(AppContextHolder.get())) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
            Log.e("无网络连接：", "------->");
        }
        Response originalResponse = chain.proceed(request);
        if (KbxxNetUtil.isNetworkAvailable(AppContextHolder.get())) {
            String cacheControl = request.cacheControl().toString();
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        } else {
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + CACHE_STALE_SEC)
                    .removeHeader("Pragma")
                    .build();
        }
    };
}
