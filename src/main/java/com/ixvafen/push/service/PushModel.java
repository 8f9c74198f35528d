/*
 * Keeps one shared push model that posts badge counts, registers this device's push token and
 * removes it on logout. registerDeviceToken fills in a vendor tag from the OS when none is given
 * and remembers the latest token per bundle and tag. When logged in, it takes a gate ticket and
 * then runs TravelPushRegistration on a background thread. The ticket blocks duplicate requests
 * and, through the identity source given to the client, lets resetRegistrationSession cancel work
 * in flight.
 */
package com.ixvafen.push.service;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.config.KbxxConstants;
import com.ixvafen.base.net.ICommonListener;
import com.ixvafen.base.net.IRequestResultListener;
import com.ixvafen.base.net.OkHttpUtils;
import com.ixvafen.base.net.RetrofitUtils;
import com.ixvafen.base.net.V3RetrofitUtils;
import com.ixvafen.base.net.entity.CommonResponse;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.push.OsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.rxjava3.core.Observable;

/**
 * Push数据Model
 */
public class PushModel extends KbxxBaseModel {
    public static class PushModelBinder {
        static final PushModel pushModel = new PushModel(null);

        private PushModelBinder() {
        }
    }

    private final PushRegistrationGate registrationGate = new PushRegistrationGate();

    /**
     * Latest token, bundle and tag per bundle:tag key, stored even while logged out so
     * retryPendingRegistrations can replay them.
     */
    private final java.util.Map<String, String[]> pendingTokens = new HashMap<>();
    /**
     * A single daemon thread, so registrations run one at a time in submission order and do not
     * keep the process alive.
     */
    private final ExecutorService registrationWorker = Executors.newSingleThreadExecutor(
            runnable -> {
                Thread thread = new Thread(runnable, "travel-push-registration");
                thread.setDaemon(true);
                return thread;
            });

    private static TravelPushRegistration.Identity currentIdentity() {
        return new TravelPushRegistration.Identity(KbxxConfig.getInstance().getUid(),
                KbxxConfig.getInstance().getToken());
    }

    public PushModel(PushModelConstructorTag tag) {
        this();
    }

    private PushModel() {
    }

    public static PushModel getInstance() {
        return PushModelBinder.pushModel;
    }

    public void registerBadge(int i) {
        // Nothing is sent without a session token; both callbacks are empty, so the outcome is
        // ignored.
        if(TextUtils.isEmpty(KbxxConfig.getInstance().getToken())) return;
        PushService pushService = KbxxBaseModel.createService(PushService.class);
        JSONObject params = new JSONObject();
        params.put("badge", i);
        Observable<CommonResponse> call = pushService.registerBadge(params);
        request(call, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse commonResponse) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * 上传推送数据
     * @param deviceToken token
     * @param bundle bundle
     * @param pushTag 设备类型：HMS，MI，OPPO，VIVO，HONOR
     */
    public void registerDeviceToken(String deviceToken, String bundle,String pushTag) {
        // OS checks run in this order and the first match wins; with no match the tag stays empty
        // and the call returns below.
        String resolvedPushTag = pushTag;
        if(TextUtils.isEmpty(resolvedPushTag)) {
            if(OsUtils.isEmui()) {
                resolvedPushTag = "HMS";
            } else if(OsUtils.isMiui()) {
                resolvedPushTag = "MI";
            } else if(OsUtils.isOppo()) {
                resolvedPushTag = "OPPO";
            } else if(OsUtils.isVivo()) {
                resolvedPushTag = "VIVO";
            } else if(OsUtils.isHonor()) {
                resolvedPushTag = "HONOR";
            }
        }

        // Read once: this uid and token form the gate key, go with the requests and are compared
        // again when the worker finishes.
        TravelPushRegistration.Identity identity = currentIdentity();
        if (TextUtils.isEmpty(deviceToken) || TextUtils.isEmpty(bundle)
                || TextUtils.isEmpty(resolvedPushTag)) return;

        synchronized (pendingTokens) {
            pendingTokens.put(bundle + ":" + resolvedPushTag,
                    new String[]{deviceToken, bundle, resolvedPushTag});
        }
        if (!KbxxConstants.isLogin() || !identity.valid()) return;
        // The legacy base URL is part of the gate key, so a server switch allows a fresh
        // registration of the same token.
        String retrofitIdentity = RetrofitUtils.getInstance().getRetrofit()
                .baseUrl().toString();
        PushRegistrationGate.Ticket ticket = registrationGate.begin(identity.uid,
                identity.credential, retrofitIdentity, bundle, resolvedPushTag, deviceToken);
        // Null means this key is already running or has already succeeded since the last reset.
        if (ticket == null) return;
        // After a reset or completion the ticket is no longer current and the source yields an
        // empty identity, which the client reports as SUPERSEDED; the waits are 1 s before attempt
        // two and 3 s before attempt three.
        TravelPushRegistration client = new TravelPushRegistration(
                RetrofitUtils.getInstance().getRetrofit(), V3RetrofitUtils.baseUrl(),
                OkHttpUtils.getInstance().getOkHttpClient(),
                () -> registrationGate.current(ticket) ? currentIdentity()
                        : new TravelPushRegistration.Identity("", ""),
                attempt -> Thread.sleep(attempt == 1 ? 1000L : 3000L));
        String type = resolvedPushTag;
        registrationWorker.execute(() -> {
            boolean completed = false;
            try {
                TravelPushRegistration.Result result = client.register(
                        identity, deviceToken, bundle, type);
                // Only ENABLED or LEGACY_ONLY under an unchanged identity marks the key done;
                // otherwise the key is freed for a later call.
                completed = identity.same(currentIdentity())
                        && (result == TravelPushRegistration.Result.ENABLED
                        || result == TravelPushRegistration.Result.LEGACY_ONLY);
                Log.d("KbxxPush", "设备及旅行推送登记：" + result.name());
            } catch (RuntimeException exception) {
                Log.w("KbxxPush", "设备及旅行推送登记未完成");
            } finally {
                // In finally so the ticket is released even when register throws.
                registrationGate.complete(ticket, completed);
            }
        });
    }

    public void resetRegistrationSession() {
        registrationGate.reset();
    }

    public void retryPendingRegistrations() {
        java.util.List<String[]> snapshot;
        synchronized (pendingTokens) {
            // Copied under the lock and replayed outside it, since registerDeviceToken locks the
            // map again.
            snapshot = new java.util.ArrayList<>(pendingTokens.values());
        }
        for (String[] token : snapshot) {
            registerDeviceToken(token[0], token[1], token[2]);
        }
    }

    /**
     * 注销推送数据
     */
    public void unRegisterDeviceToken(ICommonListener iCommonListener) {
        // Reset first so registrations still running for this session are superseded at their next
        // identity check, before the token is removed.
        resetRegistrationSession();
        PushService pushService = KbxxBaseModel.createService(PushService.class);
        Observable<CommonResponse> call = pushService.unRegisterAppToken(KbxxConfig.getInstance().getToken());
        request(call, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse commonResponse) {
                iCommonListener.onResult(commonResponse.status, commonResponse.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                iCommonListener.onResult(code, msg);
            }
        });
    }
}
