/*
 * Holds one lazily built Retrofit over the shared OkHttpClient, with a fixed base URL, FastJson
 * conversion and RxJava3 call adaptation; createService builds service proxies from it.
 */
package com.ixvafen.base.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public class RetrofitUtils {
    private Retrofit retrofit;

    public static class RetrofitUtilsBinder {
        final static RetrofitUtils retrofit = new RetrofitUtils();

        private RetrofitUtilsBinder() {
        }
    }

    public static RetrofitUtils getInstance() {
        return RetrofitUtilsBinder.retrofit;
    }

    public <T> T createService(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * Built under the class lock with whatever client OkHttpUtils returns at that moment.
     */
    public Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (RetrofitUtils.class) {
                // 生成并设置Retrofit
                retrofit = new Retrofit.Builder()
                        .baseUrl("https://api.service.example/api/v1/")
                        .client(OkHttpUtils.getInstance().getOkHttpClient())
                        .addConverterFactory(FastJsonConverterFactory.Companion.create())
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .build();
            }
        }
        return retrofit;
    }

    /**
     * Clearing this makes the next getRetrofit rebuild on the client OkHttpUtils currently
     * returns, so call it after resetOkHttpClient.
     */
    public void resetRetrofit() {
        retrofit = null;
    }

    private RetrofitUtils() {
    }
}
