/*
 * Fetches app config again in the background through the entry pool, with at most one call in
 * flight. Attempts are throttled to one per 30 seconds, and the result is saved only if the call
 * is still current and not cancelled. The active call and lastAttempt are shared state guarded by
 * the class lock. refresh, cancel and finish take that lock, and so does the save inside the
 * callback.
 */
package com.ixvafen.base.net;

import android.content.Context;
import android.os.SystemClock;

import com.ixvafen.base.config.AppContextHolder;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.config.KbxxDomainManager;
import com.ixvafen.base.entity.KbxxAPPConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class KbxxEndpointRecovery {
    /**
     * SystemClock.elapsedRealtime counts milliseconds, so this is 30 seconds.
     */
    private static final long MIN_ATTEMPT_INTERVAL = 30_000L;
    private static Call active;
    /**
     * Starting at minus the interval lets the first refresh pass, since now minus -30000 is at
     * least 30000 whenever now is 0 or more.
     */
    private static long lastAttempt = -MIN_ATTEMPT_INTERVAL;

    private KbxxEndpointRecovery() {
    }

    /**
     * The response callback calls this inside the class lock, so its check agrees with cancel and
     * finish.
     */
    public static Call getActive() {
        return active;
    }

    public static void finishCall(Call call) {
        finish(call);
    }

    public static synchronized void cancel() {
        if (active != null) {
            active.cancel();
        }
        active = null;
    }

    private static synchronized void finish(Call call) {
        // The identity check stops a late callback from an older call from clearing a newer active
        // call.
        if (active == call) {
            active = null;
        }
    }

    public static synchronized void refresh() {
        Context context = AppContextHolder.get();
        long now = SystemClock.elapsedRealtime();
        // Skips the refresh with no context, in local mode, while a call is in flight, within 30
        // seconds of the last attempt, or with no network.
        if (context == null || KbxxDomainManager.isLocal() || active != null
                || now - lastAttempt < MIN_ATTEMPT_INTERVAL
                || !KbxxAppConfigRequests.networkAvailable()) {
            return;
        }
        // This is set before the request is built, so a failure while building still counts toward
        // the throttle.
        lastAttempt = now;
        try {
            String version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            Request request = new Request.Builder()
                    .url(KbxxAppConfigRequests.startupUrl(context.getPackageName(), version))
                    .header("X-Kbxx-Route", "entry")
                    .build();
            // Overrides the builder's 25-second call timeout with 10 seconds for this request.
            active = KbxxAppConfigRequests.startupClientBuilder()
                    .callTimeout(10, TimeUnit.SECONDS)
                    .build()
                    .newCall(request);
            active.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    finishCall(call);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Try-with-resources closes the response on every path, including parse
                    // failures.
                    try (Response ignored = response) {
                        if (response.isSuccessful() && response.body() != null) {
                            KbxxAPPConfig config = KbxxAppConfigParser.parse(
                                    response.body().string());
                            // Throws when no enabled domain is usable; the catch below swallows
                            // it, so that config is never saved.
                            KbxxAppConfigParser.requireBusinessDomains(config);
                            // 仅当该请求仍是当前请求且未取消时保存配置
                            synchronized (KbxxEndpointRecovery.class) {
                                // cancel() sets active to null, so a cancelled or replaced call
                                // fails this check and its config is dropped.
                                if (getActive() == call && !call.isCanceled()) {
                                    KbxxConfig.getInstance().saveAppConfig(config);
                                }
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        // Runs on every outcome, so a later refresh is not blocked by this call.
                        finishCall(call);
                    }
                }
            });
        } catch (Exception e) {
            // Build-time failures, such as package lookup or an IOException from an empty entry
            // pool, clear active, while lastAttempt still holds the throttle.
            active = null;
        }
    }
}
