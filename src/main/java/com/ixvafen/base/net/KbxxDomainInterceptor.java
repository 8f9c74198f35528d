package com.ixvafen.base.net;

import com.ixvafen.base.config.BuildConfig;
import com.ixvafen.base.config.KbxxDomainManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Rebases requests on the placeholder API hosts onto the API pool's current endpoint (in local mode,
 * onto the local API base) and reports the outcome to the pool. Other hosts, and the entry/config
 * routes, pass through unchanged.
 */
public class KbxxDomainInterceptor implements Interceptor {
    private static final List<String> PLACEHOLDER_HOSTS = Arrays.asList(
            "api.service.example", "api.example", "diagnostics.example");

    @NotNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String route = request.header("X-Kbxx-Route");
        HttpUrl original = request.url();
        if ("entry".equals(route) || "config".equals(route) || !PLACEHOLDER_HOSTS.contains(original.host())) {
            return chain.proceed(request);
        }
        String base = KbxxDomainManager.isLocal() ? BuildConfig.API_BASE : KbxxDomainManager.api.current();
        if (base == null) {
            KbxxEndpointRecovery.refresh();
            throw new IOException("服务域名暂时不可用，请稍后重试");
        }
        HttpUrl target = HttpUrl.get(base);
        // https://api.service.example/api/v1/x on base https://host:port/api gives https://host:port/api/v1/x.
        String path = original.encodedPath();
        if (path.startsWith("/api/")) path = path.substring("/api".length());
        HttpUrl url = original.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .encodedPath(target.encodedPath().replaceAll("/+$", "") + path)
                .build();
        Response response;
        try {
            response = chain.proceed(request.newBuilder().url(url).build());
        } catch (IOException e) {
            // A call the caller cancelled says nothing about the endpoint.
            if (!chain.call().isCanceled()) KbxxDomainManager.api.failed(base);
            throw e;
        }
        KbxxDomainManager.api.succeeded(base);
        return response;
    }
}
