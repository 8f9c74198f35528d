// Stand-in for the Honor push SDK's message service (served by no registry here). It keeps only the
// callbacks the app's service overrides; the vendor's delivery is not rebuilt, a caller invokes them.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {
    public void onMessageReceived(HonorPushDataMsg msg) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
