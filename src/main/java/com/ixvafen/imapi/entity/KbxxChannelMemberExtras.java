/*
 * Holds one string constant, the key "code", for member extras.
 */
package com.ixvafen.imapi.entity;

public class KbxxChannelMemberExtras {
    public static final String KbxxCode = "code";
}
