/*
 * Turns the roadbook editor's field values into a validated TravelModels.Draft, and turns a draft
 * back into field values. buildDraft trims each value, checks the fields in a fixed order and
 * throws on the first failure. Most failures are a plain IllegalArgumentException; money failures
 * are an InvalidField that names the offending key. computeDateWindow and splitTags are public so
 * other code can apply the same date and tag rules. draftToMap joins tags with a full-width comma,
 * which splitTags accepts, so a draft shown in the form parses back to the same tags.
 */
package com.ixvafen.travel.ui

import com.ixvafen.travel.data.TravelModels
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object RoadbookForm {
    /**
     * Field keys paired with their display labels; the linked map keeps them in the order written
     * here.
     */
    val labels: LinkedHashMap<String, String> = linkedMapOf(
        "title" to "路书标题",
        "destination" to "目的地",
        "province" to "省份（选填）",
        "start_date" to "出发日期",
        "end_date" to "结束日期",
        "budget_min" to "人均最低预算（元）",
        "budget_max" to "人均最高预算（元）",
        "capacity" to "小队人数（包含自己）",
        "tags" to "旅行标签（用逗号分隔）",
        "summary" to "行程与同行期待",
    )

    /**
     * Carries the key of the failing field with the message; only parseMoney throws it.
     */
    class InvalidField(
        val field: String,
        message: String,
    ) : IllegalArgumentException(message)

    fun buildDraft(values: Map<String, String>, version: Long, now: Date = Date(), localToday: String? = null): TravelModels.Draft {
        val draft = TravelModels.Draft()
        draft.title = values.value("title")
        // Lengths are counted in code points, so a character outside the BMP (a surrogate pair)
        // counts as one.
        if (draft.title.isEmpty() || draft.title.codePointLength() > 120) {
            throw IllegalArgumentException(TravelEditorText.TITLE_REQUIRED.text())
        }
        draft.destination = values.value("destination")
        if (draft.destination.isEmpty() || draft.destination.codePointLength() > 80) {
            throw IllegalArgumentException(TravelEditorText.DESTINATION_REQUIRED.text())
        }
        draft.province = values.value("province")
        if (draft.province.codePointLength() > 80) {
            throw IllegalArgumentException(TravelEditorText.PROVINCE_LIMIT.text())
        }
        draft.start_date = values.value("start_date")
        draft.end_date = values.value("end_date")
        // The parser is non-lenient, so impossible dates such as 2023-02-30 fail to parse. It uses
        // UTC so the day difference computed below has no daylight-saving shift.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply {
            isLenient = false
            timeZone = TimeZone.getTimeZone("UTC")
        }
        for (date in listOf(draft.start_date, draft.end_date)) {
            // The regex requires zero-padded parts, which lets later checks compare date strings
            // as text in calendar order.
            if (!date.matches(Regex("[0-9]{4}-[0-9]{2}-[0-9]{2}")) || runCatching { formatter.parse(date) }.getOrNull() == null) {
                throw IllegalArgumentException(TravelEditorText.DATE_INVALID.text())
            }
        }
        if (draft.end_date < draft.start_date) {
            throw IllegalArgumentException(TravelEditorText.DATE_ORDER.text())
        }
        val dateWindow = computeDateWindow(now, localToday)
        if (draft.start_date < dateWindow.first || draft.start_date > dateWindow.second) {
            throw IllegalArgumentException(TravelEditorText.DATE_WINDOW.text())
        }
        // The limit is exclusive of 365 days. 2025-01-01 to 2026-01-01 is exactly 365 days and
        // passes; 2024-01-01 to 2025-01-01 is 366 days because of the leap year, and is rejected.
        if ((formatter.parse(draft.end_date)!!.time - formatter.parse(draft.start_date)!!.time) > 365L * 24L * 60L * 60L * 1000L) {
            throw IllegalArgumentException(TravelEditorText.DATE_DURATION.text())
        }
        draft.budget_min = parseMoney(values, "budget_min")
        draft.budget_max = parseMoney(values, "budget_max")
        if (draft.budget_max < draft.budget_min) {
            throw IllegalArgumentException(TravelEditorText.MONEY_ORDER.text())
        }
        // A missing or non-numeric value becomes 0, which the range check then rejects.
        draft.capacity = values.value("capacity").toIntOrNull() ?: 0
        if (draft.capacity !in 2..50) {
            throw IllegalArgumentException(TravelEditorText.CAPACITY.text())
        }
        draft.tags = splitTags(values.value("tags"))
        // The count is taken after splitTags removes duplicates, so repeated tags do not count
        // toward the limit of 8.
        if (draft.tags.size > 8 || draft.tags.any { it.codePointLength() > 20 }) {
            throw IllegalArgumentException(TravelEditorText.TAGS_LIMIT.text())
        }
        draft.summary = values.value("summary")
        if (draft.summary.codePointLength() > 2000) {
            throw IllegalArgumentException(TravelEditorText.SUMMARY_LIMIT.text())
        }
        if (version < 0L) throw IllegalArgumentException(TravelEditorText.VERSION.text())
        draft.version = version
        return draft
    }

    // Allowed start dates: from today (UTC+8, combined with the caller's local date) up to two years ahead.
    fun computeDateWindow(now: Date = Date(), localToday: String? = null): Pair<String, String> {
        // The upper bound is the same date two calendar years ahead in UTC+8. The lower bound is
        // the earlier of the UTC+8 date and localToday, compared as text. This lets a caller whose
        // local date is still the day before pick that date.
        val timeZone = TimeZone.getTimeZone("GMT+08:00")
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { this.timeZone = timeZone }
        val calendar = Calendar.getInstance(timeZone, Locale.ROOT).apply { time = now }
        val today = formatter.format(now)
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 2)
        return minOf(today, localToday ?: today) to formatter.format(calendar.time)
    }

    // Splits on ASCII and full-width commas, dropping blank entries.
    fun splitTags(value: String): List<String> {
        return value.split(',', '，').map { it.trim() }.filter(String::isNotBlank).distinct()
    }

    /**
     * Returns the amount in hundredths: "12.5" becomes 1250. The regex allows up to 7 integer
     * digits, but the cap of 100,000,000 hundredths limits the amount to 1,000,000.00.
     */
    private fun parseMoney(values: Map<String, String>, key: String): Long {
        val text = values.value(key)
        if (!text.matches(Regex("[0-9]{1,7}(\\.[0-9]{1,2})?"))) {
            throw InvalidField(key, TravelEditorText.MONEY_FORMAT.text())
        }
        return BigDecimal(text).movePointRight(2).longValueExact().also {
            if (it > 100_000_000L) throw InvalidField(key, TravelEditorText.MONEY_RANGE.text())
        }
    }

    fun draftToMap(draft: TravelModels.Draft): Map<String, String> = mapOf(
        "title" to draft.title,
        "destination" to draft.destination,
        "province" to draft.province,
        "start_date" to draft.start_date,
        "end_date" to draft.end_date,
        "budget_min" to LayoutFactory.formatMoney(draft.budget_min),
        "budget_max" to LayoutFactory.formatMoney(draft.budget_max),
        "capacity" to draft.capacity.toString(),
        "tags" to draft.tags.orEmpty().joinToString("，"),
        "summary" to draft.summary,
    )

    /**
     * A missing key is read as an empty string, so required fields fail their isEmpty checks
     * instead of throwing on null.
     */
    private fun Map<String, String>.value(key: String): String = get(key).orEmpty().trim()
    private fun String.codePointLength(): Int = codePointCount(0, length)
}
