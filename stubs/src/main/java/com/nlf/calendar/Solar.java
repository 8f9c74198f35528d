package com.nlf.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the lunar library's Solar (cn.6tail:lunar is not served): a Gregorian date with its
 * lunar date and its fixed-date festivals. Only the members the travel home calls.
 */
public class Solar {
    private final int year;
    private final int month;
    private final int day;

    private Solar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static Solar fromYmd(int year, int month, int day) {
        return new Solar(year, month, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public Lunar getLunar() {
        return Lunar.fromSolar(this);
    }

    /** Festivals on a fixed Gregorian date. */
    public List<String> getFestivals() {
        List<String> names = new ArrayList<>();
        if (month == 1 && day == 1) names.add("元旦");
        if (month == 5 && day == 1) names.add("劳动节");
        if (month == 10 && day == 1) names.add("国庆节");
        return names;
    }
}
