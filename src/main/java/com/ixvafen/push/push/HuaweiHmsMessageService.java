/*
 * Handles Huawei HMS push callbacks. Data messages are logged by length only. A non-empty new
 * token is registered with PushModel under channel "HMS", using the application's pushBundleID or,
 * when that is empty, this app's package name. Both onTokenError overloads route to one shared
 * logger.
 */
package com.ixvafen.push.push;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.BaseException;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.ixvafen.push.KbxxPushApplication;
import com.ixvafen.push.service.PushModel;

public class HuaweiHmsMessageService extends HmsMessageService {

    /**
     * Logs the exception's simple class name and, for a BaseException, its HMS error code. A null
     * exception gives "unknown" for both, and any other type gives "unknown" for the code.
     */
    private void logTokenError(Exception e) {
        String errorType = e == null ? "unknown" : e.getClass().getSimpleName();
        Object errorCode = e instanceof BaseException ? ((BaseException) e).getErrorCode() : "unknown";
        Log.w("HuaweiPush", "HMS token error=" + errorType + " code=" + errorCode);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String data = remoteMessage.getData();
        Log.d("HuaweiPush", "收到透传消息，数据长度=" + (data == null ? 0 : data.length()));
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        super.onNewToken(token, bundle);

        if (!TextUtils.isEmpty(token)) {
            String pushBundleID = KbxxPushApplication.getInstance().pushBundleID;
            // An empty bundle ID falls back to the package name, so the server always receives
            // some bundle identifier alongside the token.
            if (TextUtils.isEmpty(pushBundleID)) {
                pushBundleID = getApplicationContext().getPackageName();
            }
            PushModel.getInstance().registerDeviceToken(token, pushBundleID, "HMS");
        }
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        logTokenError(e);
    }

    @Override
    public void onTokenError(Exception e, Bundle bundle) {
        super.onTokenError(e, bundle);
        logTokenError(e);
    }
}
