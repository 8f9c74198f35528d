// Stand-in for the Huawei push SDK's message service (the vendor SDK is served by no registry here).
// It keeps only the callbacks the app's service overrides; the vendor's own delivery of tokens and
// messages is not rebuilt, so the callbacks run when a caller invokes them.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token, Bundle bundle) {
    }

    public void onTokenError(Exception e) {
    }

    public void onTokenError(Exception e, Bundle bundle) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
