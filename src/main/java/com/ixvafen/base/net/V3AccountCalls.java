/*
 * Wraps an OkHttpClient so each call carries the account identity current when the call is created
 * and is sent with that identity's token. The call fails with an IOException if the account
 * differs at send time or when the response arrives.
 */
package com.ixvafen.base.net;

import com.ixvafen.base.config.KbxxConfig;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** V3 调用在发送前和接收后都校验账号身份。 */
@SuppressWarnings("WeakerAccess")
public final class V3AccountCalls {

    private V3AccountCalls() {
    }

    public static Call.Factory wrap(OkHttpClient client) {
        return wrap(client,
                () -> new Identity(KbxxConfig.getInstance().getUid(),
                        KbxxConfig.getInstance().getToken()));
    }

    /**
     * The derived client uses no HTTP cache. Example: logging out while a response is in flight
     * makes the after-check fail, and the response is closed before the caller sees it.
     */
    public static Call.Factory wrap(OkHttpClient base, Source source) {
        OkHttpClient client = base.newBuilder()
                .cache(null)
                .addInterceptor(chain -> {
                    Identity expected = chain.request().tag(Identity.class);
                    if (expected == null || !expected.same(source.current())) {
                        throw new IOException("旅行请求账号已变化");
                    }
                    Request signed = chain.request().newBuilder()
                            .header("token", expected.token == null ? "" : expected.token)
                            .build();
                    Response response = chain.proceed(signed);
                    if (!expected.same(source.current())) {
                        response.close();
                        throw new IOException("旅行响应账号已变化");
                    }
                    return response;
                })
                .build();
        // The identity is captured when the call is created, not when it runs, so a call made
        // before an account switch fails when executed.
        return request -> client.newCall(request.newBuilder()
                .tag(Identity.class, source.current())
                .build());
    }

    public interface Source {
        Identity current();
    }

    public static final class Identity {
        final String uid;
        final String token;

        public Identity(String uid, String token) {
            this.uid = uid;
            this.token = token;
        }

        public boolean same(Identity other) {
            return other != null && Objects.equals(uid, other.uid)
                    && Objects.equals(token, other.token);
        }
    }
}
