/*
 * Divides by 1024 until the value is below 1024 or has reached GB. 1536 gives 1.50KB, and 500
 * gives 500B with no decimals. Locale.US keeps a dot as the decimal point, and sizes past GB stay
 * in GB (2048 GB prints 2048.00GB).
 */
package com.ixvafen.base.utils;

import java.util.Locale;

/** 字节数的显示：B、KB、MB、GB，保留两位小数。 */
public final class DataCleanManager {
    private DataCleanManager() {
    }

    public static String getFormatSize(long size) {
        return getFormatSize((double) size);
    }

    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? String.format(Locale.US, "%.0f%s", size, units[0])
                : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}
