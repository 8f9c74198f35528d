/*
 * Carries the target channel and the send options of an outgoing message; handlers may change the
 * options object in place.
 */
package com.ixvafen.base.endpoint.entity;

import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxSendOptions;

/** 发送消息前交给 AppRouter 的 "send_message"，可改写 sendOptions。 */
public class KbxxSendMsgMenu {
    public KbxxChannel channel;
    public KbxxSendOptions sendOptions;

    public KbxxSendMsgMenu(KbxxChannel channel, KbxxSendOptions sendOptions) {
        this.channel = channel;
        this.sendOptions = sendOptions;
    }
}
