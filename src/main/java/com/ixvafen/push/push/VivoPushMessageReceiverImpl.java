/*
 * Receives vivo push callbacks. A notification click passes the message's params to
 * TravelPushClick.open with a null content string. Each registration ID received is sent through
 * PushModel with the application's pushBundleID and channel tag "VIVO".
 */
package com.ixvafen.push.push;

import android.content.Context;
import android.util.Log;

import com.ixvafen.push.KbxxPushApplication;
import com.ixvafen.push.TravelPushClick;
import com.ixvafen.push.service.PushModel;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    /**
     * 客户端点击消息的回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {

        super.onNotificationMessageClicked(context, msg);

        if (msg != null) {
            // The boolean returned by open is not used here, whereas the Xiaomi receiver stops
            // early when open reports the click as handled.
            TravelPushClick.open(context, msg.getParams(), null);
        }
    }

    /**
     * 注册成功的回调
     */
    @Override
    public void onReceiveRegId(Context context, String token) {
        super.onReceiveRegId(context, token);

        // Logs only the token's length, 0 for null, not the token itself.
        Log.d("vivoPush", "注册 vivo 推送成功，token 长度=" + (token == null ? 0 : token.length()));

        PushModel.getInstance().registerDeviceToken(token, KbxxPushApplication.getInstance().pushBundleID, "VIVO");
    }
}
