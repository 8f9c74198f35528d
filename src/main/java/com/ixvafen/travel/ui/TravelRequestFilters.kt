package com.ixvafen.travel.ui

import android.content.Context
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

/**
 * A row of single-choice chips for one request filter (box, kind or status): each chip shows a
 * label and selects its value; the chosen one is filled.
 */
internal class TravelRequestFilters(
    context: Context,
    values: List<Pair<String, String>>,
    selected: String,
    prefix: String,
    enabled: Boolean,
    select: (String) -> Unit,
) : HorizontalScrollView(context) {
    init {
        val ui = LayoutFactory(context)
        isHorizontalScrollBarEnabled = false
        addView(ui.createRowLayout().apply {
            values.forEach { (value, label) ->
                addView(ui.createButton(label, primary = value == selected) { if (value != selected) select(value) }.apply {
                    tag = "${prefix}_$value"
                    isSelected = value == selected
                    isEnabled = enabled
                    textSize = 13f
                    minHeight = ui.dp(36)
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    marginEnd = ui.dp(8)
                })
            }
            setPadding(0, ui.dp(4), 0, ui.dp(4))
            setBackgroundColor(ui.resolveColor(android.R.color.transparent))
        })
    }
}
