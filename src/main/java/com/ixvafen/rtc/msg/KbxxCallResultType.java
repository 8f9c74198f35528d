/*
 * Integer codes for how a call ended.
 */
package com.ixvafen.rtc.msg;

public class KbxxCallResultType {
    public final static int cancel = 0;//主叫取消
    public final static int hangup = 1;//挂断

    public final static int missed = 2;//未接听
    public final static int refuse = 3;//拒绝

}
