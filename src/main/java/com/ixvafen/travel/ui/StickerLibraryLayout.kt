/*
 * Builds and repeatedly rebuilds a sticker-pack library screen in code. It has a fixed header with
 * back and refresh buttons, a three-label tab strip and a scrolling column of pack cards. Each new
 * view-model state goes through render, which stores it, clears and repopulates the tab strip and
 * content column, then restores the scroll offset in a posted callback. User actions are forwarded
 * to the constructor callbacks. The view itself only changes selectedTab, the column count and the
 * pending scroll offset. Call restoreSelection before the next render so that its tab and offset
 * are applied.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import com.ixvafen.travel.data.StickerModels.Pack

import com.ixvafen.travel.R.drawable as DrawableIds
import com.ixvafen.travel.R.string as StringIds
import com.ixvafen.travel.R.color as TextIds

import com.ixvafen.travel.ui.StickerLibraryViewModel.State as StickerState

/** Sticker library screen with tabs for all, owned and chat-bar packs. */
class StickerLibraryLayout(
    context: Context,
    back: () -> Unit,
    private val retry: () -> Unit,
    private val open: (String) -> Unit,
    private val action: (String) -> Unit,
    private val move: (String, Int) -> Unit,
    private val records: () -> Unit,
) : LinearLayout(context) {
    /**
     * Supplies the views, dp conversions, resolved colors and shape backgrounds used everywhere
     * below.
     */
    private val styleHelper = LayoutFactory(context)
    /**
     * List positions match tab indices 0, 1 and 2, which selectedTab, selectTab and the per-tab
     * string lists in render also use.
     */
    private val tabLabels = listOf(StringIds.tabAll, StringIds.owned, StringIds.tabChatBar)
    /**
     * Only this container persists; render removes and recreates its tab children every time.
     */
    private val tabsLayout = styleHelper.createRowLayout().apply {
        tag = "sticker_library_tabs"
        isBaselineAligned = false
        setPadding(styleHelper.dp(5), styleHelper.dp(1), styleHelper.dp(5), styleHelper.dp(1))
        background = createCardBackground(14)
    }
    /**
     * Holds all state-dependent content and is emptied at the start of every render.
     */
    private val contentLayout = styleHelper.createPaddedColumn(16)
    private val scrollView = ScrollView(context).apply {
        tag = "sticker_library_scroll"
        // Fill-viewport lets the weighted empty-state frame stretch to the visible height when
        // content is short.
        isFillViewport = true
        isVerticalScrollBarEnabled = false
        addView(contentLayout)
    }
    /**
     * 0 is all packs, 1 is owned and 2 is chat bar; only selectTab and restoreSelection change it.
     */
    var selectedTab = 0
        private set
    /**
     * Last state passed to render; click handlers and isPackReady read it so they see the newest
     * state rather than the one present when a card was built.
     */
    private var libraryState = StickerState()
    /**
     * Bumped once per render so a posted scroll restore can detect that a newer render has
     * replaced it.
     */
    private var renderVersion = 0
    /**
     * Offset to apply after the next render instead of the current scroll position; null means
     * keep the user's position.
     */
    private var pendingScrollY: Int? = null
    /**
     * Either 1 or 2, chosen in onMeasure.
     */
    private var columnCount = 2

    /**
     * Can be paired with selectedTab and later passed back through restoreSelection.
     */
    val scrollPosition: Int
        get() = scrollView.scrollY

    init {
        orientation = VERTICAL
        setBackgroundColor(styleHelper.resolveColor(TextIds.textTwelfth))
        // Clipping is disabled so drawing outside child bounds, such as the empty card's shadow
        // layer, is not cut off.
        contentLayout.clipChildren = false
        contentLayout.clipToPadding = false

        // Circular back button on the left, centered title/subtitle card,
        // circular refresh on the right.
        addView(FrameLayout(context).apply {
            minimumHeight = styleHelper.dp(48)
            addView(styleHelper.createCardLayout().apply {
                addView(styleHelper.createText(context.getString(StringIds.libraryTitle), 17f, true).apply {
                    tag = "sticker_library_title"
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    minimumHeight = styleHelper.dp(28)
                })
                addView(styleHelper.createText(context.getString(StringIds.librarySubtitle), 12.4f, muted = true).apply {
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                })
            }, FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER,
            ).apply {
                // 64dp on each side equals the 48dp header button plus its 16dp margin, so the
                // title card never sits under either button.
                marginStart = styleHelper.dp(64)
                marginEnd = styleHelper.dp(64)
            })
            addHeaderButton(
                context, "sticker_library_back", DrawableIds.iconBack, StringIds.back,
                Gravity.START, back,
            )
            // This tag is what render looks up to enable or disable the refresh button.
            addHeaderButton(
                context, "sticker_library_refresh", DrawableIds.iconRefresh, StringIds.retry,
                Gravity.END,
            ) {
                // Manual retry is ignored while the request is still running.
                if (!libraryState.loading) retry.invoke()
            }
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(tabsLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(styleHelper.dp(16), styleHelper.dp(12), styleHelper.dp(16), 0)
        })
        // Zero height with weight 1 gives the scroll view all the height left below the header and
        // tabs.
        addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun selectTab(tab: Int) {
        // Out-of-range indices and re-selecting the current tab are no-ops, so tapping the active
        // tab does not jump to the top.
        if (tab !in 0..2 || tab == selectedTab) return
        selectedTab = tab
        // A newly selected tab starts at the top.
        pendingScrollY = 0
        // Rebuilds from the stored state, because the view keeps no per-tab views to switch
        // between.
        render(libraryState)
    }

    /** Whether the pack exists, no refresh is pending and every sticker is ready. */
    fun isPackReady(id: String): Boolean {
        // A missing library or a missing catalog entry both count as not ready.
        val library = libraryState.library ?: return false
        val pack = library.catalog?.firstOrNull { it.id == id } ?: return false
        if (libraryState.loading || libraryState.needsRefresh) return false
        // A pack with no stickers is never ready, even though all() would be true for an empty
        // list.
        return pack.stickers.isNotEmpty() && pack.stickers.all {
            StickerValidator.isStickerReady(it.key)
        }
    }

    /**
     * Extension on the header frame; gravity places the 48dp button at the start or end,
     * vertically centered.
     */
    private fun FrameLayout.addHeaderButton(
        context: Context,
        tag: String,
        icon: Int,
        description: Int,
        gravity: Int,
        action: () -> Unit,
    ) {
        addView(ImageButton(context).apply {
            this.tag = tag
            setImageResource(icon)
            setColorFilter(styleHelper.resolveColor(TextIds.textFifteenth))
            contentDescription = context.getString(description)
            background = styleHelper.createRoundedBackground(TextIds.textTwelfth, 24)
            setPadding(
                styleHelper.dp(12), styleHelper.dp(12), styleHelper.dp(12),
                styleHelper.dp(12),
            )
            setOnClickListener { action() }
            // The refresh icon replaces the uniform 12dp padding set just above with uneven
            // 14/18/14/10dp padding and FIT_CENTER scaling.
            if (tag == "sticker_library_refresh") {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setPadding(
                    styleHelper.dp(14), styleHelper.dp(18), styleHelper.dp(14),
                    styleHelper.dp(10,)
                )
            }
        }, FrameLayout.LayoutParams(styleHelper.dp(48), styleHelper.dp(48), gravity or Gravity.CENTER_VERTICAL).apply {
            marginStart = styleHelper.dp(16)
            marginEnd = styleHelper.dp(16)
        })
    }

    /**
     * requireNotNull throws if no library is loaded; render only calls this inside its library
     * block after storing the state, so the library is present then.
     */
    fun createPackCard(pack: Pack) = styleHelper.createPaddedColumn(12).apply {
        setPadding(styleHelper.dp(12), styleHelper.dp(12), styleHelper.dp(12), styleHelper.dp(6))
        background = createCardBackground()
        tag = "sticker_pack_${pack.id}"
        isFocusable = true
        isClickable = true
        // Name and sticker count are joined so the whole clickable card is announced as one item.
        contentDescription = "${context.getString(StringIds.packDescription, pack.name)}, " +
            context.getString(StringIds.stickerCount, pack.stickers.size)
        setOnClickListener { open.invoke(pack.id) }
        addView(ImageView(context).apply {
            // The preview is the first sticker; an empty pack gets a null drawable and an empty
            // image area.
            setImageDrawable(pack.stickers.firstOrNull()?.let {
                StickerValidator.loadDrawable(it.key)
            })
            scaleType = ImageView.ScaleType.FIT_CENTER
            // The clickable card already describes the pack.
            importantForAccessibility = ImageView.IMPORTANT_FOR_ACCESSIBILITY_NO
        }, LayoutParams(LayoutParams.MATCH_PARENT, styleHelper.dp(104)))
        styleHelper.addSpacer(this, 8)
        addView(styleHelper.createText(pack.name, 13.5f, true).apply { includeFontPadding = false })
        styleHelper.addSpacer(this, 8)
        val library = requireNotNull(libraryState.library)
        val owned = pack.id in library.owned_ids
        val isMounted = pack.id in library.chat_bar_ids
        val category = context.getString(StringIds.packCategory)
        val status = context.getString(
            if (owned) StringIds.owned else StringIds.notOwned,
        )
        // The text reads "category · status"; the spans below are indexed by category.length, so
        // bold and accent color cover only the category, and the 0.93 size covers the separator
        // and status.
        var summaryText = "$category · $status"
        addView(styleHelper.createText(
            summaryText, 13.3f, muted = true,
        ).apply {
            includeFontPadding = false
            letterSpacing = 0.02f
            text = SpannableString(summaryText).apply {
                // Bold, accented category followed by a smaller status.
                setSpan(
                    StyleSpan(Typeface.BOLD), 0, category.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                setSpan(
                    ForegroundColorSpan(
                        styleHelper.resolveColor(TextIds.textNinth),
                    ), 0, category.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                setSpan(
                    RelativeSizeSpan(0.93f), category.length, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        })
        styleHelper.addSpacer(this, 2)
        // Branch order matters: unavailability wins over ownership. For example, an owned, mounted
        // pack with one sticker that is not ready still shows the unavailable label.
        val actionRes = when {
            pack.stickers.isEmpty() -> StringIds.packUnavailable
            !pack.stickers.all { StickerValidator.isStickerReady(it.key) } -> StringIds.packUnavailable
            !owned -> StringIds.packGet
            isMounted -> StringIds.packMounted
            else -> StringIds.packOwned
        }
        // Only unowned packs get the primary style; the click re-checks isPackReady because the
        // state may have changed since the card was built.
        addView(createButton(context.getString(actionRes), primary = !owned) {
            if (isPackReady(pack.id)) action.invoke(pack.id)
        }.apply {
            tag = "sticker_action_${pack.id}"
            // Evaluated at build time, so the button is also disabled while loading or while a
            // refresh is needed.
            isEnabled = isPackReady(pack.id)
            textSize = 12.7f
            // Converts 5.5dp to pixels and truncates, so a density of 2.0 gives an 11px inset at
            // both top and bottom.
            insetTop = (5.5f * resources.displayMetrics.density).toInt()
            insetBottom = insetTop
            setPadding(
                styleHelper.dp(8), styleHelper.dp(7), styleHelper.dp(8),
                styleHelper.dp(4),
            )
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Reordering controls on the chat-bar tab.
        if (selectedTab == 2 && library.chat_bar_ids.size > 1) {
            // Each entry pairs a label with a step: -1 moves toward the front of chat_bar_ids, +1
            // toward the back.
            listOf(
                StringIds.moveEarlier to -1,
                StringIds.moveLater to 1,
            ).forEach { (label, direction) ->
                styleHelper.addSpacer(this, 4)
                addView(styleHelper.createTextButton(
                    context.getString(label),
                ) {
                    // Reads the latest state rather than the captured library, so the bounds check
                    // uses the current order.
                    val ids = libraryState.library?.chat_bar_ids ?: emptyList()
                    val current = ids.indexOf(pack.id)
                    // For ids [a, b, c], pressing earlier on a gives 0 + -1 = -1, which is outside
                    // the indices, so nothing is sent.
                    if (isPackReady(pack.id) && current >= 0 && current + direction in ids.indices) {
                        move.invoke(pack.id, direction)
                    }
                }.apply {
                    tag = "sticker_move_${pack.id}_$direction"
                    textSize = 13f
                    // The same bound is applied at build time, which disables the first pack's
                    // earlier button and the last pack's later button.
                    val index = library.chat_bar_ids.indexOf(pack.id) + direction
                    isEnabled =
                        isPackReady(pack.id) && index in library.chat_bar_ids.indices
                }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        }
    }

    /**
     * Rebuilds inside measure only when the target column count differs, so repeated passes at the
     * same width do not recreate the content.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // One column for large font scales or narrow widths, otherwise two.
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        val targetColumns =
            if (resources.configuration.fontScale >= 1.5f || availableWidth < styleHelper.dp(320)) {
                1
            } else {
                2
            }
        if (columnCount != targetColumns) {
            columnCount = targetColumns
            render(libraryState)
        }
        // Runs after any render, so children added by that render are measured in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Wraps the helper button with shared typography and insets; non-primary buttons get a 1dp
     * outline instead of a fill.
     */
    fun createButton(label: String, primary: Boolean, action: () -> Unit) =
        styleHelper.createButton(label, primary, action).apply {
        textSize = 13.3f
        typeface = Typeface.create("sans-serif", Typeface.BOLD)
        includeFontPadding = false
        letterSpacing = 0f
        setLineSpacing(0f, 1f)
        cornerRadius = styleHelper.dp(10)
        // 4.5dp converted by density and truncated, applied equally to the top and bottom insets.
        insetTop = (4.5f * resources.displayMetrics.density).toInt()
        insetBottom = insetTop
        setPadding(
            styleHelper.dp(16), styleHelper.dp(6), styleHelper.dp(16),
            styleHelper.dp(4),
        )
        if (!primary) {
            strokeWidth = styleHelper.dp(1)
            strokeColor = ColorStateList.valueOf(styleHelper.resolveColor(TextIds.textEleventh))
        }
    }

    /**
     * Radius defaults to 16dp; the tab strip passes 14. A 1dp stroke is added to the helper's
     * shape.
     */
    fun createCardBackground(radius: Int = 16) =
        styleHelper.createShapeBackground(radius = radius).apply {
            setStroke(styleHelper.dp(1), styleHelper.resolveColor(TextIds.textEighth))
        }

    fun render(value: StickerState) {
        libraryState = value
        // Captured before the views are removed; a pending offset from selectTab or
        // restoreSelection takes precedence.
        val restoredScroll = pendingScrollY ?: scrollView.scrollY
        // The version captured here is compared in the posted scroll callback below.
        val version = ++renderVersion
        tabsLayout.removeAllViews()
        contentLayout.removeAllViews()
        contentLayout.setPadding(
            styleHelper.dp(16),
            styleHelper.dp(if (selectedTab == 0) 16 else 12),
            styleHelper.dp(16),
            styleHelper.dp(16),
        )
        // Each label gets weight 1 in the row, so the three tabs share the width equally.
        tabLabels.forEachIndexed { index, labelRes ->
            tabsLayout.addView(styleHelper.createText(context.getString(labelRes), 13.3f, true).apply {
                tag = "sticker_tab_$index"
                // Only the current tab carries the selected state.
                isSelected = index == selectedTab
                gravity = Gravity.CENTER; includeFontPadding = false
                minimumHeight = styleHelper.dp(49)
                setPadding(
                    styleHelper.dp(4), styleHelper.dp(9), styleHelper.dp(4),
                    styleHelper.dp(6),
                )
                setTextColor(styleHelper.resolveColor(
                    if (isSelected) TextIds.textSeventh else TextIds.textSixteenth,
                ))
                // The ripple is bounded by the rounded mask; only the selected tab gets the inset
                // highlight layer as content.
                background = RippleDrawable(
                    ColorStateList.valueOf(styleHelper.resolveColor(TextIds.textTenth)),
                    if (isSelected) InsetDrawable(
                        styleHelper.createRoundedBackground(TextIds.textNinth, 10),
                        0, styleHelper.dp(4), 0, styleHelper.dp(4),
                    ) else null,
                    styleHelper.createShapeBackground(radius = 10),
                )
                isFocusable = true
                setOnClickListener { selectTab(index) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // Searches this view's subtree for the header's refresh button, which is added once in
        // init and never removed.
        findViewWithTag<View>("sticker_library_refresh").isEnabled = !libraryState.loading
        // The loading, error and library sections are independent checks, so a loading message, an
        // error and the stale library can appear together.
        if (libraryState.loading) contentLayout.addView(
            styleHelper.createText(context.getString(StringIds.loading), 14f, muted = true).apply {
                accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
            },
        )
        libraryState.error?.let { message ->
            contentLayout.addView(styleHelper.createColumnLayout().apply {
                addView(styleHelper.createText(message, 14f, muted = true))
                addView(
                    styleHelper.createTextButton(context.getString(StringIds.retry)) {
                        if (!libraryState.loading) retry.invoke()
                    }.apply {
                        tag = "sticker_library_retry"
                        isEnabled = !libraryState.loading
                    },
                )
            })
        }
        // Without a library, no count, empty card or pack rows are shown.
        libraryState.library?.let { library ->
            val packs = when (selectedTab) {
                1 -> { library.catalog.filter { it.id in library.owned_ids } }
                // The chat-bar tab keeps chat_bar_ids order and drops ids that have no catalog
                // entry.
                2 -> { library.chat_bar_ids.mapNotNull { id -> library.catalog.firstOrNull { it.id == id } } }
                else -> { library.catalog }
            }
            // Indexed by selectedTab, which selectTab and restoreSelection keep within 0..2.
            val summaryRes = listOf(StringIds.countAll, StringIds.countOwned, StringIds.countChatBar)[selectedTab]
            val countView = styleHelper.createText(
                context.getString(summaryRes, packs.size), 12.4f, muted = true,
            ).apply {
                tag = "sticker_library_count"
                includeFontPadding = false
                minimumHeight = styleHelper.dp(20)
                gravity = Gravity.CENTER_VERTICAL
            }
            // The owned and chat-bar tabs pair the count with an action button.
            contentLayout.addView(
                if (selectedTab == 0) {
                    countView
                } else {
                    (if (columnCount == 1) styleHelper.createCardLayout() else styleHelper.createRowLayout()).apply {
                        addView(
                            countView,
                            if (columnCount == 1) {
                                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                            } else {
                                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                            },
                        )
                        // The owned tab shows an outlined records button, while the chat-bar tab
                        // shows a primary add button that switches to the owned tab.
                        addView(
                            createButton(
                                context.getString(if (selectedTab == 1) StringIds.records else StringIds.addPacks),
                                selectedTab == 2,
                            ) {
                                if (selectedTab == 1) records.invoke() else selectTab(1)
                            }.apply {
                                tag = if (selectedTab == 1) "sticker_library_records" else "sticker_library_add"
                            },
                        )
                    }
                },
            )
            styleHelper.addSpacer(contentLayout, 7)
            // The empty card only appears when nothing is loading, there is no error and no
            // refresh is pending, so it is not shown during transitional states.
            if (packs.isEmpty() && !libraryState.loading && libraryState.error == null &&
                !libraryState.needsRefresh
            ) {
                // Bottom padding is dropped so the weighted frame holding the card reaches the
                // bottom of the viewport.
                contentLayout.setPadding(
                    styleHelper.dp(16), styleHelper.dp(if (selectedTab == 0) 16 else 12),
                    styleHelper.dp(16), 0,
                )
                val emptyCard = styleHelper.createCardLayout().also { card ->
                    card.tag = "sticker_library_empty"
                    card.gravity = Gravity.CENTER_HORIZONTAL
                    card.setPadding(
                        styleHelper.dp(16), styleHelper.dp(19),
                        styleHelper.dp(16), styleHelper.dp(11),
                    )
                    // The shadow layer is drawn first, beneath the stroked card background.
                    card.background = LayerDrawable(
                        arrayOf(ShadowDrawable(card.context, 16f, 12f, 5f), createCardBackground()),
                    )
                    val titles = listOf(StringIds.emptyTitleAll, StringIds.emptyTitleOwned, StringIds.emptyTitleChatBar)
                    val hints = listOf(StringIds.emptyHintAll, StringIds.emptyHintOwned, StringIds.emptyHintChatBar)
                    card.addView(styleHelper.createText(
                        card.context.getString(titles[selectedTab]), 15.5f, true,
                    ).apply {
                        gravity = Gravity.CENTER; includeFontPadding = false
                    })
                    styleHelper.addSpacer(card, 8)
                    card.addView(styleHelper.createText(
                        card.context.getString(hints[selectedTab]), 13.4f, muted = true,
                    ).apply {
                        gravity = Gravity.CENTER; includeFontPadding = false
                        setLineSpacing(styleHelper.dp(1).toFloat(), 1f)
                    })
                    styleHelper.addSpacer(card, 11)
                    // The all-packs tab offers retry; the other tabs offer a button that switches
                    // back to tab 0.
                    val actionRes = if (selectedTab == 0) {
                        StringIds.retry
                    } else {
                        StringIds.browseAll
                    }
                    card.addView(createButton(card.context.getString(actionRes), primary = true) {
                        if (selectedTab == 0) retry.invoke() else selectTab(0)
                    }.apply {
                        tag = "sticker_library_empty_action"
                    }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                }
                // Two-column layouts inset the empty card from the content edges.
                contentLayout.addView(FrameLayout(context).apply {
                    clipChildren = false
                    clipToPadding = false
                    addView(emptyCard, FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER,
                    ).apply {
                        // With two columns the card is inset 32dp on each side; with one column it
                        // spans the full width.
                        val horizontalInset = styleHelper.dp(if (columnCount == 2) 32 else 0)
                        rightMargin = horizontalInset
                        leftMargin = horizontalInset
                    })
                }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f))
            }
            // Five packs in two columns give rows of 2, 2 and 1; the last row is padded with a
            // blank View so the lone card keeps half the width.
            packs.chunked(columnCount).forEach { rowPacks ->
                // One row per chunk; missing cells are filled with empty views.
                contentLayout.addView(styleHelper.createRowLayout().apply {
                    gravity = Gravity.TOP
                    repeat(columnCount) { column ->
                        addView(rowPacks.getOrNull(column)?.let(::createPackCard) ?: View(context),
                            LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { if (column > 0) marginStart = styleHelper.dp(12) })
                    }
                }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { bottomMargin = styleHelper.dp(12) })
            }
        }
        // Posted so the scroll applies after the new children have been laid out.
        scrollView.post {
            // A later render has superseded this one, so its position must not be applied.
            if (version != renderVersion) return@post
            scrollView.scrollTo(0, restoredScroll)
            // The pending position is consumed once loading has finished.
            if (!libraryState.loading) pendingScrollY = null
        }
    }

    /**
     * Only stores values and does not render; tab 5 becomes 2 and scroll -10 becomes 0, and both
     * take effect on the next render.
     */
    fun restoreSelection(tab: Int, scroll: Int) {
        selectedTab = tab.coerceIn(0, 2)
        pendingScrollY = scroll.coerceAtLeast(0)
    }

}
