/*
 * Checks and formats travel date strings in yyyy-MM-dd form, and derives a member index from a
 * roadbook's counts.
 */
package com.ixvafen.travel.ui

import com.ixvafen.travel.data.TravelModels.Roadbook
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object TravelDateFormatter {

    fun getMemberIndex(book: Roadbook): Int? {
        // E.g. capacity 4 and member_count 4 gives 3; a count of 0, or one above capacity, gives
        // null.
        return if (book.capacity <= 0 || book.member_count !in 1..book.capacity) {
            null
        } else {
            book.member_count - 1
        }
    }

    fun formatDateRange(start: String?, end: String?): String? {
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply {
            isLenient = false
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // Plain string comparison orders these dates correctly because the format is fixed-width.
        if (!start.isValidDate(formatter) || !end.isValidDate(formatter) || start!! > end!!) {
            return null
        }

        // The year is shown on both ends only when the two years differ; month 03 and day 07 print
        // as 3.7.
        val hasDifferentYear = start.substring(0, 4) != end.substring(0, 4)
        return if (start == end) {
            formatDisplayDate(hasDifferentYear, start)
        } else {
            "${formatDisplayDate(hasDifferentYear, start)} - ${formatDisplayDate(hasDifferentYear, end)}"
        }
    }

    fun formatDisplayDate(includeYear: Boolean, date: String): String {
        val yearPrefix = if (includeYear) date.substring(0, 4) + "." else ""
        val month = date.substring(5, 7).toInt()
        val day = date.substring(8, 10).toInt()
        return "$yearPrefix$month.$day"
    }

    fun String?.isValidDate(
        formatter: SimpleDateFormat,
    ): Boolean {
        if (this == null || !Regex("[0-9]{4}-[0-9]{2}-[0-9]{2}").matches(this)) {
            return false
        }
        val position = ParsePosition(0)
        val parsed = formatter.parse(this, position)
        // Non-lenient parsing rejects impossible values such as month 13, and the index check
        // requires the whole string to be consumed.
        return parsed != null && position.index == length
    }
}
