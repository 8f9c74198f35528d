/*
 * Builds a new OkHttp client limited to HTTP/1.1, with all other builder settings left at their
 * defaults.
 */
package com.ixvafen.base.image;

import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class UnsafeOkHttpClient {
    public static OkHttpClient getUnsafeOkHttpClient() {

        return new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();
    }
}
