/*
 * Draws a home shortcut tile: a tinted icon with an optional number badge at its top-end corner,
 * above a one-line label, on an outlined ripple background. Screen readers skip both the badge and
 * the label. The tile's own contentDescription therefore carries what is spoken, and setBadgeCount
 * and setLabel keep it in step with what is shown.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvafen.travel.R.string as StringIds
import com.ixvafen.base.ui.R

internal class HomeShortcutView(context: Context, private val label: String, icon: Int, action: () -> Unit) : LinearLayout(context) {
    private val theme = LayoutFactory(context)
    private val badgeView: TextView
    private val labelView: TextView
    init {
        orientation = VERTICAL; gravity = Gravity.CENTER_HORIZONTAL
        // Clipping is turned off on the tile and on the icon frame so a badge drawn near their
        // edges is not cut off.
        clipChildren = false; clipToPadding = false
        setPadding(theme.dp(4), theme.dp(10), theme.dp(4), theme.dp(10))
        minimumHeight = theme.dp(72)
        contentDescription = label
        isFocusable = true
        setOnClickListener { action() }
        val shape = theme.createGradientBackground(radius = 14)
        shape.setStroke(theme.dp(1), theme.resolveColor(R.color.tx_outline))
        background = RippleDrawable(ColorStateList.valueOf(theme.resolveColor(R.color.tx_ripple)), shape, null)
        val iconFrame = FrameLayout(context).apply { clipChildren = false; clipToPadding = false }
        iconFrame.addView(ImageView(context).apply {
            setImageResource(icon); setColorFilter(theme.resolveColor(R.color.tx_primary))
            setPadding(theme.dp(4), theme.dp(4), theme.dp(4), theme.dp(4))
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }, FrameLayout.LayoutParams(theme.dp(32), theme.dp(32), Gravity.CENTER))
        badgeView = theme.createTextView("", 10f, bold = true).apply {
            gravity = Gravity.CENTER; includeFontPadding = false
            minWidth = theme.dp(16); minHeight = theme.dp(16); setPadding(theme.dp(3), 0, theme.dp(3), 0)
            setTextColor(theme.resolveColor(R.color.tx_on_primary)); background = theme.createRoundedBackground(R.color.tx_accent, 12)
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO; visibility = GONE
        }
        iconFrame.addView(badgeView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        // The 40dp frame is 8dp wider than the centered 32dp icon, so a badge anchored at the
        // top-end overhangs the icon's right edge by 4dp.
        addView(iconFrame, LayoutParams(theme.dp(40), theme.dp(32)))
        theme.addSpacer(this, 5)
        labelView = theme.createTextView(label, 12f, singleLine = true).apply { gravity = Gravity.CENTER; includeFontPadding = false; importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO }
        addView(labelView)
    }
    fun setBadgeCount(count: Int?) {
        // Null, zero and negative counts all hide the badge. A count of 0 gives GONE, empty text
        // and the secondary label colour, while 3 shows "3" in the accent colour.
        val value = count?.takeIf { it > 0 }
        badgeView.visibility = if (value == null) GONE else VISIBLE
        badgeView.text = value?.toString().orEmpty()
        labelView.setTextColor(theme.resolveColor(if (value == null) R.color.tx_text_secondary else R.color.tx_accent))
        // Without a badge, the description falls back to the current label text; with one, it is
        // built from the count alone through shortcutBadgeDescription.
        contentDescription = if (value == null) labelView.text.toString() else context.getString(StringIds.shortcutBadgeDescription, value)
    }
    /**
     * labelView is hidden from screen readers, so the description must follow the new text unless a badge is showing.
     */
    fun setLabel(value: String) {
        labelView.text = value
        // While a badge shows, the new label reaches the description only on a later setBadgeCount
        // call that hides the badge.
        if (badgeView.visibility != VISIBLE) contentDescription = value
    }
}
