/*
 * OPPO data-message callback service that adds nothing of its own; processMessage passes the
 * context and message straight to the superclass.
 */
package com.ixvafen.push.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class OPPOAppPushMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
    }

}
