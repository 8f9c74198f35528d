/*
 * Converts a Gregorian calendar day into a lunar month and day, Chinese lunar text, an ISO-style
 * week number and a festival list, using Solar and Lunar.
 */
package com.ixvafen.travel.ui

import com.nlf.calendar.Solar
import com.nlf.calendar.util.HolidayUtil
import java.util.Calendar

internal object LunarDayFactory {
    data class Day(
        val lunarMonth: Int,
        val lunarDay: Int,
        val lunarChinese: String,
        val week: Int,
        val festivals: List<String>,
    )

    fun buildDay(date: Calendar): Day {
        val day = Solar.fromYmd(
            date.get(Calendar.YEAR),
            date.get(Calendar.MONTH) + 1,
            date.get(Calendar.DAY_OF_MONTH),
        )
        val lunar = day.lunar
        /**
         * The calendar is cloned so that setting the week rules leaves the caller's calendar
         * unchanged.
         */
        val calendar = date.clone() as Calendar
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.minimalDaysInFirstWeek = 4

        return Day(
            lunarMonth = lunar.getMonth(),
            lunarDay = lunar.getDay(),
            lunarChinese = "${lunar.getMonthInChinese()}月${lunar.getDayInChinese()}",
            week = calendar.get(Calendar.WEEK_OF_YEAR),
            festivals = (listOfNotNull(
                HolidayUtil.getHoliday(
                    day.getYear(),
                    day.getMonth(),
                    day.getDay(),
                )?.takeUnless { it.isWork }?.getName(),
            ) + day.festivals + lunar.festivals)
                .map { if (it == "元旦") "元旦节" else it }
                .distinct(),
        )
    }
}
