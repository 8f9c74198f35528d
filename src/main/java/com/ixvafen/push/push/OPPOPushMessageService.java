/*
 * OPPO compatible data-message callback service that hands each incoming message to its
 * superclass, swapping the given context for the application context.
 */
package com.ixvafen.push.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OPPOPushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {

        super.processMessage(context.getApplicationContext(), dataMessage);
        String appMessage = dataMessage.getContent();

    }

}
