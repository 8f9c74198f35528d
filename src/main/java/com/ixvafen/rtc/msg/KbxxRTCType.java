/*
 * Message type codes for call signalling, filling the contiguous range 9989 to 9999.
 */
package com.ixvafen.rtc.msg;

public class KbxxRTCType {

    public static final int Kbxx_P2P_CALL = 9989;
    public static final int im_video_switch_video = 9990;
    /**
     * SwitchVideoRespondContent stamps its messages with this type.
     */
    public static final int im_video_switch_video_respond = 9991;//音频切视频处理
    public static final int im_video_cancel = 9992;//对应kbxxCallResultType 0 主叫挂断通知
    public static final int im_video_switch_audio = 9993;// 保留
    /**
     * RTCDataContent stamps its messages with this type, in both of its constructors.
     */
    public static final int im_video_call_data = 9994;//传递分辨率等其他信息
    public static final int im_video_call_missed = 9995;//未接听
    public static final int im_video_call_received = 9996;//已接受电话通知,开始连接网络
    public static final int im_video_call_refuse = 9997;//被叫挂断通知
    public static final int im_video_call_accept = 9998;//被叫接听状态
    public static final int im_video_call_hangup = 9999;//对应kbxxCallResultType 1 双方通话中挂断都可走

}
