/*
 * Holds the parameters for joining an RTC channel, and valid() checks each of them before they are
 * used.
 */
package com.ixvafen.rtc.entity;

/**
 * RTC 加入参数结构。
 */
public final class RtcJoinToken {
  public String token;
  public String app_id;
  public String channel_name;
  public int uid;
  public long expires_at;

  public int protocol = 3;

  /**
   * 验证返回的内容是否正确
   *
   * @return 验证结果
   */
  public boolean valid() {
    if (token == null || token.isEmpty()) return false;
    // The app id must be exactly 32 hexadecimal characters of either case.
    if (app_id == null || !app_id.matches("[a-fA-F0-9]{32}")) return false;
    // The allowed channel name depends on protocol: 3 needs p2p_ plus 48 lowercase hex characters,
    // 1 needs 2 to 32 letters, digits, underscores or hyphens, and any other protocol fails.
    if (channel_name == null ||
        !((protocol == 3 && channel_name.matches("p2p_[a-f0-9]{48}")) ||
          (protocol == 1 && channel_name.matches("[A-Za-z0-9_-]{2,32}")))) return false;
    if (uid != 1 && uid != 2) return false;
    // expires_at is in epoch seconds, and an expiry equal to the current second already fails.
    if (expires_at <= System.currentTimeMillis() / 1000L) return false;
    return true;
  }
}
