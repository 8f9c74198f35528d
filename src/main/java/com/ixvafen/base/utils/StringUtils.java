package com.ixvafen.base.utils;

/**
 * 字符串工具。
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** 去掉全部空白（空格、制表、换行）；null 当作空串 */
    public static String replaceBlank(String str) {
        return str == null ? "" : str.replaceAll("\\s", "");
    }
}
