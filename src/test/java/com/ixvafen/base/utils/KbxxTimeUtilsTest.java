/*
 * Tests the three levels of detail in KbxxTimeUtils: the time of today shows as HH:mm, another day
 * of this year as MM-dd (with the clock for messages, without it for conversations), and an
 * earlier year with the full date.
 */
package com.ixvafen.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class KbxxTimeUtilsTest {
    private final KbxxTimeUtils utils = KbxxTimeUtils.getInstance();

    private static long thisYearNotToday() {
        Calendar day = Calendar.getInstance();
        // Picks January 1, or January 2 when today is January 1, so the day is in this year but
        // never today. This is why the patterns accept 01-01 or 01-02.
        day.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1);
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 5);
        return day.getTimeInMillis();
    }

    private static long inYear2001() {
        Calendar day = Calendar.getInstance();
        // Calendar months start at 0, so MARCH prints as 03. The 30 seconds appear only in
        // time2DateStr1's output.
        day.set(2001, Calendar.MARCH, 4, 9, 7, 30);
        return day.getTimeInMillis();
    }

    @Test
    public void messageTimeGrowsWithDistance() {
        assertTrue(utils.getTimeString(System.currentTimeMillis()).matches("\\d{2}:\\d{2}"));
        assertTrue(utils.getTimeString(thisYearNotToday()).matches("01-0[12] 12:05"));
        assertEquals("2001-03-04 09:07", utils.getTimeString(inYear2001()));
    }

    @Test
    public void conversationTimeDropsTheClockForOtherDays() {
        assertTrue(utils.getNewChatTime(System.currentTimeMillis()).matches("\\d{2}:\\d{2}"));
        assertTrue(utils.getNewChatTime(thisYearNotToday()).matches("01-0[12]"));
        assertEquals("2001-03-04", utils.getNewChatTime(inYear2001()));
        assertEquals("2001-03-04 09:07:30", utils.time2DateStr1(inYear2001()));
    }
}
