/*
 * Receives Honor push callbacks. Pass-through data messages are only logged by their length. Each
 * non-empty new token is submitted through PushModel with the application's pushBundleID and the
 * channel tag "HONOR".
 */
package com.ixvafen.push.push;

import android.text.TextUtils;
import android.util.Log;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.ixvafen.push.KbxxPushApplication;
import com.ixvafen.push.service.PushModel;

/**
 * 荣耀推送服务
 */
public class HonorPushMessageService extends HonorMessageService {
    private static final String TAG = "HonorPushService";

    @Override
    public void onMessageReceived(HonorPushDataMsg msg) {
        super.onMessageReceived(msg);
        if (msg != null) {
            String data = msg.getData();
            // Only the length is logged, with null data counted as 0, so the payload itself never
            // reaches the log.
            Log.d(TAG, "收到荣耀透传消息，数据长度=" + (data == null ? 0 : data.length()));
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d(TAG, "荣耀推送 token 获取成功，长度=" + (token == null ? 0 : token.length()));

        // Null or empty tokens are dropped. The bundle ID is passed as read, with no fallback to
        // the package name as the HMS service has.
        if (!TextUtils.isEmpty(token)) {
            // 提交给服务器
            PushModel.getInstance().registerDeviceToken(token, KbxxPushApplication.getInstance().pushBundleID, "HONOR");
        }
    }
}
