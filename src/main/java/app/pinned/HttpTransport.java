/*
 * Sends JSON POST requests for the pinned-message cache and turns each reply into a JSONObject or
 * an exception. The constructor derives a stricter client from the one passed in and normalizes
 * the base URL. post checks the session before sending and again once the reply arrives, encodes
 * the body once, and treats a non-2xx code or a "status" field other than 200 as failure. Checked
 * IOExceptions leave post unchecked through sneakyThrow, since the Transport interface declares
 * none.
 */
package app.pinned;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

import org.json.JSONObject;

public final class HttpTransport implements PinnedCache.Transport {

    public final OkHttpClient client;
    public final String baseURL;
    public final PinnedCache.Authenticator authenticator;

    public HttpTransport(
        OkHttpClient client,
        String baseURL,
        PinnedCache.Authenticator authenticator
    ) {

        // OkHttp itself neither retries after a connection failure nor follows redirects, and no
        // response cache is used; a 3xx reply therefore reaches post unchanged and fails the 2xx
        // check there.
        this.client =
            client.newBuilder()
                .retryOnConnectionFailure(
                    false
                )
                .followRedirects(false)
                .followSslRedirects(false)
                .cache(null)
                .build();

        // Guarantees a slash before relative paths: a base ending in "api" plus the path
        // "message/pinned" gives "api/message/pinned".
        this.baseURL = baseURL.endsWith("/")
            ? baseURL
            : baseURL + "/";

        this.authenticator =
            authenticator;

    }

    @Override
    public JSONObject post(
        String path,
        JSONObject body
    ) {

        authenticator.checkSession();

        final byte[] bytes =
            body.toString().getBytes(
                StandardCharsets.UTF_8
            );

        // The bytes are encoded once above, so contentLength always matches what writeTo sends;
        // isOneShot tells OkHttp the body must not be written a second time.
        final RequestBody requestBody =
            new RequestBody() {

                @Override
                public
                MediaType contentType() {
                    return MediaType.parse(
                        "application/json; charset=utf-8"
                    );
                }

                @Override
                public long contentLength() {
                    return bytes.length;
                }

                @Override
                public boolean isOneShot() {
                    return true;
                }

                @Override
                public void writeTo(
                    BufferedSink sink
                ) throws IOException {
                    sink.write(bytes);
                }

            };

        try (
            Response response =
                client.newCall(
                    new Request.Builder()
                        .url(
                            baseURL + path
                        )
                        .post(requestBody)
                        .header(
                            "Cache-Control",
                            "no-store"
                        )
                        .build()
                ).execute()
        ) {

            // A reply that arrives after the login has changed is rejected here, before its body
            // is read.
            authenticator.checkSession();

            // A missing body becomes "", which the JSON parse below rejects, and the error reports
            // the HTTP code.
            final String responseText =
                response.body() == null
                    ? ""
                    : response.body().string();

            final JSONObject json;

            try {
                json =
                    new JSONObject(
                        responseText
                    );
            } catch (Exception error) {
                throw new IOException(
                    "服务器返回无效响应（" +
                        response.code() + "）",
                    error
                );
            }

            // Example: HTTP 200 with {"status":400,"msg":"busy"} throws IOException("busy"); HTTP
            // 500 without "msg" throws the default text containing 500. A reply without "status"
            // passes on a 2xx code alone.
            if (
                !response.isSuccessful() ||
                (
                    json.has("status") &&
                    json.optInt(
                        "status",
                        0
                    ) != 200
                )
            ) {
                throw new IOException(
                    json.optString(
                        "msg",
                        "请求失败（" +
                            response.code() + "）"
                    )
                );
            }

            return json;

        } catch (IOException error) {
            throw sneakyThrow(error);
        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
        Throwable thrown
    ) throws T {
        throw (T) thrown;
    }

}
