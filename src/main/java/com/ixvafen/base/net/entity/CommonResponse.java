/*
 * Plain response fields pairing a numeric status code with a message text.
 */
package com.ixvafen.base.net.entity;

public class CommonResponse {
    public int status; // 状态码
    public String msg; // 消息提示
}
