/*
 * Builds the sticker acquisition records screen: a fixed header with back and refresh buttons sits
 * above a scrolling column whose contents are rebuilt from scratch on every render call. The
 * StickerState passed in decides which blocks appear: a loading line, an error card with a retry
 * button, an unavailable notice, an empty-state card, or one card per acquisition record. The
 * loading flag from the last render gates both retry paths into onRetry. Scroll position survives
 * re-renders through savedScrollY and a render counter, so a host can seed a position with
 * setSavedScrollY and read scrollPosition back later.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import com.ixvafen.travel.R.color as Colors
import com.ixvafen.travel.R.drawable as Drawables
import com.ixvafen.travel.R.string as Strings

import com.ixvafen.travel.ui.StickerLibraryViewModel.State as StickerState

import java.text.DateFormat
import java.util.Date

/**
 * onBack runs on every tap of the back button; onRetry is reached only from the refresh and retry
 * buttons, and only when the relevant loading check is false.
 */
class StickerRecordsLayout(context: Context, onBack: () -> Unit, private val onRetry: () -> Unit) : LinearLayout(context) {
    private val viewHelper = LayoutFactory(context)
    private val contentLayout = viewHelper.createPaddedColumn(16)
    private val scrollView = ScrollView(context).apply { isFillViewport = true; addView(contentLayout); tag = "sticker_records_scroll" }
    /**
     * Mirrors the loading flag of the most recently rendered state; read by the header refresh
     * button, whose listener outlives individual renders.
     */
    private var loading = false
    /**
     * Position to restore after the next render; null means keep the scrollY the view has when
     * render starts.
     */
    private var savedScrollY: Int? = null
    /**
     * Incremented by each render so that a posted scroll restore can tell whether it still belongs
     * to the latest render.
     */
    private var requestId = 0

    init {
        orientation = VERTICAL
        setBackgroundColor(viewHelper.resolveColor(Colors.textTwelfth))
        // Children of the content column may draw outside their own bounds and into the column's
        // padding.
        contentLayout.clipChildren = false
        contentLayout.clipToPadding = false
        val header = FrameLayout(context).apply {
            minimumHeight = viewHelper.dp(48)
            // The 64dp side margins equal the 16dp button margin plus the 48dp button width, so
            // the centered titles never run under the back or refresh buttons.
            addView(viewHelper.createColumn().apply {
                addView(viewHelper.createText(context.getString(Strings.stickerRecordsTitle), 17f, true).apply {
                    tag = "sticker_records_title"; gravity = Gravity.CENTER; includeFontPadding = false; minimumHeight = viewHelper.dp(28)
                })
                addView(viewHelper.createText(context.getString(Strings.stickerRecordsSubtitle), 12.4f, secondary = true).apply {
                    tag = "sticker_records_subtitle"; gravity = Gravity.CENTER; includeFontPadding = false
                })
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply { marginStart = viewHelper.dp(64); marginEnd = viewHelper.dp(64) })
            addIconButton(this, context, "sticker_records_back", Drawables.iconBack, Strings.back, Gravity.START) { onBack() }
            addIconButton(this, context, "sticker_records_refresh", Drawables.iconRefresh, Strings.retry, Gravity.END) { retryIfNotLoading() }
        }
        addView(header, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Zero height with weight 1 makes the scroll view take all the height left below the
        // header.
        addView(scrollView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    /**
     * Rebuilds the whole content column for one state; the blocks are independent checks, so the
     * loading line, an error card and record cards can appear together.
     */
    fun render(state: StickerState) {
        // A saved position wins over the live one; either way it is captured before the content is
        // cleared.
        val restoreY = savedScrollY ?: scrollView.scrollY
        // The posted restore runs after layout and applies only if no newer render has started;
        // savedScrollY is cleared only by a non-loading render, so a position saved before a load
        // survives the loading render.
        val renderId = ++requestId
        loading = state.loading
        // The refresh button is found by its tag and disabled for a loading state;
        // retryIfNotLoading repeats the check when it is clicked.
        findViewWithTag<View>("sticker_records_refresh").isEnabled = !loading
        contentLayout.removeAllViews()
        contentLayout.gravity = Gravity.TOP
        // Gravity and padding are reset on every render because the empty-state branch changes
        // both.
        contentLayout.setPadding(viewHelper.dp(16), viewHelper.dp(16), viewHelper.dp(16), viewHelper.dp(16))
        if (state.loading) contentLayout.addView(viewHelper.createText(context.getString(Strings.stickerRecordsLoading), 14f).apply { tag = "sticker_records_loading"; accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE })
        // needsRefresh shows the card even without an error message, in which case the retry label
        // doubles as its text.
        if (state.error != null || state.needsRefresh) contentLayout.addView(viewHelper.createCardLayout().apply {
            tag = "sticker_records_error"
            addView(viewHelper.createText(state.error ?: context.getString(Strings.retry), 14f))
            // The listener keeps this render's state, and the button is replaced on the next
            // render, so its loading check refers to the state it was drawn for.
            addView(viewHelper.createRetryRow(context.getString(Strings.retry)) { retryIfStateIdle(state) }.apply { tag = "sticker_records_retry"; isEnabled = !state.loading })
        })
        val library = state.library
        val acquisitions = library?.acquisitions
        // Shown only when the library arrived without acquisition data and neither a loading line
        // nor an error card already explains the gap.
        if (library != null && acquisitions == null && !state.loading && state.error == null && !state.needsRefresh) contentLayout.addView(viewHelper.createText(context.getString(Strings.stickerRecordsUnavailable), 14f).apply { tag = "sticker_records_unavailable" })
        acquisitions?.let { records ->
            if (records.isEmpty() && !state.loading && state.error == null && !state.needsRefresh) {
                // For the empty state the lone card is centered vertically and the top padding
                // grows from 16dp to 28dp.
                contentLayout.gravity = Gravity.CENTER_VERTICAL
                contentLayout.setPadding(viewHelper.dp(16), viewHelper.dp(28), viewHelper.dp(16), viewHelper.dp(16))
                contentLayout.addView(viewHelper.createColumn().apply {
                    tag = "sticker_records_empty"
                    gravity = Gravity.CENTER_HORIZONTAL
                    setPadding(viewHelper.dp(16), viewHelper.dp(19), viewHelper.dp(16), viewHelper.dp(16))
                    // Layers a shadow beneath a 16dp-radius gradient background with a 1dp
                    // outline.
                    background = LayerDrawable(arrayOf<Drawable>(ShadowDrawable(context, 16f, 12f, 5f), viewHelper.createGradientBackground(radius = 16).apply {
                        setStroke(viewHelper.dp(1), viewHelper.resolveColor(Colors.textEighth))
                    }))
                    addView(viewHelper.createText(context.getString(Strings.stickerRecordsEmptyTitle), 15.5f, true).apply { tag = "sticker_records_empty_title"; gravity = Gravity.CENTER; includeFontPadding = false })
                    viewHelper.addSpacer(this, 7)
                    addView(viewHelper.createText(context.getString(Strings.stickerRecordsEmptyHint), 13.4f, secondary = true).apply { tag = "sticker_records_empty_hint"; gravity = Gravity.CENTER; includeFontPadding = false; setLineSpacing(viewHelper.dp(1).toFloat(), 1f) })
                }, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // At a font scale of 1.5 or above the card spans the full width; at 1.3, for
                    // example, it keeps 32dp margins on each side.
                    val narrow = resources.configuration.fontScale >= 1.5f
                    marginStart = viewHelper.dp(if (narrow) 0 else 32); marginEnd = marginStart
                })
            }
            // Medium date with short time in the first locale of the current configuration,
            // created once per render and shared by all record cards.
            val dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, resources.configuration.locales[0])
            records.forEach { record ->
                val pack = library!!.catalog.firstOrNull { it.id == record.pack_id }
                // The title is the catalog pack whose id matches pack_id; with no match or a blank
                // name it falls back to pack_id, e.g. an id missing from the catalog is shown
                // as-is. library!! above holds because acquisitions were read from it.
                contentLayout.addView(viewHelper.createCardLayout().apply {
                    tag = "sticker_record_${record.pack_id}"
                    addView(viewHelper.createText(pack?.name?.takeIf(String::isNotBlank) ?: record.pack_id, 16f, true))
                    viewHelper.addSpacer(this, 8)
                    addView(viewHelper.createText(context.getString(Strings.stickerRecordLabel), 14f))
                    // Only epoch seconds from 1 up to the start of year 10000 are shown as a date
                    val time = record.acquired_at?.takeIf { it >= 1L && it < 253_402_300_800L }?.let { dateFormat.format(Date(it * 1_000)) } ?: context.getString(Strings.stickerRecordTimeUnknown)
                    // acquired_at of 0 or null shows the unknown-time string; a value such as
                    // 1_700_000_000 is multiplied to milliseconds, and the upper bound keeps that
                    // product well inside Long range.
                    addView(viewHelper.createText(time, 13f, secondary = true).apply { tag = "sticker_record_time_${record.pack_id}" })
                }, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { bottomMargin = viewHelper.dp(12) })
            }
        }
        // Restore the scroll position unless a newer render has started meanwhile
        scrollView.post { if (renderId == requestId) { scrollView.scrollTo(0, restoreY); if (!state.loading) savedScrollY = null } }
    }

    /**
     * Checks the state captured by the retry button rather than the live loading field.
     */
    private fun retryIfStateIdle(state: StickerState) {
        if (!state.loading) onRetry()
    }

    /**
     * Used by the header refresh button, which is created once, so it reads the loading field
     * updated by each render.
     */
    private fun retryIfNotLoading() {
        if (!loading) onRetry()
    }

    /**
     * The live offset, which the host can store and later pass back to setSavedScrollY.
     */
    val scrollPosition: Int get() = scrollView.scrollY
    /**
     * Negative values clamp to 0, e.g. -40 becomes 0.
     */
    fun setSavedScrollY(value: Int) { savedScrollY = value.coerceAtLeast(0) }
    /**
     * Adds a 48dp square button with 16dp side margins, pinned to the given start or end edge and
     * vertically centered.
     */
    private fun addIconButton(parent: FrameLayout, context: Context, tag: String, drawableRes: Int, descriptionRes: Int, gravity: Int, onClick: () -> Unit) {
        parent.addView(ImageButton(context).apply {
            this.tag = tag; setImageResource(drawableRes); setColorFilter(viewHelper.resolveColor(Colors.textFifteenth))
            contentDescription = context.getString(descriptionRes); background = viewHelper.createRoundedBackground(Colors.textTwelfth, 24)
            setPadding(viewHelper.dp(12), viewHelper.dp(12), viewHelper.dp(12), viewHelper.dp(12))
            setOnClickListener { onClick() }
            // The refresh icon gets its own uneven padding and fit-center scaling, overriding the
            // 12dp padding set above.
            if (tag == "sticker_records_refresh") {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setPadding(viewHelper.dp(14), viewHelper.dp(18), viewHelper.dp(14), viewHelper.dp(10))
            }
        }, FrameLayout.LayoutParams(viewHelper.dp(48), viewHelper.dp(48), gravity or Gravity.CENTER_VERTICAL).apply { marginStart = viewHelper.dp(16); marginEnd = viewHelper.dp(16) })
    }
}
