/*
 * OkHttp interceptor that copies device and app values, and optionally the login token, into the
 * headers of every request it sees. The token is dropped when the interceptor is built with false,
 * or when the request's X-Kbxx-Route header is "entry" or "config". Null or empty values are never
 * sent. The route header itself is left on the request.
 */
package com.ixvafen.base.net;

import android.os.Build;

import com.ixvafen.base.config.AppInfoHolder;
import com.ixvafen.base.config.KbxxConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * 公共请求参数拦截器
 */
public class CommonRequestParamInterceptor implements Interceptor {
    /**
     * This is only an upper limit: even when true, the per-request route check in intercept can
     * still leave the token out.
     */
    private final boolean includeToken;

    public CommonRequestParamInterceptor() {
        // By default the token is included.
        this(true);
    }

    public CommonRequestParamInterceptor(boolean includeToken) {
        this.includeToken = includeToken;
    }

    /**
     * 获取公共请求参数
     */
    private Map<String, String> getCommonParams(boolean includeToken) {
        // A new map is built for every request, so token and app values are read at request time.
        Map<String, String> commonParams = new HashMap<>();
        if (includeToken) {
            commonParams.put("token", KbxxConfig.getInstance().getToken()); // 登录成功获取
        }
        commonParams.put("model", Build.MODEL); // 手机型号
        commonParams.put("manufacturer", manufacturer()); // 手机厂商
        commonParams.put("os", "Android"); // 固定值，operating system，操作系统
        commonParams.put("appid", AppInfoHolder.appID); // 应用ID
        commonParams.put("version", AppInfoHolder.versionName); // 应用的版本号
        commonParams.put("package", AppInfoHolder.packageName); // 获取安装 App 包名
        return commonParams;
    }

    @NotNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // 所有网络请求都是这个
        Request.Builder builder = originalRequest.newBuilder();
        String route = originalRequest.header("X-Kbxx-Route");
        // Example: with includeToken true and route "config", the argument is false, so no token
        // header is added.
        Map<String, String> commonParams = getCommonParams(includeToken
                && !"entry".equals(route)
                && !"config".equals(route));
        // 直接将公共参数添加到请求头中
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            // Null or empty values are skipped; for example, an empty token before login adds no
            // token header.
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                // header() replaces any existing header with the same name instead of adding a
                // second one.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }

    public static String manufacturer() {// 获取手机厂商
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
            // Locale.ROOT keeps the uppercasing the same whatever the device locale is.
            return manufacturer.toUpperCase(Locale.ROOT);
        }
        // Returns "" when the value is null, and intercept then skips that header.
        return "";
    }

}
