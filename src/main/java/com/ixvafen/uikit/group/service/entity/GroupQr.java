/*
 * Plain data holder with three public fields: an int day and strings expire and qrcode.
 */
package com.ixvafen.uikit.group.service.entity;

public class GroupQr {
    public int day;
    public String expire;
    public String qrcode;
}
