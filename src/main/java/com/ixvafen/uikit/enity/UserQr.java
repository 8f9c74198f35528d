package com.ixvafen.uikit.enity;

/** 我的二维码：data 是二维码里放的内容。 */
public class UserQr {
    public String data;
}
