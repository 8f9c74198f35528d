/*
 * Builds a single day card for 17 February 2026 at 09:00, GMT+08:00, under a zh-CN locale and a
 * Material theme. It then asserts that one text joins the lunar date, the festival and the week
 * number with middle dots.
 */
package com.ixvafen.travel.ui

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class DayCardTest {
    /**
     * Unlike StartScreens.texts, this walk ignores visibility and keeps empty texts; the assertion
     * only needs one exact line to appear somewhere.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun springFestivalDayShowsTheFirstOfTheFirstMonthAndTheFestival() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val parent = LinearLayout(context)
        val day = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")).apply { set(2026, Calendar.FEBRUARY, 17, 9, 0) }
        DayCardBuilder.addDayCard(parent, LayoutFactory(context), day)
        assertTrue(texts(parent).toString(), "农历正月初一 · 春节 · 第 8 周" in texts(parent))
    }
}
