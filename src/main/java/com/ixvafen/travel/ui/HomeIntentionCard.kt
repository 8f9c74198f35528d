/*
 * Builds a tappable card for one roadbook: a rounded cover, a three-line text column and a
 * trailing arrow icon. Each bind call removes and rebuilds every child, so a card can be rebound
 * to another book with nothing left over. The title bolds the formatted date range, and the third
 * line joins the member index, when there is one, with a localized status. The card carries one
 * spoken description built from the destination.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixvafen.travel.R.string as StringIds
import com.ixvafen.base.ui.R
import com.ixvafen.travel.data.TravelModels.Roadbook

/**
 * coverLoader receives the cover ImageView and the media id, and defaults to RoadbookCoverLoader.
 */
class HomeIntentionCard @JvmOverloads constructor(
    context: Context,
    private val coverLoader: (ImageView, String) -> Unit = { imageView, mediaId -> RoadbookCoverLoader.loadCover(imageView, mediaId) }
) : LinearLayout(context) {
    private val theme = LayoutFactory(context)
    fun bind(book: Roadbook, open: () -> Unit) {
        removeAllViews(); orientation = HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
        setPadding(theme.dp(12), theme.dp(12), theme.dp(12), theme.dp(12)); minimumHeight = theme.dp(100)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { bottomMargin = theme.dp(12) }
        val divider = theme.createGradientBackground(radius = 14)
        divider.setStroke(theme.dp(1), theme.resolveColor(R.color.tx_outline))
        // The stroked shape is the ripple's content, and a second unstroked shape with the same
        // radius is its mask, so the ripple stays inside the rounded corners.
        background = RippleDrawable(ColorStateList.valueOf(theme.resolveColor(R.color.tx_ripple)), divider, theme.createGradientBackground(radius = 14))
        isFocusable = true; setOnClickListener { open() }
        contentDescription = context.getString(StringIds.intentionCardDescription, book.destination.orEmpty())
        // A null cover_media_id is passed on as an empty id.
        val cover = ImageView(context); coverLoader(cover, book.cover_media_id ?: "")
        cover.background = theme.createRoundedBackground(R.color.tx_surface_selected, 12); cover.clipToOutline = true
        cover.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        addView(cover, LayoutParams(theme.dp(72), theme.dp(76)))
        // When formatDateRange returns null, the undecided-date string takes the place of the
        // range in the title.
        val range = TravelDateFormatter.formatDateRange(book.start_date, book.end_date) ?: context.getString(StringIds.dateRangeUndecided)
        val action = context.getString(StringIds.intentionTitle, book.destination.orEmpty(), range)
        val title = SpannableString(action).apply {
            // The code finds the range at its first occurrence in the formatted title. If the
            // localized template does not contain the range word for word, start is -1 and the
            // title stays plain.
            val start = action.indexOf(range)
            if (start >= 0) setSpan(StyleSpan(android.graphics.Typeface.BOLD), start, start + range.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Any status other than the five listed values maps to the generic status string.
        val status = when (book.status) {
            "recruiting" -> StringIds.roadbookStatusRecruiting; "ongoing" -> StringIds.roadbookStatusOngoing; "full" -> StringIds.roadbookStatusFull; "ended" -> StringIds.roadbookStatusEnded; "cancelled" -> StringIds.roadbookStatusCancelled
            else -> StringIds.roadbookStatusOther
        }
        val statusText = context.getString(status)
        // With a member index, the line shows the members together with the status; without one,
        // it uses the status-only string.
        val member = TravelDateFormatter.getMemberIndex(book)?.let { context.getString(StringIds.intentionMembersStatus, it, statusText) } ?: context.getString(StringIds.intentionStatus, statusText)
        val text = theme.createLayout(); text.addView(theme.createTextView(context.getString(StringIds.intentionHeader), 12f, singleLine = true).apply {
            includeFontPadding = false; setTextColor(theme.resolveColor(R.color.tx_text_hint)); minimumHeight = theme.dp(20); setPadding(0, theme.dp(3), 0, 0)
        })
        text.addView(theme.createTextView("", 16f, bold = true).apply {
            setText(title); includeFontPadding = false; minimumHeight = theme.dp(20); setPadding(0, theme.dp(3), 0, 0)
        })
        text.addView(theme.createTextView(member, 12f).apply {
            includeFontPadding = false; setTextColor(theme.resolveColor(R.color.tx_primary)); minimumHeight = theme.dp(20); setPadding(0, theme.dp(4), 0, 0)
        })
        // Zero width with weight 1 gives the text column all the space left between the 72dp cover
        // and the 16dp arrow.
        addView(text, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = theme.dp(12); marginEnd = theme.dp(8) })
        addView(ImageView(context).apply {
            // The back icon is rotated 180 degrees so it points the opposite way.
            setImageResource(R.drawable.np_ic_back); rotation = 180f; setColorFilter(theme.resolveColor(R.color.tx_text_hint))
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }, LayoutParams(theme.dp(16), theme.dp(16)))
    }
}
