package com.ixvafen.base.endpoint.entity;

/** 某类消息的配置，由 AppRouter 的 "msg_config" + 消息类型提供。 */
public class MsgConfig {
    public boolean isCanShowPinMenu;

    public MsgConfig(boolean isCanShowPinMenu) {
        this.isCanShowPinMenu = isCanShowPinMenu;
    }
}
