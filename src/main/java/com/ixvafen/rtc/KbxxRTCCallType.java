/*
 * Holds integer constants for the two call kinds, and it cannot be instantiated.
 */
package com.ixvafen.rtc;

public class KbxxRTCCallType {
  private KbxxRTCCallType() {
  }
  public final static int audio = 0;  // 语音通话
  public final static int video = 1;  // 视频通话

}
