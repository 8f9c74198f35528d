/*
 * Joins a lunar date, any festivals and a week number into one label separated by " · ". Chinese
 * locales get the Chinese lunar text, and other locales get a numeric month and day.
 */
package com.ixvafen.travel.ui

import android.content.Context
import androidx.core.os.ConfigurationCompat
import com.ixvafen.travel.R.array as LayoutIds
import com.ixvafen.travel.R.string as StringIds
import kotlin.math.absoluteValue

internal object DayLabelFormatter {
    fun formatDayLabel(context: Context, day: LunarDayFactory.Day): String {
        val locale = ConfigurationCompat.getLocales(context.resources.configuration).get(0)
        val calendar = if (locale?.language == "zh") {
            context.getString(StringIds.lunarDayZh, day.lunarChinese)
        } else {
            context.getString(
                if (day.lunarMonth < 0) StringIds.lunarMonthNegative else StringIds.lunarMonthPositive,
                day.lunarMonth.absoluteValue,
                day.lunarDay,
            )
        }
        val translations = context.resources.getStringArray(LayoutIds.tertiaryLayout)
        val chineseFestivals = listOf(
            "元旦节",
            "春节",
            "元宵节",
            "劳动节",
            "端午节",
            "中秋节",
            "国庆节",
            "重阳节",
            "除夕",
            "清明节",
        )
        // A known festival name is replaced by the array entry at its index in this list, so both
        // must keep the same order; unknown names pass through as they are.
        val festivals = day.festivals.map { chineseFestivals.indexOf(it).takeIf { index -> index >= 0 }?.let(translations::get) ?: it }
        return buildList {
            add(calendar)
            addAll(festivals)
            add(context.getString(StringIds.weekLabel, day.week))
        }.joinToString(" · ")
    }
}
