/*
 * Builds and refreshes a trip detail screen as a vertical stack: a fixed header with a back
 * button, a scrolling content column, and a bottom dock for actions. render rebuilds the content
 * column and the dock from a UI state on every call. It keeps the scroll offset only when the same
 * roadbook id is shown again, and it wires each button to a callback in Actions. Window insets pad
 * the whole view, and the top inset is kept in topInset so the empty heading can clear the status
 * bar. After insets arrive, after attachment, on scroll and after each render, updateSystemBars
 * restyles the back button and sets the status bar color and icon contrast on the hosting
 * Activity.
 */
package com.ixvafen.travel.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.google.android.material.chip.ChipGroup
import com.ixvafen.base.ui.R
import com.ixvafen.base.ui.components.AvatarView
import com.ixvafen.imapi.entity.KbxxChannel
import com.ixvafen.imapi.entity.KbxxChannelType
import com.ixvafen.travel.data.TravelModels.Roadbook

import com.ixvafen.travel.R.drawable as DrawableIds
import com.ixvafen.travel.R.string as StringIds

/**
 * Root vertical layout. The page content (header plus scroll) takes all remaining height through
 * weight 1, and the dock sits below it at its natural height, so the dock always stays at the
 * bottom edge.
 */
class RoadbookDetailLayout(context: Context) : LinearLayout(context) {
    private val factory = LayoutFactory(context)
    /**
     * Column that render empties and refills on every call; everything that scrolls goes in here.
     */
    private val contentContainer = factory.createColumnLayout()
    /**
     * Its scrollY is the offset that render keeps when the same roadbook is shown again.
     */
    private val scrollView = factory.wrapInScrollView(contentContainer)
    /**
     * Action area outside the scroll, so its buttons stay visible at any scroll position; render
     * hides it when nothing was added.
     */
    private val dock = factory.createPaddedColumn(16)
    /**
     * Created once and reused across renders; render replaces its click listener each time, and
     * updateSystemBars restyles it.
     */
    private val backButton = ImageButton(context)
    /**
     * Last top inset in pixels from the inset listener, 0 until the first inset pass. render reads
     * it so an empty heading built after insets arrived still clears the status bar.
     */
    private var topInset = 0
    /**
     * Id of the roadbook shown by the last render, or null for none; render compares against it to
     * decide whether to keep the scroll offset.
     */
    private var roadbookId: String? = null
    init {
        tag = "roadbook_detail"
        scrollView.tag = "detail_scroll"
        scrollView.isVerticalScrollBarEnabled = false
        dock.tag = "detail_dock"
        orientation = VERTICAL
        setBackgroundColor(factory.resolveColor(R.color.tx_background))
        // Lets content children draw outside their bounds instead of being clipped by this column.
        contentContainer.clipChildren = false
        val pageContent = factory.createColumnLayout()
        // A FrameLayout lets the title center across the full width while the back button overlays
        // it at the start edge.
        val topBar = FrameLayout(context).apply {
            tag = "detail_header"
            minimumHeight = factory.dp(48)
            addView(
                factory.createText(context.getString(StringIds.detailTitle), 20f, bold = true).apply {
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    setPadding(0, factory.dp(8), 0, factory.dp(8))
                },
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER,
                ).apply {
                    // 60dp on both sides keeps the centered title clear of the 48dp back button
                    // plus its 4dp start margin (52dp), so a long title does not run under the
                    // button.
                    marginStart = factory.dp(60)
                    marginEnd = factory.dp(60)
                },
            )
            backButton.apply {
                tag = "detail_back"
                setContentDescription(context.getString(StringIds.back))
                setImageResource(R.drawable.np_ic_back)
                setColorFilter(Color.WHITE)
                // The ripple sits over a translucent white oval inset by 4dp, so the pressed
                // feedback fills a circle slightly inside the 48dp square. updateSystemBars later
                // replaces this background and the white filter.
                background = RippleDrawable(
                    ColorStateList.valueOf(0x66FFFFFF),
                    InsetDrawable(
                        GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(0x33FFFFFF)
                        },
                        factory.dp(4),
                    ),
                    null,
                )
                // 14dp on every side of the 48dp button leaves a 20dp area for the icon.
                setPadding(factory.dp(14), factory.dp(14), factory.dp(14), factory.dp(14))
            }
            addView(
                backButton,
                FrameLayout.LayoutParams(factory.dp(48), factory.dp(48), Gravity.START or Gravity.CENTER_VERTICAL).apply {
                    topMargin = factory.dp(0)
                    marginStart = factory.dp(4)
                },
            )
        }
        pageContent.addView(topBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1 gives the scroll view all height left under the header.
        pageContent.addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(pageContent, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        dock.setPadding(factory.dp(16), factory.dp(12), factory.dp(16), factory.dp(12))
        dock.background = factory.createRoundedBackground(R.color.tx_surface, 0)
        dock.elevation = factory.dp(2).toFloat()
        addView(dock, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Insets go through applyWindowInsets, which pads this root instead of letting content
        // draw behind the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(this, ::applyWindowInsets)
        // Every scroll change re-runs the system bar styling.
        scrollView.setOnScrollChangeListener { view, _, _, _, _ -> onScrollChanged(view) }
    }

    /**
     * Posted from the inset handler and from attachment, so the styling runs after the current
     * pass has finished.
     */
    private fun refreshSystemBars() {
        updateSystemBars()
    }

    private fun onScrollChanged(view: View) {
        updateSystemBars()
    }

    /**
     * Combines status bar and navigation bar insets and pads the whole root with them, so both the
     * header and the dock stay inside the bars. For example, a 96px top inset gives the root a
     * 96px top padding and gives an existing empty heading dp(72) + 96 top padding. The insets are
     * returned unconsumed.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        topInset = systemInsets.top
        setPadding(systemInsets.left, topInset, systemInsets.right, systemInsets.bottom)
        // Resets the back button's top margin to 0; assigning the params back makes the change
        // take effect.
        val backParams = backButton.layoutParams as FrameLayout.LayoutParams
        backParams.topMargin = 0
        backButton.layoutParams = backParams
        // render may have built these views before the insets arrived, so they are found again by
        // tag and re-padded here.
        findViewWithTag<LinearLayout>("detail_hero_text")?.let(::applyHeroTextPadding)
        findViewWithTag<LinearLayout>("detail_empty_heading")?.setPadding(
            factory.dp(20),
            factory.dp(72) + topInset,
            factory.dp(20),
            factory.dp(20),
        )
        // Posted so the bar styling runs after this inset pass instead of inside it.
        post { refreshSystemBars() }
        return insets
    }

    /**
     * The hero measures to the height of this text block, so the 309dp minimum is in effect the
     * hero's minimum height. The 48dp top padding keeps the text below the overlaid header area.
     */
    private fun applyHeroTextPadding(text: LinearLayout) {
        text.minimumHeight = factory.dp(309)
        text.setPadding(factory.dp(20), factory.dp(48), factory.dp(20), factory.dp(20))
    }

    /**
     * Builds the cover block: an optional cover image, an overlay view, then the text column as
     * the last child, whose measured height decides the whole block's height.
     */
    private fun buildHeroView(book: Roadbook): FrameLayout {
        // The hero takes the height of its text block; a one-line title gets a wider gap above it.
        val hero = object : FrameLayout(context) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                // The text column is always the last child because it is added after the cover and
                // the overlay.
                val textContainer = getChildAt(childCount - 1)
                // Measured first so the title has a layout to report its line count.
                measureChildWithMargins(textContainer, widthMeasureSpec, 0, heightMeasureSpec, 0)
                val title = textContainer.findViewWithTag<TextView>("detail_title")
                val titleGap = textContainer.findViewWithTag<View>("detail_title_gap")
                // A title without a layout yet gives a null count, which is not 1, so the gap is
                // 3dp. A one-line title gets 11dp, and two or more lines get 3dp.
                val gapHeight = factory.dp(if (title.layout?.lineCount == 1) 11 else 3)
                // The height is changed and the text remeasured only when it differs, so a stable
                // measure pass does not keep re-setting the layout params.
                if (titleGap.layoutParams.height != gapHeight) {
                    titleGap.layoutParams.height = gapHeight
                    titleGap.layoutParams = titleGap.layoutParams
                    measureChildWithMargins(textContainer, widthMeasureSpec, 0, heightMeasureSpec, 0)
                }
                // Forces the hero's height to the text column's measured height, resolved against
                // the parent spec, so the MATCH_PARENT cover and overlay fill exactly that height.
                // Under an AT_MOST spec the height is capped at the spec size.
                super.onMeasure(
                    widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(
                        resolveSize(textContainer.measuredHeight, heightMeasureSpec),
                        MeasureSpec.EXACTLY,
                    ),
                )
            }
        }.apply {
            tag = "detail_hero"
            setBackgroundColor(factory.resolveColor(R.color.tx_splash))
            // The cover image is added only for a non-blank media id; without one, the tx_splash
            // background color shows through.
            if (!book.cover_media_id.isNullOrBlank()) {
                addView(
                    ImageView(context).apply {
                        tag = "detail_cover_image"
                        RoadbookCoverLoader.loadCover(this, book.cover_media_id)
                    },
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT),
                )
            }
            // The overlay is added after the cover and before the text, so it draws between them.
            addView(
                View(context).apply { background = BackgroundProvider.background() },
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT),
            )
        }
        val heroText = factory.createPaddedColumn(20).apply {
            tag = "detail_hero_text"
            gravity = Gravity.BOTTOM
            applyHeroTextPadding(this)
            // Without a cover, a small grey "no cover" label and a 6dp spacer go above the
            // destination line.
            if (book.cover_media_id.isNullOrBlank()) {
                addView(factory.createText(context.getString(StringIds.noCover), 11f).apply {
                    setTextColor(Color.LTGRAY)
                })
                factory.addSpacer(this, 6)
            }
            // Joins destination, province and the date range, or the "dates undecided" text when
            // no range is available. Null or blank parts are dropped, and the rest are separated
            // by " · ".
            addView(
                factory.createText(
                    listOf(
                        book.destination,
                        book.province,
                        TravelDateFormatter.formatDateRange(book.start_date, book.end_date) ?: context.getString(StringIds.datesUndecided),
                    ).filterNot(String?::isNullOrBlank).joinToString(" · "),
                    12.6f,
                ).apply {
                    tag = "detail_destination"
                    setTextColor(Color.WHITE)
                    includeFontPadding = false
                    letterSpacing = 0.01f
                    // Everything after the first separator is shown in bold.
                    val rangeStart = text.toString().indexOf(" · ").let { headerIndex ->
                        if (headerIndex < 0) 0 else headerIndex + " · ".length
                    }
                    // Rewraps the current text as a SpannableString so the span can be set on the
                    // part after the first separator.
                    text = android.text.SpannableString(text).apply {
                        setSpan(StyleSpan(Typeface.BOLD), rangeStart, length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                },
            )
            // The hero's onMeasure sets this gap's height to 3dp or 11dp by the title's line
            // count; 3dp is only its starting height.
            addView(
                View(context).apply {
                    tag = "detail_title_gap"
                },
                LinearLayout.LayoutParams(1, factory.dp(3)),
            )
            addView(
                factory.createText(book.title ?: "", 22f, bold = true).apply {
                    tag = "detail_title"
                    setTextColor(Color.WHITE)
                    includeFontPadding = false
                    letterSpacing = 0.01f
                    // Pulls lines of a multi-line title 3sp closer; scaledDensity converts the 3sp
                    // to pixels.
                    setLineSpacing(-3f * resources.displayMetrics.scaledDensity, 1f)
                },
            )
            // The tags block and its 12dp spacer appear only when the list has entries.
            if (!book.tags.isNullOrEmpty()) {
                factory.addSpacer(this, 12)
                addView(
                    ChipGroup(context).apply {
                        chipSpacingHorizontal = factory.dp(6)
                        chipSpacingVertical = factory.dp(6)
                        book.tags.forEach { tagText ->
                            addView(
                                factory.createText(tagText, 11.3f, bold = true).apply {
                                    includeFontPadding = false
                                    setTextColor(Color.WHITE)
                                    setPadding(factory.dp(10), factory.dp(6), factory.dp(10), factory.dp(6))
                                    background = GradientDrawable().apply {
                                        setColor(0x995A5A5A.toInt())
                                        cornerRadius = factory.dp(18).toFloat()
                                    }
                                },
                            )
                        }
                    },
                )
            }
        }
        hero.addView(heroText, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        return hero
    }

    /**
     * Requests a fresh inset pass on attach, then posts the bar styling, which needs an attached
     * view to reach the Activity.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ViewCompat.requestApplyInsets(this)
        post(::refreshSystemBars)
    }

    /**
     * Two layers: a ShadowDrawable under a rounded surface fill with a 1dp outline. Each call
     * returns new drawables, so the stat cards and the creator row never share one instance.
     */
    private fun createStatBackground(): LayerDrawable {
        val face = ShadowDrawable(context, 12f, 12f, 5f)
        val faceBackground = GradientDrawable().apply {
            setColor(factory.resolveColor(R.color.tx_surface))
            cornerRadius = factory.dp(12).toFloat()
            setStroke(factory.dp(1), factory.resolveColor(R.color.tx_outline))
        }
        return LayerDrawable(arrayOf<Drawable>(face, faceBackground))
    }

    /**
     * Rebuilds the content column and the dock from state on every call, in this order: the hero
     * and stats, the summary, the creator, the dock actions, then the footer. A read-only override
     * of the dock comes last, followed by the scroll restore.
     */
    fun render(state: RoadbookViewModel.State, viewer: String, actions: Actions) {
        // The offset is kept only when the incoming id equals the previous one, such as a
        // re-render of the same trip after loading finishes. A different trip starts at 0, and
        // null to null also counts as equal.
        val preservedOffset = if (roadbookId == state.book?.id) scrollView.scrollY else 0
        roadbookId = state.book?.id
        contentContainer.removeAllViews()
        dock.removeAllViews()

        // Replaced every render so the button always calls the latest actions.
        backButton.setOnClickListener {
            actions.back()
        }
        val book = state.book
        // Without a roadbook, only a heading is shown. Its top padding includes topInset, and
        // applyWindowInsets updates it by tag if the insets change later.
        if (book == null) {
            contentContainer.addView(
                factory.createPaddedColumn(20).apply {
                    tag = "detail_empty_heading"
                    setPadding(factory.dp(20), factory.dp(72) + topInset, factory.dp(20), factory.dp(20))
                    addView(factory.createText(context.getString(StringIds.detailTitle), 22f, bold = true))
                },
            )
        } else {
            val hero = buildHeroView(book)
            contentContainer.addView(hero)
            val statsSection = factory.createPaddedColumn(16).apply {
                clipChildren = false
                clipToPadding = false
            }
            contentContainer.addView(statsSection)

            // At a font scale of 1.3 or more, the three stat cards stack vertically instead of
            // sharing a row; at 1.29 they stay in a row.
            val stats = if (resources.configuration.fontScale >= 1.3f) {
                factory.createColumnLayout()
            } else {
                factory.createRowLayout()
            }
            stats.clipChildren = false
            stats.clipToPadding = false
            stats.tag = "detail_stats"
            val dateText = TravelDateFormatter.formatDateRange(book.start_date, book.end_date) ?: context.getString(StringIds.datesUndecided)
            // A range is shown only when the minimum is at least 0 and the maximum is not below
            // it. A minimum of 2000 with a maximum of 1500 gives "budget undecided", while 0 and 0
            // passes and shows a range.
            val budgetText = if (book.budget_min < 0 || book.budget_max < book.budget_min) {
                context.getString(StringIds.budgetUndecided)
            } else {
                "¥${LayoutFactory.formatMoney(book.budget_min)}-${LayoutFactory.formatMoney(book.budget_max)}"
            }
            // The list index drives each card's tag, its icon and its margins, so this order must
            // match the icon list below.
            listOf(
                context.getString(StringIds.statDates) to dateText,
                context.getString(StringIds.statBudget) to budgetText,
                context.getString(StringIds.statTimeline) to RoadbookTimelineCard.statusText(context, book),
            ).forEachIndexed { index, (title, value) ->
                stats.addView(
                    factory.createPaddedColumn(10).apply {
                        tag = "detail_stat_$index"
                        gravity = Gravity.CENTER
                        minimumHeight = factory.dp(78)
                        background = createStatBackground()
                        addView(
                            ImageView(context).apply {
                                // Picks the icon by index from a list in the same order as the
                                // stats.
                                setImageResource(listOf(DrawableIds.statDates, DrawableIds.statBudget, DrawableIds.statTimeline)[index])
                                setColorFilter(factory.resolveColor(R.color.tx_primary))
                                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                            },
                            LinearLayout.LayoutParams(factory.dp(16), factory.dp(16)),
                        )
                        factory.addSpacer(this, 4)
                        addView(
                            factory.createText(title, 11f, secondary = true).apply {
                                gravity = Gravity.CENTER
                                includeFontPadding = false
                            },
                        )
                        factory.addSpacer(this, 4)
                        addView(
                            factory.createText(value, 11f, bold = true).apply {
                                tag = "detail_value_$index"
                                gravity = Gravity.CENTER
                                includeFontPadding = false
                                letterSpacing = 0.025f
                            },
                        )
                        // One description covering title and value lets a screen reader read the
                        // card as a single item; the icon is excluded from accessibility.
                        contentDescription = "$title，$value"
                    },
                    if (stats.orientation == LinearLayout.VERTICAL) {
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                            bottomMargin = factory.dp(8)
                        }
                    } else {
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply {
                            if (index < 2) marginEnd = factory.dp(8)
                        }
                    },
                )
            }
            statsSection.addView(stats)
            factory.addSpacer(statsSection, 22)
            // A one-line summary gets a small top padding.
            val summary = object : TextView(context) {
                override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                    val inset = if (layout?.lineCount == 1) factory.dp(3) else 0
                    if (paddingTop != inset) {
                        setPadding(0, inset, 0, 0)
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                    }
                }
            }.apply {
                // A null or blank summary shows the "summary empty" text instead.
                text = book.summary.orEmpty().ifBlank { context.getString(StringIds.summaryEmpty) }
                textSize = 15f
                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                setTextColor(factory.resolveColor(R.color.tx_text_primary))
                tag = "detail_summary"
                includeFontPadding = false
                setLineSpacing(0f, 1f)
                letterSpacing = 0.015f
            }
            statsSection.addView(summary)
            factory.addSpacer(statsSection, 16)

            // The viewer is managing only with a non-blank id equal to owner_uid, so a blank
            // viewer never matches, even when owner_uid is blank too.
            val managing = viewer.isNotBlank() && viewer == book.owner_uid
            statsSection.addView(factory.createText(context.getString(if (managing) StringIds.sectionManaging else StringIds.sectionOrganizer), 13f, secondary = true))
            // Built here but added after the creator card. Any status outside the five known
            // values shows the "unknown" text.
            val status = factory.createText(
                context.getString(
                    when (book.status) {
                        "recruiting" -> StringIds.statusRecruiting
                        "full" -> StringIds.statusFull
                        "ongoing" -> StringIds.statusOngoing
                        "ended" -> StringIds.statusEnded
                        "cancelled" -> StringIds.statusCancelled
                        else -> StringIds.statusUnknown
                    },
                ),
                12f,
                secondary = true,
            ).apply {
                tag = "detail_status"
            }
            factory.addSpacer(statsSection, 20)
            val creator = factory.createRowLayout().apply {
                tag = "detail_creator"
                background = createStatBackground()
                setPadding(factory.dp(16), factory.dp(16), factory.dp(16), factory.dp(16))
            }
            // Without an owner uid the avatar shows a placeholder made from the owner name.
            // Otherwise it loads from a channel using the uid as the id and channel type 1.
            val creatorAvatar = AvatarView(context).apply {
                setTravelAppearance(true)
                setSize(48f, 24f)
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                val ownerName = book.owner_name.orEmpty().ifBlank { context.getString(StringIds.unnamedOwner) }
                if (book.owner_uid.isNullOrBlank()) {
                    showTravelPlaceholder(ownerName, 1)
                } else {
                    showAvatar(
                        KbxxChannel().apply {
                            channelID = book.owner_uid
                            channelType = KbxxChannelType.PERSONAL
                            channelName = ownerName
                        },
                    )
                }
            }
            creator.addView(creatorAvatar, LinearLayout.LayoutParams(factory.dp(48), factory.dp(48)))
            val creatorTextColumn = factory.createColumnLayout()
            // Same owner-name fallback as the avatar uses, so both show the same name.
            val ownerName = book.owner_name.orEmpty().ifBlank { creatorTextColumn.context.getString(StringIds.unnamedOwner) }
            creatorTextColumn.addView(factory.createText(ownerName, 15.5f, bold = true).apply { tag = "detail_creator_name" })
            creatorTextColumn.addView(factory.createText(creatorTextColumn.context.getString(if (managing) StringIds.creatorSelf else StringIds.creatorOther), 13f, secondary = true))
            creator.addView(
                creatorTextColumn,
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    marginStart = factory.dp(12)
                },
            )
            statsSection.addView(creator)
            factory.addSpacer(statsSection, 8)

            statsSection.addView(status)
            // The dock branches are checked in order and only one applies: the owner's controls
            // for recruiting, full or ongoing trips, then the viewer's own request status, then
            // apply or waitlist.
            if (managing && book.status in listOf("recruiting", "full", "ongoing")) {
                // "View requests" and "cancel" appear only for recruiting or full trips; an
                // ongoing trip shows only the edit button.
                val canRequest = book.status in listOf("recruiting", "full")
                if (canRequest) {
                    factory.addGap(statsSection)
                    statsSection.addView(
                        factory.createSecondaryButton(context.getString(StringIds.viewRequests), onClick = actions.requests).apply {
                            tag = "detail_requests"
                            isEnabled = !state.loading && !state.readOnly
                        },
                    )
                }
                // Buttons stack at a font scale of 1.3 or more, unless the first locale's language
                // is "zh", where they stay in a row.
                val actionRow = if (resources.configuration.fontScale >= 1.3f && resources.configuration.locales[0].language != "zh") {
                    factory.createColumnLayout()
                } else {
                    factory.createRowLayout()
                }
                if (canRequest) {
                    actionRow.addView(
                        factory.createSecondaryButton(context.getString(StringIds.cancelTrip)) { actions.cancel(book) }.apply {
                            tag = "detail_cancel"
                            letterSpacing = 0f
                            typeface = Typeface.create("sans-serif", Typeface.BOLD)
                            cornerRadius = factory.dp(16)
                            setTextColor(factory.resolveColor(R.color.tx_danger))
                            isEnabled = !state.loading && !state.readOnly
                            backgroundTintList = ColorStateList.valueOf(factory.resolveColor(R.color.tx_surface))
                            strokeWidth = factory.dp(1)
                            strokeColor = ColorStateList.valueOf(factory.resolveColor(R.color.tx_outline))
                        },
                        if (actionRow.orientation == LinearLayout.VERTICAL) {
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                                bottomMargin = factory.dp(8)
                            }
                        } else {
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                                marginEnd = factory.dp(10)
                            }
                        },
                    )
                }
                actionRow.addView(
                    factory.createButton(context.getString(StringIds.editTrip), true) { actions.edit(book) }.apply {
                        tag = "detail_edit"
                        isEnabled = !state.loading && !state.readOnly
                        letterSpacing = 0f
                        typeface = Typeface.create("sans-serif", Typeface.BOLD)
                        cornerRadius = factory.dp(16)
                    },
                    if (actionRow.orientation == LinearLayout.VERTICAL) {
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    } else {
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    },
                )
                dock.addView(actionRow)
            } else if (book.my_request != null) {
                dock.addView(factory.createText(book.my_request.status?.let { status ->
                    when (status) {
                        "pending" -> if (book.my_request.kind == "waitlist") if (book.my_request.queue_position > 0) {
                            context.getString(StringIds.requestWaitlistPosition, book.my_request.queue_position)
                        } else {
                            context.getString(StringIds.requestWaitlisted)
                        } else {
                            context.getString(StringIds.requestPending)
                        }
                        "accepted" -> context.getString(StringIds.requestAccepted)
                        "rejected" -> context.getString(StringIds.requestRejected)
                        "cancelled" -> context.getString(StringIds.requestCancelled)
                        "left" -> context.getString(StringIds.requestLeft)
                        "expired" -> context.getString(StringIds.requestExpired)
                        else -> context.getString(StringIds.requestUnknown)
                    }
                } ?: context.getString(StringIds.requestUnknown), 14f, bold = true))
                factory.addSpacer(dock, 6)
                dock.addView(
                    factory.createButton(context.getString(StringIds.viewProgress), true, actions.progress).apply {
                        tag = "detail_progress"
                        isEnabled = !state.loading && !state.readOnly
                    },
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT),
                )
            } else if (!managing && !book.is_member && book.status in listOf("recruiting", "full")) {
                val full = book.status == "full"
                dock.addView(
                    factory.createButton(context.getString(if (full) StringIds.joinWaitlist else StringIds.applyToJoin), true) {
                        actions.apply.invoke(book, if (full) "waitlist" else "join")
                    }.apply {
                        tag = "detail_apply"
                        isEnabled = !state.loading && !state.readOnly
                        typeface = Typeface.create("sans-serif", Typeface.BOLD)
                        cornerRadius = factory.dp(16)
                    },
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT),
                )
            }
            // Members get the team button in the scroll content, whichever dock branch ran.
            if (book.is_member) {
                factory.addGap(statsSection)
                statsSection.addView(
                    factory.createSecondaryButton(context.getString(StringIds.openTeam)) { actions.team(book) }.apply {
                        tag = "detail_team"
                        isEnabled = !state.loading && !state.readOnly
                    },
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT),
                )
            }
        }

        // The footer collects the loading text, a notice and an error card, and it is added only
        // if at least one of them is present.
        val footer = factory.createPaddedColumn(16)
        if (state.loading) {
            footer.addView(factory.createText(context.getString(StringIds.loading), 15f, secondary = true))
        }
        state.notice?.let { footer.addView(factory.createText(it, 15f)) }
        state.error?.let { error ->
            val card = factory.createCardLayout()
            card.addView(factory.createText(error, 15f, secondary = true))
            factory.addGap(card)
            // In read-only mode with a roadbook, retry moves to the dock instead, so it is not
            // shown twice. The empty state always gets retry in the card.
            if (!state.readOnly || book == null) {
                card.addView(factory.createSecondaryButton(card.context.getString(StringIds.retry), onClick = actions.retry).apply {
                    tag = "detail_retry"
                })
            }
            footer.addView(card)
        }
        // Read-only mode with a roadbook discards whatever the branches above put in the dock and
        // shows the notice plus a retry button, disabled only while loading.
        if (state.readOnly && book != null) {
            dock.removeAllViews()
            dock.addView(
                factory.createText(context.getString(StringIds.readOnlyNotice), 14f, secondary = true).apply {
                    tag = "detail_read_only"
                    accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
                },
            )
            dock.addView(
                factory.createSecondaryButton(context.getString(StringIds.retry), onClick = actions.retry).apply {
                    tag = "detail_retry"
                    isEnabled = !state.loading
                },
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT),
            )
        }
        if (footer.childCount > 0) contentContainer.addView(footer)
        // An empty dock is hidden rather than left as a bare padded bar.
        dock.visibility = if (dock.childCount == 0) GONE else VISIBLE
        // Posted so the rebuilt content lays out first; scrolling at once would be limited by the
        // content's current size.
        scrollView.post { scrollToPosition(preservedOffset) }
    }

    /**
     * Restores the offset and then restyles the bars for the new position.
     */
    private fun scrollToPosition(offset: Int) {
        scrollView.scrollTo(0, offset)
        updateSystemBars()
    }

    /**
     * Always restyles the back button with the primary tint and a rounded selected-surface
     * background, even while detached. The status bar changes need an attached view with a
     * reachable Activity.
     */
    private fun updateSystemBars() {
        backButton.setColorFilter(factory.resolveColor(R.color.tx_primary))
        backButton.background = factory.createRoundedBackground(R.color.tx_surface_selected, 24)
        if (!isAttachedToWindow) return
        var appContext: Context? = context
        // Unwraps nested ContextWrappers until an Activity is found or the chain ends.
        while (appContext is ContextWrapper && appContext !is Activity) {
            appContext = appContext.baseContext
        }
        // The unwrapped context is used when it is an Activity; otherwise the method stops here.
        val activity = appContext as? Activity ?: return
        // Night mode is read from the current configuration; light status bar icons are requested
        // only outside night mode.
        val dark = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        activity.window.statusBarColor = factory.resolveColor(R.color.tx_background)
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)?.isAppearanceLightStatusBars = !dark
    }

    /**
     * Callbacks for every control the screen can show. render wires them again on every call, and
     * apply receives the roadbook plus "waitlist" or "join".
     */
    data class Actions(
        val back: () -> Unit,
        val retry: () -> Unit,
        val edit: (Roadbook) -> Unit,
        val cancel: (Roadbook) -> Unit,
        val requests: () -> Unit,
        val progress: () -> Unit,
        val apply: (Roadbook, String) -> Unit,
        val team: (Roadbook) -> Unit,
    )
}
