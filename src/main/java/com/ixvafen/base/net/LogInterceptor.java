/*
 * Logs each OkHttp call's request line, headers, body preview and response or failure to a
 * session-aware sink, tied to the login identity read when the call starts. The identity supplier
 * is queried again before every log write and before bodies are read, so a call begun under one
 * session writes nothing after a switch. Headers with credential-like names are masked, other text
 * goes through SensitiveDataRedactor and is cut to fixed limits, and bodies print only when
 * declared small, textual and replayable. Logging errors are swallowed; only the call's own
 * failure reaches the caller.
 */
package com.ixvafen.base.net;

import android.util.Log;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.diagnostics.Diagnostics;
import com.ixvafen.base.diagnostics.SensitiveDataRedactor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * OkHttp 会话级诊断日志拦截器。
 *
 * <p>请求头中的敏感字段会被打码，其余内容经脱敏后截断记录。</p>
 */
@SuppressWarnings("WeakerAccess")
public final class LogInterceptor implements Interceptor {

    /**
     * A 65536-byte cap. Bodies with an unknown length (-1) or a larger declared length are not
     * printed, and the same cap bounds peekBody and the guarded request sink.
     */
    private static final long MAX_BODY_BYTES = 64L * 1024L;
    /**
     * A character cap applied after redaction; longer text keeps its first 4096 chars plus a
     * marker.
     */
    private static final int MAX_BODY_CHARS = 4096;

    private final SessionLogger logger;
    private final Supplier<Identity> identitySource;
    private final boolean enforceRequestToken;

    /**
     * Entries go to the Diagnostics queue under the uid (empty when null) and to Logcat with tag
     * OkHttp. The identity comes from KbxxConfig, and the header token check is on.
     */
    public LogInterceptor() {
        this(
                (identity, message) -> {
                    String uid = identity.uid;
                    Diagnostics.enqueueLog(uid != null ? uid : "", "I", "OkHttp", message);
                    Log.i("OkHttp", message);
                },
                () -> new Identity(
                        KbxxConfig.getInstance().getUid(),
                        KbxxConfig.getInstance().getToken()
                ),
                true
        );
    }

    /**
     * The identity here is a fixed uid with an empty token, so every call is logged to the plain
     * Logger.
     */
    public LogInterceptor(Logger logger) {
        this(logger, () -> "test-identity");
    }

    /**
     * A null uid yields a null identity, which skips logging for that call. The token is always
     * empty, so the header token check is off.
     */
    public LogInterceptor(Logger logger, Supplier<String> uidSupplier) {
        this(
                (identity, message) -> logger.log(message),
                () -> {
                    String uid = uidSupplier.get();
                    return uid == null ? null : new Identity(uid, "");
                },
                false
        );
    }

    /** 以 uid 和 token 共同作为登录态，并校验请求头中的 token。 */
    public LogInterceptor(Logger logger, Supplier<String> uidSupplier,
                          Supplier<String> tokenSupplier) {
        this(
                (identity, message) -> logger.log(message),
                () -> new Identity(uidSupplier.get(), tokenSupplier.get()),
                true
        );
    }

    private LogInterceptor(SessionLogger logger, Supplier<Identity> identitySource,
                           boolean enforceRequestToken) {
        this.logger = logger;
        this.identitySource = identitySource;
        this.enforceRequestToken = enforceRequestToken;
    }

    /**
     * Any exception from the supplier becomes null, so a broken identity source disables logging
     * instead of failing the request.
     */
    private Identity currentIdentity() {
        try {
            return identitySource.get();
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Identity identity = currentIdentity();
        if (identity == null) {
            return chain.proceed(request);
        }
        String requestToken = request.header("token");
        // Example: current token "a" and header "b" mean another session's request, which is not
        // logged. A missing or empty header is logged.
        if (enforceRequestToken && requestToken != null && !requestToken.isEmpty()
                && !requestToken.equals(identity.token)) {
            return chain.proceed(request);
        }
        long start = System.nanoTime();
        safeLog(identity, "--> " + request.method() + " " + request.url());
        try {
            // This is checked again because the session may have changed since the request line
            // was written, and no body preview should be taken for a new session.
            if (sameIdentity(identity)) {
                safeLog(identity, "入参 " + describeRequest(request));
            }
        } catch (Exception ignored) {
            safeLog(identity, "入参 <日志读取失败>");
        }

        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException | RuntimeException exception) {
            // Only the encoded path goes into this entry, not the query. The exception is rethrown
            // unchanged after logging.
            String description = chain.call().isCanceled() ? "请求已取消" : "请求失败";
            safeLog(identity, "<-- " + description
                    + " (" + elapsed(start) + "ms) "
                    + request.method() + " " + request.url().encodedPath()
                    + " " + exception.getClass().getSimpleName()
                    + ": " + exception.getMessage());
            throw exception;
        }
        // If the session changed during the call, the response is returned without its body being
        // read or logged.
        if (!sameIdentity(identity)) {
            return response;
        }
        String responseBody;
        try {
            responseBody = describeResponse(response);
        } catch (Exception ignored) {
            responseBody = "<日志读取失败>";
        }
        safeLog(identity, "<-- " + response.code() + " " + response.message()
                + " (" + elapsed(start) + "ms) " + responseBody);
        return response;
    }

    /**
     * Builds "headers=[a=1, b=2] body=...". Because "headers=[" is 9 chars, a separator is added
     * only from the second header on. Names are matched case-insensitively by substring, so
     * X-Api-Key is masked via "key"; other values are redacted and cut to 120 chars.
     * request.header gives the last value of a repeated header.
     */
    private String describeRequest(Request request) throws IOException {
        StringBuilder builder = new StringBuilder("headers=[");
        for (String name : request.headers().names()) {
            if (builder.length() > 9) {
                builder.append(", ");
            }
            String key = name.toLowerCase(Locale.ROOT);
            String rawValue = request.header(name);
            boolean sensitiveHeader = key.contains("token")
                    || key.contains("password")
                    || key.contains("secret")
                    || key.contains("authorization")
                    || key.contains("cookie")
                    || key.contains("key");
            String value = sensitiveHeader ? "██" : shorten(sanitize(rawValue), 120);
            builder.append(name).append('=').append(value);
        }
        builder.append(']');
        if (request.body() != null) {
            builder.append(" body=").append(requestBodyText(request));
        }
        return builder.toString();
    }

    /**
     * Only printable bodies with a known length up to the cap are printed, so chunked bodies
     * report bytes=-1. peekBody copies bytes without consuming the original, so the caller still
     * reads the full response, and the copy is closed in finally.
     */
    private String describeResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return "";
        }
        long bytes = body.contentLength();
        if (!isPrintable(body.contentType())
                || bytes < 0L || bytes > MAX_BODY_BYTES) {
            return "<响应体未打印，bytes=" + bytes + '>';
        }
        ResponseBody peeked = response.peekBody(MAX_BODY_BYTES);
        try {
            return shorten(sanitize(peeked.string()), MAX_BODY_CHARS);
        } finally {
            peeked.close();
        }
    }

    /**
     * The checks run before any write: diagnostic-log uploads, then duplex and one-shot bodies
     * that writeTo would consume, then multipart and non-text types, then the declared length. If
     * a body writes more than the cap despite a small declared length, the guard's IOException
     * reaches intercept, which logs the failure placeholder. contentType is non-null here because
     * isPrintable rejects null, and its charset falls back to UTF-8.
     */
    private String requestBodyText(Request request) throws IOException {
        RequestBody body = request.body();
        if (body == null) {
            return "";
        }
        if (request.url().encodedPath().endsWith("/user/diagnostic-logs")) {
            return "<诊断日志包，不重复记录正文>";
        }
        if (body.isDuplex()) {
            return "<双工请求体未打印>";
        }
        if (body.isOneShot()) {
            return "<一次性请求体未打印>";
        }
        MediaType contentType = body.contentType();
        if (body instanceof MultipartBody || !isPrintable(contentType)) {
            return "<文件或二进制请求体未打印>";
        }
        long declaredBytes = body.contentLength();
        if (declaredBytes < 0L || declaredBytes > MAX_BODY_BYTES) {
            return "<请求体未打印，bytes=" + declaredBytes + '>';
        }
        Buffer buffer = new Buffer();
        // 写入超过预览上限时中止，避免请求体实际大小超出声明长度
        BufferedSink sink = Okio.buffer(new ForwardingSink(buffer) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                if (byteCount > MAX_BODY_BYTES - written) {
                    throw new IOException("preview limit");
                }
                written += byteCount;
                super.write(source, byteCount);
            }
        });
        try {
            body.writeTo(sink);
            sink.flush();
            return shorten(sanitize(buffer.readString(
                    contentType.charset(StandardCharsets.UTF_8))), MAX_BODY_CHARS);
        } finally {
            buffer.clear();
        }
    }

    /**
     * Event streams are rejected first because text/event-stream would otherwise pass the text
     * check. Example: application/problem+json passes on "json", while a null type or image/png
     * does not.
     */
    private static boolean isPrintable(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        String subtype = mediaType.subtype().toLowerCase(Locale.ROOT);
        if (subtype.contains("event-stream")) {
            return false;
        }
        return mediaType.type().equalsIgnoreCase("text")
                || subtype.contains("json")
                || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded");
    }

    /**
     * Redacts the message and turns CR and LF into spaces so each entry stays on one line. It
     * writes only if the session is unchanged and swallows any error.
     */
    private void safeLog(Identity identity, String message) {
        try {
            String safe = sanitize(message).replace('\r', ' ').replace('\n', ' ');
            if (sameIdentity(identity)) {
                logger.log(identity, safe);
            }
        } catch (Exception ignored) {
        }
    }

    private boolean sameIdentity(Identity expected) {
        return expected != null && expected.same(currentIdentity());
    }

    private static String sanitize(String value) {
        return SensitiveDataRedactor.redact(value != null ? value : "");
    }

    /**
     * Example: 5000 chars with limit 4096 gives the first 4096 chars plus " <已截断>".
     */
    private static String shorten(String value, int limit) {
        if (value.length() <= limit) {
            return value;
        }
        return value.substring(0, limit) + " <已截断>";
    }

    private static long elapsed(long startedNanos) {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startedNanos);
    }

    /** 不感知会话的日志出口。 */
    public interface Logger {
        void log(String message);
    }

    /** 可感知当前登录会话的日志出口。 */
    public interface SessionLogger {
        void log(Identity identity, String message);
    }

    /** 登录会话身份（uid 与 token）。 */
    public static final class Identity {
        final String uid;
        final String token;

        public Identity(String uid, String token) {
            this.uid = uid;
            this.token = token;
        }

        /**
         * Compares fields allowing nulls: two identities with null uid and null token are the
         * same, and a null other is not.
         */
        public boolean same(Identity other) {
            return other != null && Objects.equals(uid, other.uid)
                    && Objects.equals(token, other.token);
        }
    }
}
