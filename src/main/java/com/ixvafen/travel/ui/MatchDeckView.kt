/*
 * Builds one card of a swipeable travel-match deck: up to two stacked cards peeking behind a front
 * card, which shows a cover hero, route and score badges, an owner row, match reasons and tag
 * chips, with a swipe indicator on top. onInterceptTouchEvent claims each gesture on its down
 * event and records the start point, and onTouchEvent then drags and tilts the front card. On
 * release it either snaps the card back (and treats a still touch as a tap that calls open) or
 * animates the card out and reports the swipe direction through choose. The two touch methods
 * share downX/downY, dragging, intercepted and released. busy or released shuts off taps and
 * swipes.
 */
package com.ixvafen.travel.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.material.chip.ChipGroup
import com.ixvafen.base.ui.R
import com.ixvafen.base.ui.components.AvatarView
import com.ixvafen.imapi.entity.KbxxChannel
import com.ixvafen.imapi.entity.KbxxChannelType
import com.ixvafen.travel.data.TravelModels
import com.ixvafen.travel.R.color as TravelColors
import com.ixvafen.travel.R.string as TravelStrings

/**
 * Suppressed because the only constructor takes match data and callbacks, so this view can be
 * built in code but not inflated from layout XML.
 */
@SuppressLint("ViewConstructor")
internal class MatchDeckView(
    context: Context,
    match: TravelModels.Match,
    remaining: Int,
    private val busy: Boolean,
    private val choose: (Int) -> Unit,
    open: () -> Unit,
) : FrameLayout(context) {
    private val ui = LayoutFactory(context)
    private val front = ui.column().apply { tag = "match_front" }
    /**
     * Distance in pixels a pointer must travel before movement counts as a drag rather than a tap;
     * both touch methods compare against it.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent; onTouchEvent measures every dx/dy from this
     * point.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * True once the current gesture has been recognised as a horizontal drag; cleared on down, on
     * reset and on release.
     */
    private var dragging = false
    /**
     * Set when a swipe commits and never cleared here, so from then on clicks, the accessibility
     * action and both touch methods ignore input.
     */
    private var released = false
    /**
     * Marks the gesture as no longer a drag candidate, either after vertical motion past the slop
     * or after resetDrag; cleared again on the next down.
     */
    private var intercepted = false
    /**
     * Assigned at the end of init; resetDrag and onTouchEvent depend on it being set.
     */
    private lateinit var indicator: TextView

    init {
        tag = "match_deck"
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        clipChildren = false
        clipToPadding = false
        // The root takes taps because it claims the whole gesture; onTouchEvent turns a still
        // touch into performClick, which lands here.
        setOnClickListener { if (!busy && !released) open() }
        setPadding(0, 0, 0, ui.dp(18))

        // Stacked cards peeking out behind the front card, farthest first.
        for (level in minOf(remaining - 1, 2) downTo 1) {
            addView(
                View(context).apply {
                    background = ui.roundedFill(R.color.tx_surface, 20)
                    importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                },
                FrameLayout.LayoutParams(-1, -1).apply {
                    // Each level is inset 9dp per side, so level 2 is 18dp narrower on each side
                    // than the front.
                    val offset = level * 9
                    leftMargin = ui.dp(offset)
                    rightMargin = ui.dp(offset)
                    topMargin = ui.dp(level * 2)
                    // Pushing the card down by the same amount as its top margin lets its bottom
                    // edge show below the front card; the 18dp bottom padding and disabled
                    // clipping leave room for it.
                    bottomMargin = -ui.dp(level * 2)
                },
            )
        }

        front.minimumHeight = ui.dp(410)
        front.background = ui.rounded().apply { setStroke(ui.dp(1), ui.color(R.color.tx_outline)) }
        // Clips the hero cover to the front's rounded background shape.
        front.clipToOutline = true
        // Added after the stacked cards and before front, so it draws between them.
        addView(
            View(context).apply {
                background = RoundedCardDrawable(context, 20f, 20f, 9f)
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            },
            FrameLayout.LayoutParams(-1, -1),
        )

        val roadbook = match.roadbook
        val owner = roadbook.owner_name.orEmpty().ifBlank { context.getString(TravelStrings.ownerFallback) }
        val reasons = match.reasons.orEmpty().joinToString(" · ")
            .ifBlank { context.getString(TravelStrings.reasonsFallback) }
        // Member text appears only for a positive capacity with a count from 1 to capacity; for
        // example 3 of 6 uses groupMembers, while 0 members or 7 of 6 falls back.
        val group = if (roadbook.capacity > 0 && roadbook.member_count in 1..roadbook.capacity) {
            context.getString(TravelStrings.groupMembers, roadbook.member_count, roadbook.capacity)
        } else {
            context.getString(TravelStrings.groupFallback)
        }
        // Scores outside 0..100 become null, which selects the fallback label here and a dash in
        // the badge.
        val score = match.score.takeIf { it in 0..100 }
        val scoreText = score?.let { context.getString(TravelStrings.scoreLabel, it) }
            ?: context.getString(TravelStrings.scoreFallback)
        val dates = TravelDateFormatter.formatDateRange(roadbook.start_date, roadbook.end_date)
            ?: context.getString(TravelStrings.datesFallback)

        contentDescription = listOf(roadbook.title.orEmpty(), roadbook.destination.orEmpty(), dates, scoreText)
            .joinToString(", ")

        // Extends the root description with owner, group, reasons and tags, so the focusable front
        // card reads the full details.
        val frontDescription = listOf(contentDescription, owner, group, reasons, roadbook.tags.orEmpty().joinToString(", "))
            .joinToString(", ")
        front.apply {
            isFocusable = true
            isEnabled = !busy
            contentDescription = frontDescription
            setOnClickListener { if (!busy && !released) open() }
            // Relabels the click action with the group text; the handler returns false while busy
            // or released, so the action reports unhandled.
            ViewCompat.replaceAccessibilityAction(
                this,
                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                group,
            ) { _, _ ->
                !busy && !released && performClick()
            }
        }

        // Measures child 2 (the top row) and child 3 (the bottom text) at their natural heights,
        // then fixes the hero at max(196dp, their sum + 24dp). For example, 40dp + 120dp + 24dp =
        // 184dp gives 196dp. This depends on the add order of cover, scrim, top row and text, so
        // reordering the addView calls breaks it.
        val hero = object : FrameLayout(context) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                val childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                measureChildWithMargins(getChildAt(2), widthMeasureSpec, 0, childSpec, 0)
                measureChildWithMargins(getChildAt(3), widthMeasureSpec, 0, childSpec, 0)
                val desired = maxOf(ui.dp(196), getChildAt(2).measuredHeight + getChildAt(3).measuredHeight + ui.dp(24))
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(desired, MeasureSpec.EXACTLY))
            }
        }.apply {
            tag = "match_hero"
            background = ui.roundedFill(R.color.tx_primary, 0)
        }
        val cover = ImageView(context).apply {
            tag = "match_cover"
            scaleType = ImageView.ScaleType.CENTER_CROP
            // Without a cover id no image loads, and the coverMissing line is added to the hero
            // text instead.
            if (!roadbook.cover_media_id.isNullOrBlank()) RoadbookCoverLoader.loadCover(this, roadbook.cover_media_id)
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        hero.addView(cover, FrameLayout.LayoutParams(-1, -1))
        hero.addView(
            View(context).apply {
                background = CardScrimProvider.scrim()
            },
            FrameLayout.LayoutParams(-1, -1),
        )

        val topRow = ui.row().apply {
            isBaselineAligned = false
            setPadding(ui.dp(16), ui.dp(16), ui.dp(16), 0)
            gravity = Gravity.TOP
        }
        val routeLabel = context.getString(TravelStrings.routeDates, roadbook.destination.orEmpty(), dates)
        topRow.addView(
            ui.text(routeLabel, 11.4f).apply {
                tag = "match_route_dates"
                setTextColor(Color.WHITE)
                includeFontPadding = false
                translationY = resources.displayMetrics.density * 1.5f
                val spannable = SpannableString(text)
                // Finds the dates inside the formatted route label so only that part is bolded; if
                // the string resource does not contain them verbatim, the label stays plain.
                val datesStart = spannable.indexOf(dates)
                if (datesStart >= 0) {
                    spannable.setSpan(
                        StyleSpan(android.graphics.Typeface.BOLD),
                        datesStart,
                        datesStart + dates.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
                text = spannable
                background = GradientDrawable().apply {
                    setColor(0x55000000)
                    cornerRadius = ui.dp(24).toFloat()
                }
                setPadding(ui.dp(10), ui.dp(7), ui.dp(10), ui.dp(7))
            },
            LinearLayout.LayoutParams(0, -2, 1f).apply { marginEnd = ui.dp(8) },
        )
        topRow.addView(
            ui.text(score?.let { context.getString(TravelStrings.scoreBadge, it) } ?: "—", 13f, bold = true).apply {
                tag = "match_score"
                setTextColor(ui.color(R.color.tx_primary))
                background = ui.rounded(cornerRadius = 24)
                includeFontPadding = false
                setPadding(ui.dp(10) + 1, ui.dp(7), ui.dp(10) + 1, ui.dp(7))
                contentDescription = scoreText
            },
            LinearLayout.LayoutParams(-2, -2),
        )
        hero.addView(topRow, FrameLayout.LayoutParams(-1, -2, Gravity.TOP))

        val heroText = ui.paddedColumn(16).apply { setPadding(ui.dp(16), ui.dp(16), ui.dp(16), ui.dp(17)) }
        heroText.addView(
            ui.text(roadbook.destination.orEmpty(), 28.3f, bold = true).apply {
                tag = "match_destination"
                setTextColor(Color.WHITE)
                includeFontPadding = false
            },
        )
        heroText.addView(
            ui.text(dates, 12.4f).apply {
                tag = "match_dates"
                setTextColor(Color.WHITE)
                includeFontPadding = false
            },
        )
        if (roadbook.cover_media_id.isNullOrBlank()) {
            heroText.addView(ui.text(context.getString(TravelStrings.coverMissing), 11f).apply { setTextColor(Color.WHITE) })
        }
        hero.addView(heroText, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        front.addView(hero, LinearLayout.LayoutParams(-1, -2))

        front.addView(
            ui.paddedColumn(16).apply {
                val ownerRow = ui.row()
                ownerRow.addView(
                    AvatarView(context).apply {
                        tag = "match_avatar"
                        setTravelAppearance(true)
                        setSize(44f, 16f)
                        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                        // A blank owner uid shows a placeholder built from the owner name;
                        // otherwise a personal channel keyed by the uid is handed to showAvatar.
                        if (roadbook.owner_uid.isNullOrBlank()) {
                            showTravelPlaceholder(owner, 1.toByte())
                        } else {
                            val owner_channel = KbxxChannel().also {
                                it.channelID = roadbook.owner_uid
                                it.channelType = KbxxChannelType.PERSONAL
                                it.channelName = owner
                            }
                            showAvatar(owner_channel)
                        }
                    },
                    LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)),
                )
                ownerRow.addView(
                    ui.column().apply {
                        translationY = ui.dp(1).toFloat()
                        addView(
                            ui.text(owner, 16.3f, bold = true).apply {
                                tag = "match_owner"
                                includeFontPadding = false
                            },
                        )
                        ui.addSpacer(this, 3)
                        addView(
                            ui.text(scoreText, 12.4f, italic = true).apply {
                                tag = "match_owner_score"
                                includeFontPadding = false
                            },
                        )
                    },
                    LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = ui.dp(12) },
                )
                addView(ownerRow)
                ui.addSpacer(this, 12)
                addView(
                    ui.text(reasons, 13.5f, italic = true).apply {
                        tag = "match_reasons"
                        background = ui.roundedFill(TravelColors.reasonsBackground, 14)
                        includeFontPadding = false
                        setPadding(ui.dp(12), ui.dp(12), ui.dp(12), ui.dp(12))
                        breakStrategy = android.text.Layout.BREAK_STRATEGY_BALANCED
                    },
                    LinearLayout.LayoutParams(-2, -2),
                )
                val tags = roadbook.tags.orEmpty()
                // Chips are added only for a non-empty tag list; plain text views are placed in
                // the ChipGroup for its wrapping and spacing.
                if (tags.isNotEmpty()) {
                    ui.addSpacer(this, 10)
                    addView(
                        ChipGroup(context).apply {
                            chipSpacingHorizontal = ui.dp(6)
                            chipSpacingVertical = ui.dp(4)
                            tags.forEach { label ->
                                addView(
                                    ui.text(label, 11.2f).apply {
                                        includeFontPadding = false
                                        background = ui.roundedFill(R.color.tx_surface_selected, 12)
                                        setPadding(ui.dp(8), ui.dp(4) + 1, ui.dp(8), ui.dp(4) + 1)
                                        setTextColor(ui.color(R.color.tx_primary))
                                    },
                                )
                            }
                        },
                    )
                }
            },
        )
        // Added after the stacked cards and the drawable view so it draws above them; the
        // indicator is added last to sit above it.
        addView(front, FrameLayout.LayoutParams(-1, -2))

        indicator = ui.text("", 23f, bold = true).apply {
            tag = "match_indicator"
            alpha = 0f
            background = ui.rounded()
            setPadding(ui.dp(16), ui.dp(8), ui.dp(16), ui.dp(8))
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        addView(
            indicator,
            FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
                topMargin = ui.dp(88)
            },
        )
    }

    /**
     * choose runs only while the view is still attached, because this is reached from an animation
     * end action.
     */
    private fun notifyChoice(choice: Int) {
        if (isAttachedToWindow) choose(choice)
    }

    /**
     * Setting intercepted stops the rest of this gesture from restarting a drag; the card then
     * animates back to rest over 160ms.
     */
    private fun resetDrag() {
        dragging = false
        intercepted = true
        indicator.alpha = 0f
        parent?.requestDisallowInterceptTouchEvent(false)
        front.animate().translationX(0f).rotation(0f).setDuration(160).start()
    }

    /**
     * Stops any snap-back or release animation so it does not keep running on a detached view.
     */
    override fun onDetachedFromWindow() {
        front.animate().cancel()
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (busy || released) return false
        when (event.actionMasked) {
            // Returning true claims the whole gesture, so the rest of it goes to onTouchEvent and
            // children, front included, receive none of it. Blocking the parent keeps a scrolling
            // container from taking the gesture before its direction is known.
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                dragging = false
                intercepted = false
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount != 1) {
                    resetDrag()
                    return false
                }
                if (intercepted) return false
                val dx = event.x - downX
                val dy = event.y - downY
                if (SwipeDetector.isHorizontalDrag(dx, dy, touchSlop)) {
                    dragging = true
                    return true
                }
                if (kotlin.math.abs(dy) > touchSlop) {
                    intercepted = true
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }

    /**
     * Measures front at its unconstrained natural height, then adds padding, including the 18dp
     * bottom. The result, resolved against the parent's spec, becomes an exact height, so the
     * match-parent stacked cards and drawable layer take the same height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildWithMargins(front, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0)
        val desiredHeight = front.measuredHeight + paddingTop + paddingBottom
        val height = resolveSize(desiredHeight, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Still consumes events while busy or released so they do not fall through to views
        // underneath.
        if (busy || released) return true
        val dx = event.x - downX
        val dy = event.y - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Classifies the gesture only once: a horizontal drag past the slop starts
                // dragging, and vertical motion past the slop gives the gesture back to the
                // parent.
                if (!dragging && !intercepted) {
                    if (SwipeDetector.isHorizontalDrag(dx, dy, touchSlop)) {
                        dragging = true
                    } else if (kotlin.math.abs(dy) > touchSlop) {
                        intercepted = true
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                if (dragging) {
                    // Movement is clamped to ±60% of the width and tilt to ±8°, with alpha full at
                    // 28% of the width; coerceAtLeast(1) avoids dividing by zero before layout.
                    // For example, with width 1000 and dx 300, translation is 300, rotation 3.6°
                    // and alpha 1; with dx 100, alpha is about 0.36.
                    front.translationX = dx.coerceIn(-width * 0.6f, width * 0.6f)
                    front.rotation = (dx / width.coerceAtLeast(1) * 12f).coerceIn(-8f, 8f)
                    indicator.setText(if (dx > 0f) TravelStrings.swipeRightLabel else TravelStrings.swipeLeftLabel)
                    indicator.alpha = (kotlin.math.abs(dx) / (width.coerceAtLeast(1) * 0.28f)).coerceIn(0f, 1f)
                }
            }
            MotionEvent.ACTION_UP -> {
                // A non-zero choice is the swipe direction; zero snaps the card back.
                val choice = if (dragging && event.pointerCount == 1) SwipeDetector.direction(dx, dy, width) else 0
                // A tap is a gesture that never dragged or yielded to the parent and ended within
                // the slop of its start point.
                val singleTap = !dragging && !intercepted && kotlin.math.abs(dx) < touchSlop && kotlin.math.abs(dy) < touchSlop
                parent?.requestDisallowInterceptTouchEvent(false)
                dragging = false
                if (choice == 0) {
                    resetDrag()
                    if (singleTap) performClick()
                } else {
                    // released is set before the exit animation so input stays locked during and
                    // after it. With width 1000 and a choice of 1, the card moves 160px and tilts
                    // 3° over 120ms, then reports the choice.
                    released = true
                    front.animate()
                        .translationX(width * choice * 0.16f)
                        .rotation(choice * 3f)
                        .setDuration(120)
                        .withEndAction { notifyChoice(choice) }
                        .start()
                }
            }
            // A second finger or a cancel abandons the drag and returns the card to rest.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> resetDrag()
        }
        return true
    }

    /**
     * Always reports the click as handled; super runs the root click listener that calls open.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }
}
