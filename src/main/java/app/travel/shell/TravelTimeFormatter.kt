/*
 * Turns a timestamp in seconds into a short label by comparing its calendar date with a current
 * time in the same zone. nowMillis and zone default to the system clock and zone but can be
 * supplied.
 */
package app.travel.shell

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Formats conversation timestamps: time for today, month and day for this year, full date otherwise. */
object TravelTimeFormatter {

    @JvmStatic
    fun formatTimestamp(timestamp: Long): String =
        formatTimestampIn(timestamp)

    @JvmStatic
    internal fun formatTimestampIn(
        timestamp: Long,
        nowMillis: Long = System.currentTimeMillis(),
        zone: TimeZone = TimeZone.getDefault()
    ): String {
        // Zero, negative values, and values whose conversion to milliseconds would overflow give
        // an empty string.
        if (timestamp <= 0 || timestamp > Long.MAX_VALUE / 1000) return ""

        val message = Calendar.getInstance(zone).apply {
            timeInMillis = timestamp * 1000
        }
        val now = Calendar.getInstance(zone).apply {
            timeInMillis = nowMillis
        }
        // Era and year are compared along with day of year, so the same day of year in a different
        // year gives yyyy-MM-dd.
        val pattern = when {
            message.get(Calendar.ERA) == now.get(Calendar.ERA) &&
                    message.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                    message.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) -> "HH:mm"
            message.get(Calendar.ERA) == now.get(Calendar.ERA) &&
                    message.get(Calendar.YEAR) == now.get(Calendar.YEAR) -> "MM-dd"
            else -> "yyyy-MM-dd"
        }
        // Locale.ROOT keeps the output independent of the device locale.
        return SimpleDateFormat(pattern, Locale.ROOT).apply { timeZone = zone }
            .format(Date(message.timeInMillis))
    }
}
