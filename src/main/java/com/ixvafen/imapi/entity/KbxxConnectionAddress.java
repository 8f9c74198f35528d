package com.ixvafen.imapi.entity;

public class KbxxConnectionAddress {

    public String wssUrl;

    // 1：wss，2：ws
    public int connectionType = 1;

    public KbxxConnectionAddress() {
    }

    /**
     * 当前连接地址是否可用（仅看 WSS）。
     */
    public boolean isCurrentValid() {
        // Only the WSS field is checked.
        return isWssValid();
    }

    /**
     * WSS 协议地址是否可用。
     */
    public boolean isWssValid() {
        return wssUrl != null && !wssUrl.isEmpty()
                && (wssUrl.startsWith("wss://") || wssUrl.startsWith("ws://"));
    }

    public KbxxConnectionAddress(String wssUrl) {
        this.wssUrl = wssUrl;
        if (wssUrl != null && wssUrl.startsWith("wss://")) {
            connectionType = 1;
        } else if (wssUrl != null && wssUrl.startsWith("ws://")) {
            connectionType = 2;
        }
    }

    @Override
    public String toString() {
        return "KbxxConnectionAddress{" +
                "wssUrl='" + wssUrl + '\'' +
                ", connectionType=" + connectionType +
                '}';
    }
}
