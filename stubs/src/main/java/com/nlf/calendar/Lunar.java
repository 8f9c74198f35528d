/*
 * Converts a Gregorian day to its Chinese lunar month and day with ICU's ChineseCalendar at noon
 * in UTC+8, makes a leap month negative, and finds the year's last day by stepping one day ahead.
 */
package com.nlf.calendar;

import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the lunar library's Lunar (cn.6tail:lunar is not served): the Chinese calendar
 * date of a Solar day, computed by ICU's ChineseCalendar in China's time zone. A leap month is
 * negative. Only the members the travel home calls.
 */
public class Lunar {
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final int month;
    private final int day;
    private final boolean lastDayOfYear;

    private Lunar(int month, int day, boolean lastDayOfYear) {
        this.month = month;
        this.day = day;
        this.lastDayOfYear = lastDayOfYear;
    }

    static Lunar fromSolar(Solar solar) {
        ChineseCalendar calendar = at(solar.getYear(), solar.getMonth(), solar.getDay());
        int month = calendar.get(ChineseCalendar.MONTH) + 1;
        boolean leap = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
        calendar.add(ChineseCalendar.DAY_OF_MONTH, 1);
        boolean last = calendar.get(ChineseCalendar.MONTH) == 0 && calendar.get(ChineseCalendar.DAY_OF_MONTH) == 1
                && calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 0;
        return new Lunar(leap ? -month : month, day, last);
    }

    static ChineseCalendar at(int year, int month, int day) {
        TimeZone china = TimeZone.getTimeZone("GMT+08:00");
        android.icu.util.GregorianCalendar solar = new android.icu.util.GregorianCalendar(china);
        solar.clear();
        solar.set(year, month - 1, day, 12, 0, 0);
        ChineseCalendar calendar = new ChineseCalendar(china);
        calendar.setTimeInMillis(solar.getTimeInMillis());
        return calendar;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getMonthInChinese() {
        return (month < 0 ? "闰" : "") + MONTHS[Math.abs(month) - 1];
    }

    public String getDayInChinese() {
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        String tens = day < 10 ? "初" : day < 20 ? "十" : day < 30 ? "廿" : "三十";
        return tens + DIGITS[(day - 1) % 10];
    }

    /** Festivals on a fixed lunar date. */
    public List<String> getFestivals() {
        // This stub lists fewer fixed-date festivals than the lunar library, which also gives 七夕节
        // and 腊八节.
        List<String> names = new ArrayList<>();
        if (month == 1 && day == 1) names.add("春节");
        if (month == 1 && day == 15) names.add("元宵节");
        if (month == 5 && day == 5) names.add("端午节");
        if (month == 8 && day == 15) names.add("中秋节");
        if (month == 9 && day == 9) names.add("重阳节");
        if (month == 12 && lastDayOfYear) names.add("除夕");
        return names;
    }
}
