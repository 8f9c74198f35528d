/*
 * Wraps text in a span that fixes line heights scaled by a factor. Lines of text get a scaled 22px
 * minimum, and lines holding only line breaks get an exact scaled 12px.
 */
package com.ixvafen.travel.ui

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LineHeightSpan
import kotlin.math.roundToInt

object TextSpanFactory {
    fun createSpannable(value: String, scale: Float): CharSequence {
        val spannable = SpannableString(value)
        // Empty text is returned without a span, since no range exists to cover.
        if (spannable.isEmpty()) return spannable
        spannable.setSpan(
            ScaledLineHeightSpan(scale),
            0,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        return spannable
    }

    private class ScaledLineHeightSpan(private val scale: Float) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            v: Int,
            fm: Paint.FontMetricsInt,
        ) {
            // Lines made only of line breaks get a smaller fixed height.
            val breakOnly = (start until end).all { text[it] == '\n' || text[it] == '\r' }
            // With scale 1.5, break-only lines target 33 rounded to 33, and text lines target 22 ×
            // 1.5 = 33.
            val target = ((if (breakOnly) 12f else 22f) * scale).roundToInt()
            // Text lines never shrink below the font's own height: ascent -20 and descent 5 give
            // 25, which beats a target of 22. Break-only lines take the target exactly.
            val height = if (breakOnly) target else target.coerceAtLeast(fm.descent - fm.ascent)
            // Only descent moves, so all extra or removed space falls below the baseline.
            fm.descent = fm.ascent + height
        }
    }
}
