package com.ixvafen.imapi.msgmodel;

/**
 * 带附件的消息内容：发送前上传 localPath 处的文件，上传后的地址放在 url。
 */
public abstract class KbxxMediaMessageContent extends KbxxMessageContent {
    // 远程地址
    public String url;
    // 本地文件路径
    public String localPath;
}
