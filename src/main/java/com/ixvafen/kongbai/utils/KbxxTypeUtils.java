/*
 * Singleton helper that encodes strings as UTF-8 bytes for packet writing.
 */
package com.ixvafen.kongbai.utils;

import java.io.UnsupportedEncodingException;

/**
 * 描述: 类型转换工具
 */
public class KbxxTypeUtils {
    private static final KbxxTypeUtils INSTANCE = new KbxxTypeUtils();

    private KbxxTypeUtils() {
    }

    public static KbxxTypeUtils getInstance() {
        return INSTANCE;
    }

    /** 字串按 UTF-8 编码 */
    public byte[] stringToByte(String str) throws UnsupportedEncodingException {
        // A null string throws NullPointerException.
        return str.getBytes("UTF-8");
    }
}
