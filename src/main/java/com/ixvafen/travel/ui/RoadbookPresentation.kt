/*
 * Builds the roadbook screen's views in code: status filter chips, extra open-status filters, a
 * header with title, subtitle and avatar, a personal/public segmented toggle with a scope action,
 * and an empty-state card. Each render method clears its parent and rebuilds it from the state
 * passed in. Taps are only reported through callbacks, so the caller must render again with the
 * new state before a selection shows. All chips come from createChip, which sets size, colors and
 * a ripple pill from its active and prominent flags, and all sizing and color lookup goes through
 * LayoutFactory.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.ixvafen.travel.R.color as ColorIds
import com.ixvafen.travel.R.drawable as DrawableIds
import com.ixvafen.travel.R.string as StringIds
import com.ixvafen.base.ui.R
import com.ixvafen.base.ui.components.AvatarView

/**
 * Holds no screen state: every view is rebuilt from arguments, so views from earlier calls are
 * discarded by removeAllViews rather than updated.
 */
internal class RoadbookPresentation(private val context: Context) {
    /**
     * Shared styling helper for dp conversion, color lookup and building text and layout views;
     * every size in this class passes through its dp.
     */
    private val styles = LayoutFactory(context)

    /**
     * Replaces parent's children with a hint label and a scrollable row of the open-status chips.
     * Only the chip whose key equals status is active, so a status such as "" or "ongoing" leaves
     * all three inactive.
     */
    fun renderExtraFilters(parent: LinearLayout, status: String, select: (String) -> Unit) {
        parent.removeAllViews()
        parent.tag = "roadbook_additional_filters"
        parent.addView(
            styles.createText(
                text = context.getString(StringIds.extraFiltersLabel),
                textSize = 12.0f,
                hint = true
            )
        )
        val row = styles.createRowLayout()
        getOpenStatusOptions().forEach { (labelRes, key) ->
            val chip = createChip(
                text = context.getString(labelRes),
                active = status == key,
                prominent = true
            ) { select(key) }
            // Tags are keyed by status, for example "roadbook_extra_full".
            chip.tag = "roadbook_extra_$key"
            row.addView(chip, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginEnd = styles.dp(8) })
        }
        // The scroll view lets the chip row grow wider than the parent and scroll sideways.
        parent.addView(HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            addView(row)
        })
    }

    /**
     * Builds a tappable pill TextView. Prominent chips are filter chips: 13sp, outlined when
     * inactive, primary-filled when active. Non-prominent chips are 12sp segment buttons with a
     * transparent fill when inactive. Callers may override the result, as renderModes does with
     * background, padding and size.
     */
    private fun createChip(
        text: String,
        active: Boolean,
        prominent: Boolean,
        onClick: () -> Unit
    ) = styles.createText(text, if (prominent) 13.0f else 12.0f).apply {
        // Keeps at least a 48dp touch target even though the painted pill is shorter, because of
        // the insets below.
        minimumHeight = styles.dp(48)
        minimumWidth = styles.dp(52)
        gravity = Gravity.CENTER
        includeFontPadding = false
        setPadding(
            styles.dp(12),
            styles.dp(if (prominent) 8 else 0),
            styles.dp(12),
            styles.dp(if (prominent) 8 else 14)
        )
        isFocusable = true
        isSelected = active
        // Fill choice: active and prominent gives tx_primary, active otherwise gives
        // tx_surface_selected, inactive gives tx_surface, all with radius 24.
        val fill = styles.createRoundedBackground(if (active) {
            if (prominent) R.color.tx_primary else R.color.tx_surface_selected
        } else R.color.tx_surface, 24).apply {
            // Inactive prominent chips get a 1dp outline, and inactive segment chips drop their
            // fill so only the container shows through.
            if (prominent && !active) setStroke(styles.dp(1), styles.resolveColor(R.color.tx_outline))
            if (!prominent && !active) setColor(Color.TRANSPARENT)
        }
        // Insets shrink the painted pill inside the view. At the 48dp minimum height a prominent
        // chip shows 48 - 1 - 17 = 30dp of pill and a segment chip shows 48 - 14 = 34dp, while the
        // whole 48dp stays tappable.
        val shape = InsetDrawable(
            fill,
            0,
            styles.dp(if (prominent) 1 else 0),
            0,
            styles.dp(if (prominent) 17 else 14)
        )
        // The ripple wraps the inset pill and has no separate mask layer.
        background = RippleDrawable(
            ColorStateList.valueOf(styles.resolveColor(R.color.tx_ripple)),
            shape,
            null
        )
        // The bottom padding roughly matches the bottom inset, so the centered text sits inside
        // the visible pill rather than the middle of the full view.
        setPadding(
            styles.dp(if (prominent) 14 else 12),
            0,
            styles.dp(if (prominent) 14 else 12),
            styles.dp(if (prominent) 16 else 14)
        )
        // Active prominent chips use on-primary text over the primary fill. Active segments use
        // primary text, and inactive chips use secondary text.
        setTextColor(
            styles.resolveColor(
                when {
                    active && prominent -> R.color.tx_on_primary
                    active -> R.color.tx_primary
                    else -> R.color.tx_text_secondary
                }
            )
        )
        // Gives accessibility services a spoken selected or unselected state alongside isSelected.
        ViewCompat.setStateDescription(
            this,
            context.getString(if (active) StringIds.chipStateSelected else StringIds.chipStateUnselected)
        )
        // A tap only invokes the callback; the chip never flips its own active state.
        setOnClickListener { onClick() }
    }

    /**
     * Rebuilds the main status chips directly in parent without a scroll view. "All" with the
     * empty key always comes first, so an empty status marks it active.
     */
    fun renderStatusFilters(
        parent: LinearLayout,
        personal: Boolean,
        status: String,
        select: (String) -> Unit
    ) {
        parent.removeAllViews()
        parent.tag = "roadbook_filters"
        val filters = mutableListOf<Pair<Int, String>>().apply {
            add(StringIds.statusAll to "")
            // Personal mode offers only ongoing and ended, and public mode adds recruiting and
            // full.
            if (personal) {
                add(StringIds.statusOngoing to "ongoing")
                add(StringIds.statusEnded to "ended")
            } else {
                add(StringIds.statusRecruiting to "recruiting")
                add(StringIds.statusOngoing to "ongoing")
                add(StringIds.statusEnded to "ended")
                add(StringIds.statusFull to "full")
            }
        }
        // In personal mode a status picked from the extra filters gets its chip appended so the
        // active choice stays visible. For example, personal with "full" yields All, Ongoing,
        // Ended, Full with Full active. For any other status firstOrNull gives null and nothing is
        // added.
        if (personal) {
            getOpenStatusOptions().firstOrNull { it.second == status }?.let(filters::add)
        }
        filters.forEach { (labelRes, key) ->
            val chip = createChip(
                text = context.getString(labelRes),
                active = status == key,
                prominent = true
            ) { select(key) }
            // The "All" chip's empty key makes its tag just "roadbook_status_".
            chip.tag = "roadbook_status_$key"
            parent.addView(chip, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = styles.dp(8)
            })
        }
    }

    /**
     * The open statuses shared by renderExtraFilters and the personal branch of
     * renderStatusFilters, as string resource and status key pairs.
     */
    private fun getOpenStatusOptions(): List<Pair<Int, String>> = listOf(
        StringIds.statusRecruiting to "recruiting",
        StringIds.statusFull to "full",
        StringIds.statusCancelled to "cancelled"
    )

    /**
     * Builds a header frame with a centered title and subtitle column and a 48dp avatar button
     * pinned top-end.
     */
    fun createHeader(
        personal: Boolean,
        avatarUrl: String?,
        displayName: String?,
        status: String,
        profile: () -> Unit
    ): View = FrameLayout(context).apply {
        tag = "roadbook_header"
        minimumHeight = styles.dp(52)
        addView(
            styles.createColumnLayout().apply {
                setPadding(0, styles.dp(10), 0, styles.dp(6))
                addView(
                    styles.createText(context.getString(StringIds.roadbookTitle), 20.0f, bold = true).apply {
                        gravity = Gravity.CENTER
                        includeFontPadding = false
                    }
                )
                // Maps known status keys to labels. An empty or unknown key gives null, which
                // selects the generic subtitle below.
                val statusRes = when (status) {
                    "ongoing" -> StringIds.statusOngoing
                    "recruiting" -> StringIds.statusRecruiting
                    "full" -> StringIds.statusFull
                    "ended" -> StringIds.statusEnded
                    "cancelled" -> StringIds.statusCancelled
                    else -> null
                }
                // Personal mode, or an unrecognised status, shows a fixed personal or public
                // subtitle. Public mode with a known status shows the title, " · " and the status
                // label, such as the title followed by the Full label for "full".
                val subtitle = if (personal || statusRes == null) {
                    context.getString(if (personal) StringIds.personalSubtitle else StringIds.publicSubtitle)
                } else context.getString(if (personal) StringIds.scopeLabel else StringIds.roadbookTitle) +
                    " · " + context.getString(statusRes)
                addView(
                    styles.createText(subtitle, 10.0f, hint = true).apply {
                        tag = "roadbook_subtitle"
                        gravity = Gravity.CENTER
                        includeFontPadding = false
                        setTextColor(styles.resolveColor(R.color.tx_text_hint))
                    }
                )
            },
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP
            ).apply {
                topMargin = styles.dp(5)
                // The 48dp side margins match the avatar button's width, so the centered text
                // stays clear of it and stays centered.
                marginStart = styles.dp(48)
                marginEnd = styles.dp(48)
            }
        )
        // A 48dp focusable wrapper carries the click and content description, while the 36dp
        // avatar inside is only visual.
        addView(
            FrameLayout(context).apply {
                tag = "roadbook_profile"
                isFocusable = true
                contentDescription = context.getString(StringIds.profileDescription)
                setOnClickListener { profile() }
                this.addView(
                    AvatarView(context).apply {
                        setSize(36.0f, 18.0f)
                        setTravelAppearance(true)
                        // The avatar is hidden from accessibility because the wrapper already
                        // describes the action.
                        setImportantForAccessibility(
                            View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        )
                        // A null or blank URL falls back to a placeholder built from the display
                        // name, or from the placeholder-name string when the name is null or blank
                        // too.
                        if (
                            avatarUrl.isNullOrBlank()
                        ) {
                            showTravelPlaceholder(
                                displayName.orEmpty().ifBlank {
                                    context.getString(StringIds.placeholderName)
                                },
                                1
                            )
                        } else {
                            // avatarUrl is smart-cast to non-null here through the isNullOrBlank
                            // contract.
                            showAvatar(avatarUrl, 1)
                        }
                    },
                    FrameLayout.LayoutParams(
                        styles.dp(36),
                        styles.dp(36),
                        Gravity.TOP or Gravity.END
                    ).apply {
                        topMargin = styles.dp(8)
                    }
                )
            },
            FrameLayout.LayoutParams(
                styles.dp(48),
                styles.dp(48),
                Gravity.TOP or Gravity.END
            ).apply {
                topMargin = styles.dp(4)
            }
        )
    }

    /**
     * Builds a row with the personal/public segmented toggle in a weighted scroll view and a scope
     * chip at the end. Selecting a segment reports true for personal and false for public.
     */
    fun renderModes(
        parent: LinearLayout,
        personal: Boolean,
        expandedScope: Boolean,
        select: (Boolean) -> Unit,
        scope: () -> Unit
    ) {
        parent.removeAllViews()
        parent.tag = "roadbook_modes"
        // Turns off baseline alignment so the row does not line up the scroll view and the scope
        // chip by text baseline.
        parent.isBaselineAligned = false
        // The container's outline pill is drawn 6dp below the top and 8dp above the bottom, so it
        // surrounds the segments' inset pills.
        val segmented = styles.createRowLayout().apply {
            background = LayerDrawable(
                arrayOf(
                    styles.createBackgroundDrawable(
                        radiusDp = 24
                    ).apply {
                        setStroke(styles.dp(1), styles.resolveColor(R.color.tx_outline))
                    }
                )
            ).apply {
                setLayerInset(
                    0,
                    0,
                    styles.dp(6),
                    0,
                    styles.dp(8)
                )
            }
            setPadding(
                styles.dp(2),
                0,
                styles.dp(2),
                0
            )
        }
        listOf(StringIds.modePersonal to true, StringIds.modePublic to false).forEach { (labelRes, value) ->
            val active = personal == value
            // Starts from a non-prominent chip, then replaces its size, background and padding for
            // the segmented look.
            val button = createChip(context.getString(labelRes), active, false) { select(value) }.apply {
                textSize = 11.0f
                background = RippleDrawable(
                    ColorStateList.valueOf(styles.resolveColor(R.color.tx_ripple)),
                    InsetDrawable(
                        styles.createRoundedBackground(
                            if (active) {
                                R.color.tx_surface_selected
                            } else {
                                R.color.tx_surface
                            },
                            24
                        ).apply {
                            if (!active) setColor(Color.TRANSPARENT)
                        },
                        styles.dp(1),
                        styles.dp(9),
                        styles.dp(1),
                        styles.dp(11)
                    ),
                    null
                )
                setPadding(styles.dp(12), styles.dp(6), styles.dp(12), styles.dp(8))
                // Mutating the drawable keeps the tint off other users of the same resource. The
                // tint reads the text color createChip just set, so the icon follows the active
                // state. !! throws if the drawable cannot be loaded.
                val icon = ContextCompat.getDrawable(
                    context,
                    if (value) DrawableIds.iconModePersonal else DrawableIds.iconModePublic
                )!!.mutate().apply {
                    setTint(currentTextColor)
                    setBounds(0, 0, styles.dp(12), styles.dp(12))
                }
                // The plain label serves as the description, so the placeholder character is not
                // read aloud.
                contentDescription = context.getString(labelRes)
                // The U+FFFC placeholder at index 0 is replaced by the icon through the ImageSpan
                // on range [0, 1), and the two spaces separate it from the label.
                text = SpannableString(
                    "\uFFFC  ${context.getString(labelRes)}"
                ).apply {
                    setSpan(
                        ImageSpan(
                            icon,
                            DynamicDrawableSpan.ALIGN_BOTTOM
                        ),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // Zero width with weight 1 splits the row equally between the two segments.
            segmented.addView(
                button,
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            )
        }
        parent.addView(
            object : HorizontalScrollView(context) {
                override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                    // When expanded and not given an exact height, size to the content plus padding.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                    // getChildAt(0) is the segmented row, the only child added to this scroll
                    // view.
                    if (
                        expandedScope &&
                        MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                    ) {
                        setMeasuredDimension(
                            measuredWidth,
                            resolveSize(
                                paddingTop + paddingBottom + getChildAt(0).measuredHeight,
                                heightMeasureSpec
                            )
                        )
                    }
                }
            }.apply {
                isHorizontalScrollBarEnabled = false
                // Stretches the segmented row to the scroll view's width when it fits, so the
                // equal weights fill the space.
                isFillViewport = true
                addView(segmented)
                if (expandedScope) {
                    setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
                    setPadding(
                        0,
                        0,
                        0,
                        0
                    )
                }
            },
            LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            )
        )
        // Built from a non-prominent inactive chip, then stripped of its pill and restyled as bold
        // primary text. The label and description switch with expandedScope.
        val scopeButton = createChip(
            context.getString(
                if (expandedScope) StringIds.scopeExpandedLabel else StringIds.scopeLabel
            ),
            false,
            false,
            scope
        ).apply {
            tag = "roadbook_scope"
            background = null
            contentDescription = context.getString(
                if (expandedScope) StringIds.scopeExpandedDescription else StringIds.scopeLabel
            )
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(styles.resolveColor(R.color.tx_primary))
            setPadding(styles.dp(6), styles.dp(6), styles.dp(4), styles.dp(8))
        }
        parent.addView(
            scopeButton,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = styles.dp(8)
            }
        )
    }

    /**
     * Builds a bordered card with a title, a message and a focusable publish action that invokes
     * the callback.
     */
    fun createEmptyView(publish: () -> Unit): View = styles.createColumnLayout().apply {
        tag = "roadbook_personal_empty"
        minimumHeight = styles.dp(196)
        gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = -styles.dp(5) }
        setPadding(styles.dp(20), styles.dp(50), styles.dp(20), styles.dp(46))
        // The shadowed rounded card is drawn first, with the outlined background layered over it
        // at the same 16dp radius.
        background = LayerDrawable(
            arrayOf(
                RoundedCardDrawable(
                    context = context,
                    radiusDp = 16.0f,
                    shadowRadiusDp = 4.0f,
                    shadowOffsetDp = 2.0f,
                    shadowColorRes = ColorIds.emptyCardColor
                ),
                styles.createBackgroundDrawable(
                    radiusDp = 16
                ).apply {
                    setStroke(styles.dp(1), styles.resolveColor(R.color.tx_outline))
                }
            )
        )
        addView(
            createCenteredLabel(this, StringIds.emptyTitle, 14.4f).apply { tag = "roadbook_empty_title" },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        styles.addSpacer(this, 6)
        addView(
            createCenteredLabel(this, StringIds.emptyMessage, 12.0f).apply {
                tag = "roadbook_empty_message"
                setTextColor(styles.resolveColor(R.color.tx_text_hint))
            },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        styles.addSpacer(this, 14)
        addView(
            createCenteredLabel(this, StringIds.emptyPublish, 13.3f).apply {
                tag = "roadbook_empty_publish"
                minimumHeight = styles.dp(48)
                minimumWidth = styles.dp(48)
                isFocusable = true
                setTypeface(typeface, android.graphics.Typeface.BOLD)
                setTextColor(styles.resolveColor(R.color.tx_primary))
                setPadding(styles.dp(12), 0, styles.dp(12), 0)
                // With no content and the pill as mask, nothing is painted until pressed, and then
                // the ripple is clipped to the 24dp pill.
                background = RippleDrawable(
                    ColorStateList.valueOf(styles.resolveColor(R.color.tx_ripple)),
                    null,
                    styles.createBackgroundDrawable(
                        radiusDp = 24
                    )
                )
                setOnClickListener { publish() }
            },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    /**
     * Makes a centered hint-style label from a string resource, resolved through the parent's
     * context, with font padding and extra line spacing removed.
     */
    private fun createCenteredLabel(parent: LinearLayout, textRes: Int, sizeSp: Float): TextView {
        return styles.createText(
            text = parent.context.getString(textRes),
            textSize = sizeSp,
            hint = true
        ).apply {
            includeFontPadding = false
            setLineSpacing(0.0f, 1.0f)
            gravity = Gravity.CENTER
        }
    }
}
