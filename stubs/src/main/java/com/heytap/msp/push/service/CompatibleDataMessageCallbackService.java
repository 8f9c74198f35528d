// Stand-in for the OPPO (HeyTap) push SDK's data-message service (served by no registry here). It keeps
// only the callback the app's service overrides; the vendor's delivery is not rebuilt.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {
    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
