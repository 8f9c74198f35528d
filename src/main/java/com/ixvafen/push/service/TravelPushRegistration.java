/*
 * Registers a device push token with the legacy endpoint, then enables travel push on the v3 base
 * URL, through a per-call copy of the shared OkHttp client that sends the requested credential.
 * Each phase makes up to three attempts, retrying only timeouts, rate limits, server errors and
 * I/O failures. Around every step the identity source is compared with the requested identity, and
 * a mismatch ends the call as SUPERSEDED.
 */
package com.ixvafen.push.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.LogInterceptor;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public final class TravelPushRegistration {
    public interface DeviceApi {
        @POST("user/device_token")
        Call<DeviceResponse> register(@Body JSONObject body);
    }

    public interface CapabilityApi {
        @PUT("user/travel-push")
        Call<CapabilityResponse> enable(@Body JSONObject body);
    }

    public static final class DeviceResponse {
        public int status;
        public String registration_id;
    }

    public static final class CapabilityResponse {
        public int version;
        public Boolean enabled;
        public String registration_id;
        public Integer native_scheme_version;
    }

    /**
     * ENABLED needs both phases confirmed, LEGACY_ONLY means only the device step succeeded,
     * SUPERSEDED means the identity changed, and FAILED covers the rest.
     */
    public enum Result { ENABLED, LEGACY_ONLY, SUPERSEDED, FAILED }

    public static final class Identity {
        final String uid;
        final String credential;

        public Identity(String uid, String credential) {
            this.uid = uid;
            this.credential = credential;
        }

        public boolean same(Identity other) {
            return other != null
                    && Objects.equals(uid, other.uid)
                    && Objects.equals(credential, other.credential);
        }

        public boolean valid() {
            return uid != null && !uid.isEmpty()
                    && credential != null && !credential.isEmpty();
        }
    }

    /**
     * Polled repeatedly during register, so it must reflect the session as it is now.
     */
    public interface IdentitySource { Identity current(); }

    /**
     * Called with 1 before the second attempt and with 2 before the third attempt of each phase.
     */
    public interface RetryDelay {
        void await(int attempt) throws InterruptedException;
    }

    private final Retrofit legacy;
    private final String v3Url;
    private final OkHttpClient shared;
    private final IdentitySource identity;
    private final RetryDelay delay;

    public TravelPushRegistration(Retrofit legacy, String v3Url, OkHttpClient shared,
                                  IdentitySource identity, RetryDelay delay) {
        this.legacy = legacy;
        this.v3Url = v3Url;
        this.shared = shared;
        this.identity = identity;
        this.delay = delay;
    }

    /**
     * Timeouts, rate limits and any 5xx are retried, e.g. 503; a 404 or 401 ends the phase.
     */
    private static boolean retryable(int code) {
        return code == 408 || code == 429 || code >= 500 && code < 600;
    }

    /**
     * The requested identity must itself be valid, so an empty uid or token is never current.
     */
    private boolean current(Identity requested) {
        return requested.valid() && requested.same(identity.current());
    }

    private void requireCurrent(Identity requested) throws IOException {
        if (!current(requested)) {
            throw new IOException("Push registration identity changed");
        }
    }

    private static void closeError(Response<?> response) {
        if (response.errorBody() != null) response.errorBody().close();
    }

    public Result register(Identity requested, String deviceToken, String bundleId,
                           String deviceType) {
        // Identity is checked before the inputs, so a stale call reports SUPERSEDED even with bad
        // arguments; a bundle needs two or more dotted segments starting with a letter, so
        // "com.example.app" passes and "app" fails.
        if (!current(requested)) return Result.SUPERSEDED;
        if (deviceToken == null || deviceToken.trim().isEmpty() || deviceToken.length() > 4096
                || bundleId == null || !bundleId.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+")
                || deviceType == null || !deviceType.matches("HMS|HONOR|MI|VIVO|OPPO")) {
            return Result.FAILED;
        }
        // Copies the shared client's settings without changing it, disables caching, redirects and
        // silent connection retries, and caps each call at 15 seconds.
        OkHttpClient.Builder builder = shared.newBuilder().cache(null).followRedirects(false)
                .followSslRedirects(false).retryOnConnectionFailure(false)
                .callTimeout(15, TimeUnit.SECONDS);
        // Drops any LogInterceptor from the copied list so this client does not run it.
        builder.interceptors().removeIf(interceptor -> interceptor instanceof LogInterceptor);
        // Attach the requested credential and drop responses once the identity has changed
        builder.addInterceptor(chain -> {
            requireCurrent(requested);
            okhttp3.Response response = chain.proceed(chain.request().newBuilder()
                    .header("token", requested.credential).build());
            if (!current(requested)) {
                response.close();
                throw new IOException("Push registration identity changed");
            }
            return response;
        });
        OkHttpClient client = builder.build();
        // Both APIs share the derived client; the device API keeps the legacy base URL while the
        // capability API switches to v3Url.
        DeviceApi legacyDevice = legacy.newBuilder().client(client).build().create(DeviceApi.class);
        CapabilityApi capability = legacy.newBuilder().baseUrl(v3Url).client(client).build()
                .create(CapabilityApi.class);
        JSONObject registration = new JSONObject();
        registration.put("device_token", deviceToken);
        registration.put("device_type", deviceType);
        registration.put("bundle_id", bundleId);
        String registrationId = null;
        // Example: attempt 0 gets 503 and loops; attempt 1 waits via await(1), gets a 2xx with
        // status 200 and id "abc", and breaks into the enable phase.
        for (int attempt = 0; attempt < 3; ++attempt) {
            if (!current(requested)) return Result.SUPERSEDED;
            try {
                if (attempt > 0) delay.await(attempt);
                if (!current(requested)) return Result.SUPERSEDED;
                Response<DeviceResponse> register = legacyDevice.register(registration).execute();
                closeError(register);
                DeviceResponse body = register.body();
                if (!current(requested)) return Result.SUPERSEDED;
                if (register.isSuccessful()) {
                    // A successful HTTP reply without body status 200 is a hard failure and is not
                    // retried.
                    if (body == null || body.status != 200) return Result.FAILED;
                    registrationId = body.registration_id;
                    // Ids must be 1 to 40 letters, digits, underscores or hyphens; otherwise the
                    // device is registered but there is nothing to enable.
                    if (registrationId == null || !registrationId.matches("[A-Za-z0-9_-]{1,40}")) {
                        return Result.LEGACY_ONLY;
                    }
                    break;
                }
                if (!retryable(register.code())) return Result.FAILED;
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
                return current(requested) ? Result.FAILED : Result.SUPERSEDED;
            } catch (IOException exception) {
                if (!current(requested)) return Result.SUPERSEDED;
            } catch (RuntimeException exception) {
                return current(requested) ? Result.FAILED : Result.SUPERSEDED;
            }
        }
        if (registrationId == null) return Result.FAILED;

        JSONObject enable = new JSONObject();
        enable.put("version", 3);
        enable.put("registration_id", registrationId);
        enable.put("enabled", true);
        enable.put("native_scheme_version", 1);
        for (int attempt = 0; attempt < 3; ++attempt) {
            if (!current(requested)) return Result.SUPERSEDED;
            try {
                if (attempt > 0) delay.await(attempt);
                if (!current(requested)) return Result.SUPERSEDED;
                Response<CapabilityResponse> response = capability.enable(enable).execute();
                closeError(response);
                CapabilityResponse body = response.body();
                if (!current(requested)) return Result.SUPERSEDED;
                if (response.isSuccessful()) {
                    // The reply must echo version 3, enabled true, the same registration id and
                    // scheme version 1; any other success still counts as LEGACY_ONLY.
                    return body != null && body.version == 3 && Boolean.TRUE.equals(body.enabled)
                            && registrationId.equals(body.registration_id)
                            && Integer.valueOf(1).equals(body.native_scheme_version)
                            ? Result.ENABLED : Result.LEGACY_ONLY;
                }
                // From here on the device is registered, so failures and interrupts degrade to
                // LEGACY_ONLY instead of FAILED.
                if (!retryable(response.code())) return Result.LEGACY_ONLY;
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
                return Result.LEGACY_ONLY;
            } catch (IOException | RuntimeException exception) {
                if (!current(requested)) return Result.SUPERSEDED;
            }
        }
        return Result.LEGACY_ONLY;
    }
}
