/*
 * Displays a post's age as a one-line relative label and re-renders it once a minute while it is
 * on screen. The creation time and the injectable clock both use epoch seconds. Every attach and
 * visibility callback goes through scheduleRefresh. That method cancels the pending refresh and
 * restarts the chain only when the view is attached, its window is visible and it is shown.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.os.ConfigurationCompat
import com.ixvafen.travel.R.plurals as AnimIds
import com.ixvafen.travel.R.string as StringIds
import com.ixvafen.base.ui.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class CommunityTimeView(
    context: Context,
    private val created: Long,
    private val nowSeconds: () -> Long = { System.currentTimeMillis() / 1000 }
) : TextView(context) {
    // Re-renders the relative time once a minute while the view is visible.
    private val refreshTask = object : Runnable {
        override fun run() {
            updateText()
            // The task reposts itself, so the chain ends on its own once any of these three checks
            // fails; only scheduleRefresh starts it again.
            if (isAttachedToWindow && windowVisibility == VISIBLE && isShown) postDelayed(this, 60_000)
        }
    }
    private var refreshScheduled = false
    init {
        tag = "community_card_time"
        textSize = 10.5f
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        val theme = LayoutFactory(context)
        setTextColor(theme.resolveColor(R.color.tx_text_secondary))
        setLineSpacing(theme.dp(3).toFloat(), 1f)
        updateText()
        // Set last so that scheduleRefresh ignores any visibility callback that arrives while the
        // TextView superclass is still constructing, before refreshTask is initialized.
        refreshScheduled = true
    }

    private fun updateText() {
        val time = CommunityTime.formatAge(created, nowSeconds())
        // Uses the first configured locale, and falls back to the JVM default when that list
        // yields nothing.
        val locale = ConfigurationCompat.getLocales(resources.configuration).get(0) ?: Locale.getDefault()
        // created is in seconds, so it is scaled to milliseconds for Date: a post created at
        // 1,700,000,000 gives Date 1,700,000,000,000.
        val absolute = if (time.unit == CommunityTime.Unit.UNKNOWN) "" else SimpleDateFormat("yyyy-MM-dd HH:mm z", locale).format(Date(created * 1000))
        text = when (time.unit) {
            CommunityTime.Unit.UNKNOWN -> ""
            CommunityTime.Unit.NOW -> context.getString(StringIds.timeJustNow)
            CommunityTime.Unit.MINUTES -> resources.getQuantityString(AnimIds.animThird, time.count, time.count)
            CommunityTime.Unit.HOURS -> resources.getQuantityString(AnimIds.animSecond, time.count, time.count)
            CommunityTime.Unit.DAYS -> resources.getQuantityString(AnimIds.animFirst, time.count, time.count)
            CommunityTime.Unit.DATE -> SimpleDateFormat("yyyy-MM-dd", locale).format(Date(created * 1000))
        }
        // An UNKNOWN age clears the description, so no stale text from an earlier render is left
        // behind.
        contentDescription = if (absolute.isEmpty()) null else context.getString(StringIds.timePostedAt, absolute)
    }

    private fun scheduleRefresh() {
        if (!refreshScheduled) return
        // Removing first keeps at most one pending chain when attach and visibility changes arrive
        // close together.
        removeCallbacks(refreshTask)
        if (isAttachedToWindow && windowVisibility == VISIBLE && isShown) refreshTask.run()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleRefresh()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(refreshTask)
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        scheduleRefresh()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        scheduleRefresh()
    }
}
