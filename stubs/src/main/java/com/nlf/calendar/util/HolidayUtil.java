package com.nlf.calendar.util;

import com.nlf.calendar.Solar;

/**
 * Stand-in for the lunar library's HolidayUtil (cn.6tail:lunar is not served): the public holiday
 * on a Gregorian date, computed from the date (New Year, Labour Day, National Day, Qingming by the
 * solar-term formula) and its lunar date (Spring Festival, Dragon Boat, Mid-Autumn); null on other
 * days.
 */
public final class HolidayUtil {
    private HolidayUtil() {
    }

    public static Holiday getHoliday(int year, int month, int day) {
        String name = null;
        if (month == 1 && day == 1) name = "元旦节";
        else if (month == 5 && day == 1) name = "劳动节";
        else if (month == 10 && day == 1) name = "国庆节";
        else if (month == 4 && day == qingming(year)) name = "清明节";
        else {
            for (String festival : Solar.fromYmd(year, month, day).getLunar().getFestivals()) {
                if (festival.equals("春节") || festival.equals("端午节") || festival.equals("中秋节")) name = festival;
            }
        }
        return name == null ? null : new Holiday(name, false);
    }

    // Qingming's April day in the 21st century: [Y * 0.2422 + 4.81] - [Y / 4], Y the year's last two digits.
    private static int qingming(int year) {
        int y = year % 100;
        return (int) (y * 0.2422 + 4.81) - y / 4;
    }
}
