/*
 * Builds one row of a roadbook timeline: a narrow day column on the left and a clickable card on
 * the right with cover, title, dates, destination, owner avatar and a status badge. bind clears
 * the row and rebuilds every child view from a Roadbook, so the same row can be bound again to
 * another book. The open callback runs when the card is clicked. statusText turns status and head
 * counts into a string and feeds both the badge and the card's content description. Cover images
 * go through the injected coverLoader, which defaults to RoadbookCoverLoader.loadCover.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixvafen.base.ui.R
import com.ixvafen.base.ui.components.AvatarView
import com.ixvafen.travel.data.TravelModels.Roadbook

import com.ixvafen.travel.R.color as TravelColors
import com.ixvafen.travel.R.string as TravelStringId

/**
 * coverLoader receives the cover ImageView and the cover media id, which is an empty string when
 * the book has none.
 */
class RoadbookTimelineCard @JvmOverloads constructor(
    context: Context,
    private val coverLoader: (ImageView, String) -> Unit = { view, id ->
        RoadbookCoverLoader.loadCover(view, id)
    },
) : LinearLayout(context) {
    // Supplies the dp conversions, resolved colors, base layouts, spacers and rounded backgrounds
    // used throughout bind.
    private val helper = LayoutFactory(context)

    companion object {
        // For "recruiting", the spots-left text is used only when capacity > 0 and 1 <=
        // member_count < capacity. For example, capacity 6 with 4 members gives statusSpotsLeft
        // with 2. A capacity of 0 or less, fewer than one member, or more members than capacity
        // falls back to plain recruiting. An exactly full group shows statusFull. Any unrecognised
        // status also reads as recruiting.
        fun statusText(context: Context, book: Roadbook): String {
            val resource = when (book.status) {
                "recruiting" -> when {
                    book.capacity <= 0 -> TravelStringId.statusRecruiting
                    book.member_count < 1 -> TravelStringId.statusRecruiting
                    book.member_count > book.capacity -> TravelStringId.statusRecruiting
                    book.member_count == book.capacity -> TravelStringId.statusFull
                    else -> TravelStringId.statusSpotsLeft
                }
                "full" -> TravelStringId.statusFull
                "ongoing" -> TravelStringId.statusOngoing
                "ended" -> TravelStringId.statusEnded
                "cancelled" -> TravelStringId.statusCancelled
                else -> TravelStringId.statusRecruiting
            }
            // Only the spots-left string takes a format argument, the remaining count; all other
            // resources are fetched without arguments.
            return if (resource == TravelStringId.statusSpotsLeft) {
                context.getString(resource, book.capacity - book.member_count)
            } else {
                context.getString(resource)
            }
        }
    }

    fun bind(book: Roadbook, open: () -> Unit) {
        // Without clearing first, a second bind would append a second day column and card beside
        // the first.
        removeAllViews()
        orientation = HORIZONTAL
        gravity = Gravity.TOP
        tag = "roadbook_row_${book.id}"
        // Lets children draw outside their own bounds and the row's padding instead of being cut
        // off there.
        clipChildren = false
        clipToPadding = false
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            // This margin is the vertical gap between consecutive timeline rows.
            bottomMargin = helper.dp(16)
        }
        // Day number for the timeline column; a dash when the start date cannot be formatted.
        val startDay = book.start_date.orEmpty().let { day -> day.takeIf { TravelDateFormatter.formatDateRange(day, day) != null } }?.take(2)?.toIntOrNull()?.toString() ?: "\u2014"
        val dayColumn = helper.createColumnLayout().apply {
            tag = "roadbook_day"
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, helper.dp(6), 0, 0)
        }
        // startDay is the integer value of the first two characters of start_date, so "07" shows
        // as 7. Anything non-numeric there, or a date the formatter rejects, shows the dash.
        val dayNumber = createText(startDay, 13f, bold = true, muted = false).apply {
            tag = "roadbook_day_number"
            gravity = Gravity.CENTER
            setTextColor(helper.resolveColor(R.color.tx_primary))
        }
        dayColumn.addView(dayNumber)
        helper.addSpacer(dayColumn, 4)
        val dayUnit = createText(dayColumn.context.getString(TravelStringId.dayUnit), 10f, bold = false, muted = true).apply {
            tag = "roadbook_day_unit"
            gravity = Gravity.CENTER
        }
        dayColumn.addView(dayUnit)
        val dayLine = View(dayColumn.context).apply {
            tag = "roadbook_day_line"
            setBackgroundColor(helper.resolveColor(R.color.tx_outline))
        }
        // A fixed 48dp line, 1dp wide, hangs under the day label whatever the card's height is.
        val lineHeight = helper.dp(48)
        dayColumn.addView(dayLine, LayoutParams(helper.dp(1), lineHeight).apply { topMargin = helper.dp(8) })
        // Fixed 28dp width, so the day column lines up across every row.
        addView(dayColumn, LayoutParams(helper.dp(28), LayoutParams.WRAP_CONTENT).apply {
            marginEnd = helper.dp(12)
        })
        val card = helper.createPaddedColumn(12).apply {
            tag = "roadbook_card"
            minimumHeight = helper.dp(92)
            // Makes the card reachable by keyboard and accessibility focus, not only by touch.
            isFocusable = true
            val cardShape = helper.createCardShape(radius = 12).apply {
                setStroke(helper.dp(1), helper.resolveColor(R.color.tx_outline))
            }
            // The shadowed rounded card sits under the ripple. The ripple draws the stroked shape
            // as its content and uses the unstroked shape of the same radius as its mask, so the
            // press effect stays inside the rounded corners.
            background = LayerDrawable(arrayOf(
                RoundedCardDrawable(
                    context,
                    radiusDp = 12f,
                    shadowRadiusDp = 4f,
                    shadowOffsetDp = 2f,
                    shadowColorRes = TravelColors.cardShadow,
                ),
                RippleDrawable(
                    ColorStateList.valueOf(helper.resolveColor(R.color.tx_ripple)),
                    cardShape,
                    helper.createCardShape(radius = 12),
                ),
            ))
            setOnClickListener { open() }
        }
        // Falls back to the datesUndecided string whenever the formatter returns null.
        val dateText = TravelDateFormatter.formatDateRange(book.start_date, book.end_date)
            ?: context.getString(TravelStringId.datesUndecided)
        // Blank parts are dropped. If both destination and province are blank, this is an empty
        // string.
        val destination = listOf(book.destination, book.province)
            .filter { !it.isNullOrBlank() }
            .joinToString(" \u00b7 ")
        val owner = book.owner_name.orEmpty().ifBlank { context.getString(TravelStringId.unknownOwner) }
        // Reads the whole card as a single spoken summary. Null or blank entries, such as a
        // missing title, are skipped rather than read as empty commas.
        card.contentDescription = listOf(
            book.title,
            dateText,
            destination,
            owner,
            statusText(context, book),
        ).filter { !it.isNullOrBlank() }.joinToString(", ")
        val header = helper.createRowLayout().apply { gravity = Gravity.TOP }
        val cover = ImageView(header.context).apply {
            tag = "roadbook_cover"
            coverLoader(this, book.cover_media_id.orEmpty())
            background = helper.createRoundedBackground(R.color.tx_surface_selected, 8)
            // Clips the image to the outline of its rounded background.
            clipToOutline = true
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        header.addView(cover, LayoutParams(helper.dp(40), helper.dp(40)))
        val headingColumn = helper.createColumnLayout().apply { setPadding(0, helper.dp(3), 0, 0) }
        val titleRow = helper.createRowLayout()
        val indicator = View(titleRow.context).apply {
            // Checks the raw status only. A recruiting book that is exactly full shows a full
            // badge, but its dot keeps the primary color.
            background = helper.createRoundedBackground(
                if (book.status == "full") R.color.tx_accent else R.color.tx_primary,
                3,
            )
        }
        titleRow.addView(indicator, LayoutParams(helper.dp(6), helper.dp(6)).apply { marginEnd = helper.dp(6) })
        val title = createText(book.title.orEmpty(), 14.4f, bold = true, muted = false).apply {
            tag = "roadbook_title"
            includeFontPadding = false
            // The title is single-line with an end ellipsis only at font scales of 1 or below; at
            // larger scales it may wrap.
            if (context.resources.configuration.fontScale <= 1f) {
                setSingleLine(true)
                ellipsize = TextUtils.TruncateAt.END
            }
        }
        titleRow.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        headingColumn.addView(titleRow)
        helper.addSpacer(headingColumn, 4)
        // Date and destination share one muted line. The date part is never empty, so an empty
        // destination just leaves the date alone.
        val placeLine = listOf(dateText, destination).filter { it.isNotBlank() }.joinToString(" \u00b7 ")
        headingColumn.addView(createText(placeLine, 11.6f, bold = false, muted = true).apply {
            tag = "roadbook_dates"
            includeFontPadding = false
            letterSpacing = 0.01f
            translationX = helper.dp(1).toFloat()
            setTextColor(helper.resolveColor(R.color.tx_text_hint))
        })
        header.addView(headingColumn, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = helper.dp(8)
        })
        card.addView(header)
        helper.addSpacer(card, 8)
        val footer = helper.createRowLayout()
        footer.addView(AvatarView(footer.context).apply {
            setSize(20f, 10f)
            setTravelAppearance(true)
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            // Loads the avatar from owner_uid when present; otherwise a placeholder is built from
            // the owner name, which may be the unknown-owner text.
            if (!book.owner_uid.isNullOrBlank()) {
                showAvatar(book.owner_uid, 1.toByte())
            } else {
                showTravelPlaceholder(owner, 1.toByte())
            }
        }, LayoutParams(helper.dp(20), helper.dp(20)))
        footer.addView(createText(owner, 11f, bold = false, muted = true).apply {
            tag = "roadbook_owner"
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = helper.dp(6)
            marginEnd = helper.dp(6)
        })
        // The badge repeats statusText and is capped at 98dp wide.
        footer.addView(createText(statusText(context, book), 11f, bold = false, muted = true).apply {
            tag = "roadbook_capacity"
            includeFontPadding = false
            gravity = Gravity.CENTER
            maxWidth = helper.dp(98)
            setPadding(helper.dp(7), helper.dp(3), helper.dp(7), helper.dp(3))
            background = helper.createRoundedBackground(TravelColors.badgeBackground, 12)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        card.addView(footer)
        // Zero width with weight 1 gives the card all the width left after the day column and its
        // margin.
        addView(card, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    // Builds the view through helper, then forces the sans-serif family in bold or normal. It
    // resets line spacing to the plain multiplier of 1 with no extra, so every text in the row
    // measures the same way.
    fun createText(value: String, size: Float, bold: Boolean = false, muted: Boolean = false): TextView =
        helper.createTextView(value, size = size, bold = bold, muted = muted).apply {
            typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL)
            includeFontPadding = false
            setLineSpacing(0f, 1f)
        }
}
