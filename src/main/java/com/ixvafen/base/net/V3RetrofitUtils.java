package com.ixvafen.base.net;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

/** 旅行 V3 Retrofit 入口。 */
public final class V3RetrofitUtils {
    private V3RetrofitUtils() {
    }

    public static String baseUrl() {
        return V3Environment.baseUrl();
    }

    /**
     * Builds a new Retrofit on every call.
     */
    public static <T> T createService(Class<T> service) {
        Retrofit isolated = V3Environment.isolatedClient();
        if (isolated != null) {
            return isolated.create(service);
        }
        // Keeps the shared converters and call adapters, and swaps in the v3 base URL and the
        // account-checked call factory.
        Retrofit v3 = RetrofitUtils.getInstance().getRetrofit().newBuilder()
                .baseUrl(baseUrl())
                .callFactory(V3AccountCalls.wrap(OkHttpUtils.getInstance().getOkHttpClient()))
                // Callers update LiveData in their callbacks: answers come on the main thread, as
                // Retrofit does on a device, on any JVM.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return v3.create(service);
    }
}
