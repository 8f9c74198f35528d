/*
 * Call request: the call type and the conversation the call starts from.
 */
package com.ixvafen.base.endpoint.entity;

import com.ixvafen.base.msg.IConversationContext;

/** 发起音视频通话的参数（callType 1 为视频）。 */
public class RTCMenu {
    public int callType;
    public IConversationContext iConversationContext;
}
