/*
 * Singleton that formats millisecond timestamps in the default time zone and locale. getTimeString
 * and getNewChatTime pick a pattern by comparing the timestamp's calendar day and year with now.
 * getCurrentSeconds truncates toward zero.
 */
package com.ixvafen.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class KbxxTimeUtils {
    private static final KbxxTimeUtils instance = new KbxxTimeUtils();

    private KbxxTimeUtils() {
    }

    public static KbxxTimeUtils getInstance() {
        return instance;
    }

    public long getCurrentMills() {
        return System.currentTimeMillis();
    }

    public long getCurrentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** Message time in milliseconds: HH:mm today, MM-dd HH:mm this year, else yyyy-MM-dd HH:mm. */
    public String getTimeString(long millis) {
        // Same day shows only the time, for example 14:05.
        if (isSameDay(millis)) return format("HH:mm", millis);
        // Timestamps from this year, later dates included, drop the year; any other year shows it
        // in full.
        return format(isSameYear(millis) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", millis);
    }

    /** Conversation-list time in milliseconds: HH:mm today, MM-dd this year, else yyyy-MM-dd. */
    public String getNewChatTime(long millis) {
        if (isSameDay(millis)) return format("HH:mm", millis);
        return format(isSameYear(millis) ? "MM-dd" : "yyyy-MM-dd", millis);
    }

    public String time2DateStr1(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat per call, because instances are not thread-safe and cannot be
        // shared across threads without locking.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static boolean isSameDay(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Both fields are compared, because the same day-of-year in another year is not today.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return Calendar.getInstance().get(Calendar.YEAR) == then.get(Calendar.YEAR);
    }
}
