/*
 * Holds one outgoing message with its resend bookkeeping: whether an ack came back, when it was
 * last sent, how many sends so far, and whether resending is allowed; volatile fields make writes
 * from one thread visible to others.
 */
package com.ixvafen.kongbai.message;

import android.os.SystemClock;

import com.ixvafen.kongbai.protocol.KbxxSendMsg;

/**
 * 描述: 待发送消息体
 */
public class KbxxSendingMsg {
    /**
     * 待发送的消息
     */
    public KbxxSendMsg imSendMsg;


    public volatile boolean ackReceived;

    /**
     * 消息最后一次发送的时间
     */
    public volatile long sendTime;
    /**
     * 消息发送次数
     */
    public volatile int sendCount;

    /**
     * 是否可以重发
     */
    public volatile boolean isCanResend;

    /**
     * 发送确认探针
     */
    public final SendAckProbe ackProbe = new SendAckProbe();

    public KbxxSendingMsg(int sendCount, KbxxSendMsg imSendMsg, boolean isCanResend) {
        this.sendCount = sendCount;
        this.imSendMsg = imSendMsg;
        // elapsedRealtime counts from boot and keeps counting in sleep, so later elapsed-time
        // checks against it are not thrown off by wall-clock changes.
        this.sendTime = SystemClock.elapsedRealtime();
        this.isCanResend = isCanResend;
    }
}
