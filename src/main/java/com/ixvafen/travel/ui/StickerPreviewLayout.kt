/*
 * Builds the body of a sticker preview dialog: the sticker title and artwork in a scroll view,
 * above a row holding a close button and an optional send button. Properties are built in
 * declaration order before init attaches them, and init rejects a key that StickerValidator does
 * not accept. On each measure pass onMeasure checks whether the buttons fit side by side, rebuilds
 * the action row only when that choice changes, then gives the artwork whatever height remains
 * before letting LinearLayout measure everything. Each child carries a string tag so it can be
 * found with findViewWithTag.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.ixvafen.travel.R.string as StringIds
import com.google.android.material.button.MaterialButton

internal class StickerPreviewLayout(
    context: Context,
    key: String,
    close: () -> Unit,
    send: (() -> Unit)?,
) : LinearLayout(context) {
    private val uiFactory = LayoutFactory(context)
    private val titleView = uiFactory.createTextView(StickerValidator.displayName(key), 17f, true).apply {
        tag = "sticker_preview_title"
        includeFontPadding = false
    }
    private val artworkView = ImageView(context).apply {
        tag = "sticker_preview_artwork"
        setImageDrawable(StickerValidator.drawable(key))
        scaleType = ImageView.ScaleType.FIT_CENTER
        contentDescription = StickerValidator.displayName(key)
    }
    private val contentLayout = uiFactory.createPaddedColumn().apply {
        addView(titleView, LayoutParams(-1, -2))
        uiFactory.addSpacer(this, 12)
        addView(artworkView, LayoutParams(-1, uiFactory.dp(240)))
    }
    private val scrollView = ScrollView(context).apply {
        tag = "sticker_preview_scroll"
        isVerticalScrollBarEnabled = false
        addView(contentLayout)
    }
    /**
     * The close button always exists; the send button exists only when a send callback is given.
     */
    private val closeButton = createButton(StringIds.close, false, close).apply {
        tag = "sticker_preview_close"
    }
    private val sendButton = send?.let {
        createButton(StringIds.send, true, it).apply {
            tag = "sticker_preview_send"
        }
    }
    private val actionsLayout = uiFactory.createRowLayout().apply {
        tag = "sticker_preview_actions"
        isBaselineAligned = false
    }
    /**
     * Null until the first measure, so the first pass always fills actionsLayout, which stays
     * empty until then.
     */
    private var stacked: Boolean? = null

    init {
        // Runs after the property initialisers above, which have already passed key to
        // StickerValidator; an invalid key throws IllegalArgumentException.
        require(StickerValidator.isValid(key))
        tag = "sticker_preview_content"
        orientation = VERTICAL
        setPadding(uiFactory.dp(20), uiFactory.dp(20), uiFactory.dp(20), uiFactory.dp(16))
        // Weight 1 lets the scroll view take only the height left after the action row, so long
        // content scrolls instead of pushing the buttons out of view.
        addView(scrollView, LayoutParams(-1, -2, 1f))
        uiFactory.addSpacer(this, 12)
        addView(actionsLayout, LayoutParams(-1, -2))
    }

    private fun createButton(labelRes: Int, primary: Boolean, action: () -> Unit): MaterialButton {
        return uiFactory.createButton(context.getString(labelRes), primary, action).apply {
            textSize = 14f
            typeface = Typeface.create("sans-serif", Typeface.BOLD)
            includeFontPadding = false
            letterSpacing = 0f
            setLineSpacing(0f, 1f)
            setPadding(uiFactory.dp(12), uiFactory.dp(8), uiFactory.dp(12), uiFactory.dp(8))
            cornerRadius = uiFactory.dp(12)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Clamped so padding wider than the given size yields 0, not a negative width.
        val contentWidth = (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight).coerceAtLeast(0)
        val buttons = listOfNotNull(closeButton, sendButton)
        // Each button counts at least 48dp. At density 2, texts of 40px and 60px with 24px side
        // paddings give max(96, 88) plus 108, plus a 16px gap, which is 220px.
        val requiredWidth = buttons.sumOf { button ->
            maxOf(
                uiFactory.dp(48),
                (button.paint.measureText(button.text.toString()) + button.paddingLeft + button.paddingRight).toInt(),
            )
        } + uiFactory.dp(if (sendButton == null) 0 else 8)
        // Stack the action buttons when they don't fit side by side.
        val useStacked = sendButton != null && requiredWidth > contentWidth
        // Rebuilding only on a change keeps each measure pass from removing and re-adding the
        // buttons.
        if (stacked != useStacked) {
            stacked = useStacked
            actionsLayout.orientation = if (useStacked) VERTICAL else HORIZONTAL
            actionsLayout.removeAllViews()
            // Stacked buttons span the full width with a top margin; side by side they share the
            // width equally through weight 1 with a start margin.
            buttons.forEachIndexed { index, button ->
                actionsLayout.addView(button, if (useStacked) {
                    LayoutParams(-1, -2).apply { if (index > 0) topMargin = uiFactory.dp(8) }
                } else {
                    LayoutParams(0, -2, 1f).apply { if (index > 0) marginStart = uiFactory.dp(8) }
                })
            }
        }
        // The action row and title are measured first so their heights are known for the artwork
        // calculation.
        actionsLayout.measure(
            MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        )
        titleView.measure(
            MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        )
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        // AT_MOST is capped at 85% of the screen height, and UNSPECIFIED uses that 85% outright.
        val availableHeight = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY -> measuredHeight
            MeasureSpec.AT_MOST -> minOf(measuredHeight, (resources.displayMetrics.heightPixels * 0.85f).toInt())
            else -> (resources.displayMetrics.heightPixels * 0.85f).toInt()
        }
        // The 24dp covers the two 12dp spacers. With 1000px available at density 2: 1000 - 32 -
        // (40 + 80 + 40 + 48) = 760, clamped to 480 (240dp).
        val artworkHeight = (paddingTop + actionsLayout.measuredHeight + titleView.measuredHeight + uiFactory.dp(24))
            .let { (availableHeight - paddingBottom - it).coerceIn(uiFactory.dp(48), uiFactory.dp(240)) }
        // Written into the existing params before super.onMeasure, so this pass already uses the
        // new height.
        artworkView.layoutParams.height = artworkHeight
        // UNSPECIFIED becomes AT_MOST so the capped height bounds the layout.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.getMode(heightMeasureSpec).takeIf { it != MeasureSpec.UNSPECIFIED } ?: MeasureSpec.AT_MOST))
    }
}
