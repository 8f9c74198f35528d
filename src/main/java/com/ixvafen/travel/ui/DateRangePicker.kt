/*
 * Shows two date dialogs in a row. The first picks a start date within the window from
 * RoadbookForm.computeDateWindow, and its callback opens the second for an end date of up to 365
 * days after that start. Both results reach the caller through selected as yyyy-MM-dd strings.
 * values is only read, to preselect earlier choices.
 */
package com.ixvafen.travel.ui

import android.app.DatePickerDialog
import android.content.Context
import com.ixvafen.travel.R.string as StringIds
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** 系统日历两段式选择开始和结束日期，并通过回调返回结果。 */
internal object DateRangePicker {
    fun showStartDatePicker(
        context: Context,
        values: MutableMap<String, String>,
        rangeText: String?,
        selected: (String, String) -> Unit
    ) {
        // Strict parsing rejects out-of-range parts such as month 13 instead of rolling them over.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { isLenient = false }
        val (startDate, endDate) = RoadbookForm.computeDateWindow(localToday = rangeText)
        val minimum = format.parse(startDate)!!.time
        val maximum = format.parse(endDate)!!.time
        val calendar = Calendar.getInstance().apply {
            // Preselects the saved start date when it is valid, otherwise the window's first day.
            // The result is clamped so the dialog never opens outside its bounds.
            timeInMillis = (parseOptionalDate(format, values["start_date"])?.time ?: minimum).coerceIn(minimum, maximum)
        }
        DatePickerDialog(
            context,
            { _, year, month, day ->
                showEndDatePicker(format, context, values, selected, year, month, day)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).apply {
            setTitle(StringIds.pick_start_date_title)
            datePicker.minDate = minimum
            datePicker.maxDate = maximum
            show()
        }
    }

    private fun showEndDatePicker(
        format: SimpleDateFormat,
        context: Context,
        values: MutableMap<String, String>,
        selected: (String, String) -> Unit,
        year: Int,
        month: Int,
        day: Int
    ) {
        // DatePicker months are 0-based, so month 2 is written as 03.
        val start = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day)
        val minimum = format.parse(start)!!.time
        // The end can't come before the start and may be at most 365 days after it.
        val maximum = Calendar.getInstance().apply {
            timeInMillis = minimum
            add(Calendar.DAY_OF_YEAR, 365)
        }.timeInMillis
        val calendar = Calendar.getInstance().apply {
            timeInMillis = (parseOptionalDate(format, values["end_date"])?.time ?: minimum).coerceIn(minimum, maximum)
        }
        DatePickerDialog(
            context,
            { _, endYear, endMonth, endDay ->
                val end = String.format(Locale.ROOT, "%04d-%02d-%02d", endYear, endMonth + 1, endDay)
                selected(start, end)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).apply {
            setTitle(StringIds.pick_end_date_title)
            datePicker.minDate = minimum
            datePicker.maxDate = maximum
            show()
        }
    }

    /**
     * A stored value is parsed only if TravelDateFormatter accepts it as a one-day range.
     * Otherwise the result is null and the caller falls back to the minimum.
     */
    private fun parseOptionalDate(format: SimpleDateFormat, value: String?): Date? =
        value?.takeIf { TravelDateFormatter.formatDateRange(it, it) != null }?.let(format::parse)
}
