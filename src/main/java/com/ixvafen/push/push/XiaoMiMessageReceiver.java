/*
 * Receives Xiaomi push callbacks and keeps the latest registration ID, message content, topic,
 * alias, user account and accept-time window in instance fields. A successful "register" result,
 * arriving through either onReceiveRegisterResult or onCommandResult, submits the registration ID
 * to PushModel under channel "MI" when both it and the application's pushBundleID are non-empty.
 * Notification clicks go first to TravelPushClick.open with the extras and content, and the
 * message is recorded only when open returns false. Arrived notifications and pass-through
 * messages are recorded the same way: the content plus the first non-empty of topic, alias or user
 * account.
 */
package com.ixvafen.push.push;

import android.content.Context;
import android.text.TextUtils;

import com.ixvafen.base.utils.KbxxReader;
import com.ixvafen.push.KbxxPushApplication;
import com.ixvafen.push.TravelPushClick;
import com.ixvafen.push.service.PushModel;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiMessageReceiver extends PushMessageReceiver {

    /**
     * Registration ID taken from the first argument of the latest successful register command.
     */
    private String mRegId;
    private final long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    /**
     * Start and end of the accept-time window, the first and second arguments of a successful
     * accept-time command.
     */
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First argument, or null when the list is null or empty. For example, arguments [id] give
        // cmdArg1 = id and cmdArg2 = null.
        String cmdArg1 = (KbxxReader.isNotEmpty(arguments) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 marks success; any other code leaves mRegId unchanged and
            // registers nothing.
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;

                // Registration needs both values non-empty, so it is skipped while pushBundleID
                // has not been set.
                if (!TextUtils.isEmpty(mRegId) && !TextUtils.isEmpty(KbxxPushApplication.getInstance().pushBundleID)) {

                    // 提交给服务器
                    PushModel.getInstance().registerDeviceToken(mRegId, KbxxPushApplication.getInstance().pushBundleID, "MI");
                }
            }
        }

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        mMessage = miPushMessage.getContent();
        // Only one field is updated, checked in the order topic, alias, user account. A message
        // with both topic and alias set updates only mTopic.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            mUserAccount = miPushMessage.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {

        if (miPushMessage == null) {
            return;
        }

        // 交给外部处理点击跳转，已处理则返回
        boolean handle = TravelPushClick.open(context, miPushMessage.getExtra(), miPushMessage.getContent());
        // A true result means the click was handled externally, so nothing is recorded.
        if (handle) {
            return;
        }

        mMessage = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            mUserAccount = miPushMessage.getUserAccount();
        }

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = (KbxxReader.isNotEmpty(arguments) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Every branch acts only on result code 0. Both alias commands store the first argument in
        // mAlias, and both topic commands store it in mTopic.
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mRegId = cmdArg1;
                if (!TextUtils.isEmpty(mRegId) && !TextUtils.isEmpty(KbxxPushApplication.getInstance().pushBundleID)) {
                    //提交给服务器
                    PushModel.getInstance().registerDeviceToken(mRegId, KbxxPushApplication.getInstance().pushBundleID, "MI");
                }
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }

    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // Same recording rule as arrived notifications: content always, then the first non-empty
        // of topic, alias or user account.
        mMessage = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            mUserAccount = miPushMessage.getUserAccount();
        }
    }
}
