package com.ixvafen.base.entity;

public class GlobalMessage {
    /** 会话列表中文件消息的前缀文字，启动时设置。 */
    public static String fileMsgPrefix = "";
}
