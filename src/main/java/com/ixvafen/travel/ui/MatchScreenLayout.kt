/*
 * Builds the match screen as a vertical stack: a header, a scrolling content column and a bottom
 * dock with three round buttons. Each call to bind stores the given TravelHubModel.State, rebuilds
 * the header and content views from scratch, and keeps or resets the scroll offset depending on
 * whether the top match changed. The dock buttons are created once, and each bind only switches
 * whether they are enabled. Skip and companion taps go through choose, which reads the last bound
 * state, so they do nothing useful until bind has run.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixvafen.travel.R.drawable as DrawableIds
import com.ixvafen.travel.R.string as StringIds
import com.ixvafen.base.ui.R
import com.ixvafen.travel.data.TravelModels.Match

/**
 * Hosts the whole screen; the caller supplies every user reaction through Actions, and this class
 * never changes state itself.
 */
internal class MatchScreenLayout(
    context: Context,
    private val actions: Actions
) : LinearLayout(context) {
    /**
     * Callbacks for user input; choose receives the top match's roadbook id and a direction, which
     * the dock passes as -1 for skip and 1 for companion.
     */
    data class Actions(
        val back: () -> Unit,
        val choose: (String, Int) -> Unit,
        val reset: () -> Unit,
        val refresh: () -> Unit,
        val retry: () -> Unit,
        val details: (String) -> Unit,
        val publish: () -> Unit,
        val progress: () -> Unit
    )

    private val ui = LayoutFactory(context)
    private val header = ui.createPaddedColumn()
    /**
     * The explicit setPadding replaces whatever padding createPaddedColumn applied, giving 16dp
     * sides, 14dp top and 16dp bottom.
     */
    private val content = ui.createPaddedColumn(16).apply {
        setPadding(ui.dp(16), ui.dp(14), ui.dp(16), ui.dp(16))
    }
    /**
     * Tags like this one let tests or callers find views with findViewWithTag, so changing the
     * strings can break those lookups.
     */
    private val scrollView = ui.wrapInScrollView(content).apply {
        tag = "match_scroll"
    }
    /**
     * Routed through the private choose so the state guards there apply to skip as well.
     */
    private val skipButton = createDockButton(
        StringIds.match_skip,
        DrawableIds.skip,
        primary = false,
        name = "match_skip"
    ) {
        choose(-1)
    }
    private val companionButton = createDockButton(
        StringIds.match_companion,
        DrawableIds.companion,
        primary = true,
        name = "match_companion"
    ) {
        choose(1)
    }
    /**
     * Reset calls actions.reset directly with no state guard, so the only thing that blocks it is
     * the disabled state set in bindContent.
     */
    private val resetButton = createDockButton(
        StringIds.match_reset,
        DrawableIds.reset,
        primary = false,
        name = "match_reset",
        action = actions.reset
    )

    /**
     * Starts as a default State, so choose works against those defaults until the first bind.
     */
    private var hubState = TravelHubModel.State()
    /**
     * Roadbook id of the match shown on top at the last bind, or null when there were no matches.
     */
    private var currentMatchId: String? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(ui.resolveColor(R.color.tx_background))
        content.clipChildren = false
        content.clipToPadding = false
        scrollView.isVerticalScrollBarEnabled = false
        header.setPadding(ui.dp(16), 0, ui.dp(16), 0)
        addView(header)
        // Zero height with weight 1 makes the scroll view fill all the height the header and dock
        // leave free.
        addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        val dock = ui.createRowLayout().apply {
            tag = "match_dock"
            gravity = Gravity.CENTER_VERTICAL
            isBaselineAligned = false
            clipChildren = false
            clipToPadding = false
            setPadding(ui.dp(54), 0, ui.dp(54), ui.dp(24))
        }
        // Each column gets weight 1 and zero width, so the three share the dock width equally
        // whatever their contents.
        listOf(skipButton, companionButton, resetButton).forEach { button ->
            dock.addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(dock, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bind(value: TravelHubModel.State) {
        val previousId = currentMatchId
        // Keep the scroll position only while the same match stays on top.
        val scrollY = if (previousId == value.matches.firstOrNull()?.roadbook?.id) scrollView.scrollY else 0
        hubState = value
        currentMatchId = value.matches.firstOrNull()?.roadbook?.id
        bindHeader(value)
        bindContent(value)
        // Posted because the content was just rebuilt, and ScrollView clamps scrollTo to the
        // child's current size; running after layout lets the kept offset land.
        scrollView.post { scrollView.scrollTo(0, scrollY) }
    }

    private fun bindHeader(value: TravelHubModel.State) {
        // The header is rebuilt on every bind so the count text follows value.matches.size.
        header.removeAllViews()
        val row = FrameLayout(context).apply {
            minimumHeight = ui.dp(48)
        }
        row.addView(
            ui.createPaddedColumn().apply {
                addView(
                    ui.createText(context.getString(StringIds.match_title), 17f, strong = true).apply {
                        tag = "match_title"
                        gravity = Gravity.CENTER
                        includeFontPadding = false
                        minimumHeight = ui.dp(28)
                        // The 48dp side padding keeps the centred title clear of the 48dp back
                        // button laid over the start edge.
                        setPadding(ui.dp(48), 0, ui.dp(48), 0)
                    }
                )
                addView(
                    ui.createText(context.getString(StringIds.match_count, value.matches.size), 12.4f, muted = true).apply {
                        tag = "match_count"
                        gravity = Gravity.CENTER
                        includeFontPadding = false
                    }
                )
            },
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        row.addView(
            ImageButton(row.context).apply {
                tag = "match_back"
                contentDescription = context.getString(StringIds.back)
                setImageResource(DrawableIds.back)
                setColorFilter(ui.resolveColor(R.color.tx_text_primary))
                background = RippleDrawable(
                    ColorStateList.valueOf(ui.resolveColor(R.color.tx_ripple)),
                    null,
                    ui.createRoundedBackground(radius = 24)
                )
                setPadding(ui.dp(12), ui.dp(12), ui.dp(12), ui.dp(12))
                setOnClickListener { actions.back() }
            },
            FrameLayout.LayoutParams(ui.dp(48), ui.dp(48), Gravity.START or Gravity.TOP).apply {
                // The negative margin pulls the button 4dp into the header's 16dp start padding.
                marginStart = -ui.dp(4)
            }
        )
        header.addView(row)
    }

    private fun bindContent(value: TravelHubModel.State) {
        // The MatchDeckView is recreated with the rest, so any state held inside it does not
        // survive a bind.
        content.removeAllViews()
        content.addView(
            View(context).apply {
                background = ui.createRoundedBackground(R.color.tx_surface_selected, 4)
            },
            LayoutParams(LayoutParams.MATCH_PARENT, ui.dp(4))
        )
        ui.addSpacer(content, 12)
        if (value.loading) {
            content.addView(ui.createText(context.getString(StringIds.match_loading), 14f, muted = true))
        }
        value.error?.let { error ->
            content.addView(
                ui.createText(error, 14f, muted = true).apply {
                    tag = "match_error"
                    // A polite live region makes accessibility services announce the error when it
                    // appears, without interrupting speech.
                    accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
                }
            )
            ui.addSpacer(content, 8)
        }
        // The pending text and retry button show only once loading ends; retry stays visible but
        // disabled while the account changed or the state is read-only.
        if (value.pendingChoice != null && !value.loading) {
            content.addView(ui.createText(context.getString(StringIds.match_pending), 14f, muted = true))
            content.addView(
                ui.createButton(context.getString(StringIds.match_retry), primary = true, action = actions.retry).apply {
                    tag = "match_retry"
                    isEnabled = !value.accountChanged && !value.readOnly
                },
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            )
            ui.addSpacer(content)
        }
        value.notice?.let { notice ->
            content.addView(
                ui.createText(notice, 14f).apply {
                    accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
                }
            )
            ui.addSpacer(content)
        }
        val match = value.matches.firstOrNull()
        if (match != null) {
            // busy uses the same four conditions that choose checks, so the deck and the dock
            // agree on when a choice is refused.
            val deck = MatchDeckView(
                context = context,
                match = match,
                remaining = value.matches.size,
                busy = value.loading || value.readOnly || value.accountChanged || value.pendingChoice != null,
                choose = { direction -> choose(direction) },
                open = { actions.details(match.roadbook.id) }
            )
            content.addView(deck, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        // The empty message is hidden whenever an error is set, so an empty list with an error
        // shows only the error text.
        if (value.matches.isEmpty() && !value.loading && value.error == null) {
            content.addView(
                ui.createPaddedColumn(24).apply {
                    gravity = Gravity.CENTER
                    minimumHeight = ui.dp(240)
                    addView(
                        ui.createText(context.getString(StringIds.match_empty_title), 20f, strong = true).apply {
                            gravity = Gravity.CENTER
                        }
                    )
                    ui.addSpacer(this)
                    addView(
                        ui.createText(context.getString(StringIds.match_empty_message), 14f, muted = true).apply {
                            gravity = Gravity.CENTER
                        }
                    )
                }
            )
        }
        // Publish uses different conditions from the empty message: with no matches, not loading
        // and an error set, the message is hidden but this button still shows; it is hidden
        // instead when the account changed.
        if (value.matches.isEmpty() && !value.loading && !value.accountChanged) {
            content.addView(
                ui.createButton(context.getString(StringIds.match_publish), primary = true, action = actions.publish).apply {
                    tag = "match_publish"
                },
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            )
        }
        ui.addSpacer(content)
        content.addView(
            ui.createButton(context.getString(StringIds.match_progress), action = actions.progress).apply {
                tag = "match_progress"
                isEnabled = !value.loading && !value.accountChanged
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )
        ui.addSpacer(content, 8)
        content.addView(
            ui.createButton(context.getString(StringIds.match_refresh), action = actions.refresh).apply {
                tag = "match_refresh"
                isEnabled = !value.loading && !value.accountChanged
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )
        // Reset, unlike skip and companion, stays enabled when the list is empty, so the user can
        // reset after running out of matches.
        val canChoose = value.matches.isNotEmpty() && !value.loading && !value.readOnly &&
            !value.accountChanged && value.pendingChoice == null
        val canReset = !value.loading && !value.readOnly && !value.accountChanged && value.pendingChoice == null
        setColumnEnabled(skipButton, canChoose)
        setColumnEnabled(companionButton, canChoose)
        setColumnEnabled(resetButton, canReset)
    }

    private fun createDockButton(
        label: Int,
        icon: Int,
        primary: Boolean,
        name: String,
        action: () -> Unit
    ): LinearLayout {
        val column = ui.createPaddedColumn().apply {
            gravity = Gravity.CENTER_HORIZONTAL
            clipChildren = false
            clipToPadding = false
        }
        // The primary button is 64dp and the others 48dp; the column's layout params below use the
        // same size for the frame.
        val size = ui.dp(if (primary) 64 else 48)
        val button = ImageButton(column.context).apply {
            tag = name
            contentDescription = context.getString(label)
            setImageResource(icon)
            setColorFilter(ui.resolveColor(if (primary) R.color.tx_on_primary else R.color.tx_primary))
            val fill = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ui.resolveColor(if (primary) R.color.tx_primary else R.color.tx_surface))
                if (!primary) setStroke(ui.dp(1), ui.resolveColor(R.color.tx_outline))
            }
            background = RippleDrawable(
                ColorStateList.valueOf(ui.resolveColor(R.color.tx_ripple)),
                fill,
                null
            )
            // Reset is picked out by its name string, which gives it FIT_CENTER scaling and 16dp
            // padding; renaming the tag changes how it looks.
            if (name == "match_reset") {
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            val padding = ui.dp(
                when {
                    primary -> 18
                    name == "match_reset" -> 16
                    else -> 15
                }
            )
            setPadding(padding, padding, padding, padding)
            setOnClickListener { action() }
        }
        val buttonFrame = FrameLayout(column.context).apply {
            clipChildren = false
            clipToPadding = false
            if (primary) {
                // Only the primary button gets a shadow; radiusDp 32 is half of its 64dp size, so
                // the shadow follows the round fill.
                background = ShadowDrawable(
                    context = context,
                    radiusDp = 32f,
                    offsetYDp = 12f,
                    shadowRadiusDp = 12f
                )
            }
        }
        // The button fills its frame, and the frame is sized size by size, so the oval background
        // matches the dock size.
        buttonFrame.addView(button, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        column.addView(buttonFrame, LayoutParams(size, size))
        ui.addSpacer(column, 8)
        column.addView(
            ui.createText(column.context.getString(label), 10.3f, muted = !primary).apply {
                gravity = Gravity.CENTER
                includeFontPadding = false
            }
        )
        return column
    }

    /**
     * This depends on the layout built by createDockButton, where child 0 is the frame and the
     * frame's child 0 is the button; reordering those children makes the casts fail or disable the
     * wrong view.
     */
    private fun setColumnEnabled(column: LinearLayout, value: Boolean) {
        ((column.getChildAt(0) as FrameLayout).getChildAt(0)).isEnabled = value
        // Alpha dims the whole column, label included, while only the ImageButton itself stops
        // taking clicks.
        column.alpha = if (value) 1f else 0.45f
    }

    private fun choose(direction: Int) {
        // This repeats the busy checks at tap time, so a click that arrives after the state
        // changed but before the buttons were disabled is still ignored.
        if (hubState.loading || hubState.readOnly || hubState.accountChanged || hubState.pendingChoice != null) return
        // With no matches, the elvis return leaves without calling actions.choose.
        actions.choose(hubState.matches.firstOrNull()?.roadbook?.id ?: return, direction)
    }
}
