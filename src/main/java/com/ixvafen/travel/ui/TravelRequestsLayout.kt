/*
 * Builds a scrollable Android screen of travel requests from a RequestsViewModel state and
 * rebuilds the header and body views from scratch on every render call. The layout never changes
 * request data itself. It passes taps on filters, decisions, refresh, paging and navigation to the
 * caller's Actions callbacks. It enables or disables controls from the state flags loading,
 * pending, confirmed and accountChanged. The only local UI state is whether the filter panel is
 * expanded and which popup menu is open. Before each rebuild it records the first visible request
 * card and that card's offset, and after layout it restores that position when the filters and
 * panel state are unchanged, or scrolls to the top otherwise.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.PopupMenu
import com.ixvafen.base.ui.R
import com.ixvafen.base.ui.components.AvatarView
import com.ixvafen.imapi.entity.KbxxChannel
import com.ixvafen.imapi.entity.KbxxChannelType
import com.ixvafen.travel.data.TravelModels.Request
import com.ixvafen.travel.ui.RequestsViewModel.State as RequestsState
import com.ixvafen.travel.R.drawable as DrawableIds
import com.ixvafen.travel.R.string as StringIds
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stateful travel request list: header, filters, request cards and the
 * scroll position kept across re-renders of the same page.
 */
class TravelRequestsLayout(
    context: Context,
    private val actions: Actions
) : LinearLayout(context) {
    /**
     * Callbacks supplied by the caller. The filter rows pass select its arguments in the order
     * box, kind, status. decide receives the target status string ("accepted", "rejected" or
     * "cancelled"), and allowed is asked once per decision button to decide whether that button is
     * enabled. roadbook and team both receive the request's roadbook_id.
     */
    data class Actions(
        val back: () -> Unit,
        val membership: () -> Unit,
        val select: (String, String, String) -> Unit,
        val refresh: () -> Unit,
        val more: () -> Unit,
        val retry: () -> Unit,
        val decide: (Request, String) -> Unit,
        val allowed: (Request, String) -> Boolean,
        val roadbook: (String) -> Unit,
        val team: (String) -> Unit
    )
    private val ui = LayoutFactory(context)
    /**
     * Fixed title bar kept outside the scroll view, so it stays in place while the body scrolls;
     * it is emptied and refilled on every render.
     */
    private val header = ui.column().apply {
        setPadding(ui.dp(16), 0, ui.dp(16), 0)
    }
    /**
     * Body column that every render clears and refills; its direct children are the views that
     * visibleRequestAnchor scans for request cards.
     */
    private val content = ui.column(16).apply {
        setPadding(
            ui.dp(16),
            ui.dp(13),
            ui.dp(16),
            ui.dp(16)
        )
    }
    private val scrollView = ui.wrapInScrollView(content).apply {
        tag = "requests_scroll"
    }
    /**
     * Last rendered state; render compares against it before replacing it, and setFiltersExpanded
     * and the options menu read their enable flags from it.
     */
    private var state = RequestsState()
    /**
     * User-controlled panel toggle; lastFiltersExpanded holds its value at the previous render, so
     * render can tell whether the toggle changed since then.
     */
    private var filtersExpanded = false
    private var lastFiltersExpanded = false
    /**
     * Kept so the open menu can be dismissed on re-render and on detach, since its items' enabled
     * flags were fixed when it opened.
     */
    private var popupMenu: PopupMenu? = null
    init {
        orientation = VERTICAL
        setBackgroundColor(ui.color(R.color.tx_background))
        addView(header)
        // Height 0 with weight 1 makes the scroll view fill whatever height the header leaves.
        addView(scrollView, LayoutParams(MATCH_PARENT, 0, 1f))
    }
    fun render(state: RequestsState) {
        // Compares against the previous state before it is overwritten; a refresh with identical
        // filters keeps the position, while changing box, kind or status or toggling the panel
        // resets to the top.
        val samePage = state.filters == this.state.filters && filtersExpanded == lastFiltersExpanded
        // The anchor and scroll offset must be captured before the children are removed, because
        // the old cards' positions are lost once content is cleared.
        val anchor = if (samePage) visibleRequestAnchor() else null
        val scrollY = if (samePage) scrollView.scrollY else 0
        this.state = state
        // Updated here so the next render compares against the panel state used for this one.
        lastFiltersExpanded = filtersExpanded
        val query = state.filters
        val bookScoped = query.bookId.isNotBlank()
        // Order sets precedence: a book scope wins over everything, and outbox wins over kind, so
        // outbox with kind "join" still gets the send title.
        val title = when {
            bookScoped -> StringIds.tx_recruit_title
            query.box == "outbox" -> StringIds.tx_requests_title_send
            query.kind == "join" -> StringIds.tx_requests_join
            query.kind == "waitlist" -> StringIds.tx_recruit_title
            else -> StringIds.tx_requests_title_inbox
        }
        // The header rebuild below removes the options button that anchors this popup, so the
        // popup is closed first.
        popupMenu?.dismiss()
        popupMenu = null
        header.removeAllViews()
        header.addView(FrameLayout(context).apply {
            minimumHeight = ui.dp(48)
            // Only an inbox companion query outside a book scope gets the subtitle, and its title
            // is shrunk from 17.5 to 17 to sit above it.
            val headerMembershipTitle = !bookScoped &&
                query.box == "inbox" &&
                query.kind == "companion"

            addView(ui.column().apply {
                val titleView = ui.label(
                    context.getString(title),
                    if (headerMembershipTitle) 17f else 17.5f,
                    true
                ).apply {
                    tag = "requests_title"
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    minimumHeight = ui.dp(28)
                    // The 48dp side padding matches the width of the two icon buttons, so the
                    // centred title never runs underneath them.
                    setPadding(ui.dp(48), 0, ui.dp(48), 0)
                }
                addView(titleView)
                if (headerMembershipTitle) {
                    val subtitleView = ui.label(
                        context.getString(StringIds.tx_requests_membership_title),
                        12.2f,
                        secondary = true
                    ).apply {
                        tag = "requests_subtitle"
                        gravity = Gravity.CENTER
                        includeFontPadding = false
                        setPadding(ui.dp(48), 0, ui.dp(48), 0)
                    }
                    addView(subtitleView)
                }
            }, FrameLayout.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT,
                Gravity.CENTER
            ))
            val backButton = createIconButton(
                tag = "requests_back",
                description = context.getString(StringIds.base_back_desc),
                imageRes = DrawableIds.tx_ic_back
            ) { actions.back() }
            // Overrides the default 12dp padding from createIconButton and shifts the icon toward
            // the start edge.
            backButton.setPadding(ui.dp(8), ui.dp(12), ui.dp(16), ui.dp(12))
            addView(backButton, FrameLayout.LayoutParams(
                ui.dp(48),
                ui.dp(48),
                Gravity.TOP or Gravity.START
            ))
            addView(createIconButton(
                tag = "requests_options",
                description = context.getString(StringIds.tx_requests_options),
                imageRes = DrawableIds.tx_ic_dots_vertical
            ) { openOptionsMenu(it) }, FrameLayout.LayoutParams(
                ui.dp(48),
                ui.dp(48),
                Gravity.TOP or Gravity.END
            ))
        })

        content.removeAllViews()
        // False while loading, while a submitted decision is pending, or after an account change;
        // it disables the membership row, the filter rows and the more button.
        val interactive = !state.loading &&
            state.pending == null &&
            !state.accountChanged
        // Same condition as the subtitle: the entry row to join requests appears only on the inbox
        // companion page.
        if (!bookScoped && query.box == "inbox" && query.kind == "companion") {
            // Empty when the count is unknown; otherwise full-width parentheses with a plus when
            // more exist, so a count of 5 with joinHasMore gives "（5+）" after the join label.
            val membershipCount = if (state.joinPendingCount == null) {
                ""
            } else {
                "（${state.joinPendingCount}${if (state.joinHasMore) "+" else ""}）"
            }
            content.addView(ui.row().apply {
                tag = "requests_membership"
                background = createOutlinedBackground(16)
                minimumHeight = ui.dp(70)
                setPadding(ui.dp(14), ui.dp(12), ui.dp(14), ui.dp(12))
                // Disabling the row is backed by the interactive check in the click listener
                // below, which ignores taps while the screen is busy.
                isEnabled = interactive
                addView(ImageView(context).apply {
                    tag = "requests_membership_icon"
                    setImageResource(DrawableIds.tx_ic_user_plus)
                    setColorFilter(ui.color(
                        if (interactive) R.color.tx_primary else R.color.tx_text_hint
                    ))
                    background = ui.roundedBackground(
                        R.color.tx_surface_selected,
                        16
                    )
                    setPadding(
                        ui.dp(11),
                        ui.dp(11),
                        ui.dp(11),
                        ui.dp(11)
                    )
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }, LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)))
                addView(ui.column().apply {
                    addView(ui.label(
                        context.getString(StringIds.tx_requests_join) + membershipCount,
                        15.5f,
                        true
                    ).apply {
                        tag = "requests_membership_title"
                        includeFontPadding = false
                        if (!interactive) {
                            setTextColor(ui.color(R.color.tx_text_hint))
                        }
                    })
                    ui.addSpace(this, 2)
                    addView(ui.label(
                        context.getString(StringIds.tx_requests_membership_note),
                        12.2f,
                        secondary = true
                    ).apply {
                        tag = "requests_membership_note"
                        includeFontPadding = false
                        if (!interactive) {
                            setTextColor(ui.color(R.color.tx_text_hint))
                        }
                    })
                }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
                    marginStart = ui.dp(12)
                })
                addView(ImageView(context).apply {
                    tag = "requests_membership_chevron"
                    setImageResource(DrawableIds.tx_ic_chevron_right)
                    setColorFilter(ui.color(R.color.tx_text_secondary))
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }, LinearLayout.LayoutParams(ui.dp(24), ui.dp(24)))
                setOnClickListener {
                    if (interactive) {
                        actions.membership()
                    }
                }
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            ui.addSpace(content, 20)
        }
        // A book-scoped page shows a note instead of the filter summary; setFiltersExpanded and
        // the options menu also refuse to open filters here.
        if (bookScoped) {
            content.addView(ui.label(
                context.getString(StringIds.tx_requests_open_from_book),
                14f,
                secondary = true
            ))
            ui.addSpace(content)
        } else if (filtersExpanded || query.status != "pending" ||
            query.box != "inbox" || query.kind !in listOf("companion", "join")
        ) {
            // This summary row appears when the panel is open or the query is not the default
            // pending inbox of kind companion or join; for example inbox/pending/waitlist shows
            // it, while inbox/pending/join does not.
            content.addView(ui.row().apply {
                addView(ui.label(
                    context.getString(
                        StringIds.tx_requests_current,
                        context.getString(
                            if (query.box == "inbox") {
                                StringIds.tx_requests_box_inbox
                            } else {
                                StringIds.tx_requests_box_outbox
                            }
                        ),
                        kindLabel(query.kind),
                        statusLabel(query.status)
                    ),
                    13f,
                    secondary = true
                ), LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            })
            // Each row replaces only its own dimension and keeps the other two from the current
            // query; the empty value means "all" through the else branches of kindLabel and
            // statusLabel.
            if (filtersExpanded) {
                content.addView(createFilters(
                    listOf(
                        "inbox" to context.getString(StringIds.tx_requests_box_inbox),
                        "outbox" to context.getString(StringIds.tx_requests_box_outbox)
                    ),
                    query.box,
                    "box",
                    interactive
                ) { actions.select(it, query.kind, query.status) })
                content.addView(createFilters(
                    listOf("", "companion", "join", "waitlist")
                        .map { value -> value to kindLabel(value) },
                    query.kind,
                    "kind",
                    interactive
                ) { actions.select(query.box, it, query.status) })
                content.addView(createFilters(
                    listOf("", "pending", "history")
                        .map { value -> value to statusLabel(value) },
                    query.status,
                    "status",
                    interactive
                ) { actions.select(query.box, query.kind, it) })
            }
            ui.addSpace(content)
        }
        // The status messages stack in a fixed order: loading, error, refresh button, notice,
        // pending retry, and then the cards.
        if (state.loading) {
            content.addView(ui.label(
                context.getString(StringIds.tx_requests_loading),
                14f,
                secondary = true
            ))
        }
        state.error?.let {
            content.addView(ui.label(it, 14f, secondary = true).apply {
                tag = "requests_error"
                accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
            })
            ui.addSpace(content)
        }
        // Refresh is offered only for a settled error; while loading or after an account change
        // the error text shows without the button.
        if (state.error != null && !state.loading && !state.accountChanged) {
            content.addView(ui.button(
                context.getString(StringIds.tx_requests_refresh),
                callback = actions.refresh
            ).apply {
                tag = "requests_refresh"
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            ui.addSpace(content)
        }
        state.notice?.let {
            content.addView(ui.label(it, 14f).apply {
                accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
            })
            ui.addSpace(content)
        }
        // A decision is still awaiting submission; the retry button is hidden during loading and
        // disabled after an account change.
        if (state.pending != null && !state.loading) {
            content.addView(ui.label(
                context.getString(StringIds.tx_confirm_submitting),
                14f,
                secondary = true
            ))
            ui.addSpace(content, 6)
            content.addView(ui.button(
                context.getString(StringIds.tx_confirm_retry),
                primary = true,
                callback = actions.retry
            ).apply {
                tag = "requests_retry"
                isEnabled = !state.accountChanged
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            ui.addSpace(content)
        }
        // Cards are built even while loading, and their buttons are disabled by the same state
        // flags.
        state.items.forEach { content.addView(createRequestCard(it, state)) }
        // The empty state is shown only after the list has been confirmed with no error and no
        // items, so an unconfirmed or failed load never claims the list is empty.
        if (state.confirmed && !state.loading && state.error == null &&
            state.items.isEmpty()
        ) {
            content.addView(ui.column(24).apply {
                tag = "requests_empty"
                gravity = Gravity.CENTER
                // The inbox title is the fallback of the title choice, and only that case gets the
                // taller block with an icon: 162dp instead of 100dp.
                minimumHeight = ui.dp(
                    if (title == StringIds.tx_requests_title_inbox) 162 else 100
                )
                if (title == StringIds.tx_requests_title_inbox) {
                    setPadding(
                        paddingLeft,
                        ui.dp(28),
                        paddingRight,
                        paddingBottom
                    )
                    addView(ImageView(context).apply {
                        tag = "requests_empty_icon"
                        setImageResource(DrawableIds.tx_ic_users)
                        setColorFilter(ui.color(R.color.tx_text_hint))
                        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    }, LinearLayout.LayoutParams(ui.dp(28), ui.dp(28)))
                    ui.addSpace(this, 18)
                }
                // The first match wins: history, then outbox, then pending with a specific kind.
                // Inbox/pending with an empty kind, or any non-pending status other than history,
                // falls through to the inbox text.
                addView(ui.label(context.getString(when {
                    query.status == "history" -> StringIds.tx_requests_empty_history
                    query.box == "outbox" -> StringIds.tx_requests_empty_outbox
                    query.status == "pending" && query.kind.isNotBlank() ->
                        if (query.kind == "join") {
                            StringIds.tx_requests_empty_join
                        } else if (query.kind == "waitlist") {
                            StringIds.tx_requests_empty_waitlist
                        } else {
                            StringIds.tx_requests_empty_companion
                        }
                    else -> StringIds.tx_requests_empty_inbox
                }), 14.2f, true, true).apply {
                    tag = "requests_empty_label"
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    setTextColor(ui.color(R.color.tx_text_hint))
                })
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
        // The button is shown whenever more pages exist, but it is enabled only when the screen is
        // interactive and the current list is confirmed.
        if (state.more) {
            content.addView(ui.button(
                context.getString(StringIds.tx_requests_more),
                callback = actions.more
            ).apply {
                tag = "requests_more"
                isEnabled = interactive && state.confirmed
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
        // Restores the previous position on the same page, otherwise scrolls back to the top.
        scrollView.post {
            // Posting defers this until the rebuilt cards are laid out; before that, their top
            // values would not yet reflect the new layout and the anchor would land wrongly.
            applyRequestPosition(anchor, scrollY)
        }
    }
    /**
     * Ignored in the same busy states that disable the menu item, and also in book scope. Because
     * it changes filtersExpanded, the re-render that follows treats the page as changed and
     * scrolls to the top.
     */
    fun setFiltersExpanded(expanded: Boolean) {
        if (!state.loading && state.pending == null &&
            !state.accountChanged && state.filters.bookId.isBlank()
        ) {
            filtersExpanded = expanded
            render(state)
        }
    }

    /**
     * Closes any open popup so it does not outlive the detached screen.
     */
    override fun onDetachedFromWindow() {
        popupMenu?.dismiss()
        popupMenu = null
        super.onDetachedFromWindow()
    }

    // First request card inside the viewport, with its offset from the current scroll position.
    private fun visibleRequestAnchor(): Pair<Any?, Int>? = (0 until content.childCount)
        .map(content::getChildAt)
        .firstOrNull { child ->
            child.tag?.toString()?.startsWith("request_") == true &&
                child.bottom > scrollView.scrollY &&
                child.top < scrollView.scrollY + scrollView.height
        }?.let { it.tag to (scrollView.scrollY - it.top) }
    /**
     * Finds the saved card by tag in the rebuilt content and scrolls to its new top plus the saved
     * offset. For example, a card at top 400 with scrollY 450 gives offset 50; if the card now
     * sits at 520, the scroll goes to 570. If the card is gone, for instance because it was
     * decided away, the old scrollY is used instead.
     */
    private fun applyRequestPosition(
        anchor: Pair<Any?, Int>?,
        fallback: Int
    ) {
        val anchored = anchor?.let { (tag, offset) ->
            content.findViewWithTag<View>(tag)?.top?.plus(offset)
        }
        scrollView.scrollTo(0, anchored ?: fallback)
    }

    /**
     * Item 1 toggles the filter panel and is left out in book scope; any other item refreshes. The
     * click listener re-checks loading and account state because the menu's enabled flags were
     * fixed when it opened.
     */
    private fun openOptionsMenu(anchor: View) {
        popupMenu?.dismiss()
        val menu = PopupMenu(context, anchor)
        if (state.filters.bookId.isBlank()) {
            menu.menu.add(0, 1, 0, StringIds.tx_requests_filters).isEnabled =
                !state.loading && state.pending == null && !state.accountChanged
        }
        menu.menu.add(0, 2, 1, StringIds.tx_requests_refresh).isEnabled =
            !state.loading && !state.accountChanged
        menu.setOnMenuItemClickListener { item ->
            if (item.itemId == 1) {
                setFiltersExpanded(!filtersExpanded)
            } else if (!state.loading && !state.accountChanged) {
                actions.refresh()
            }
            true
        }
        menu.show()
        popupMenu = menu
    }

    /**
     * Maps a filter status to its label; null, empty or any other value reads as "all".
     */
    private fun statusLabel(status: String?): String = context.getString(
        if (status == "pending") {
            StringIds.tx_requests_status_pending
        } else if (status == "history") {
            StringIds.tx_requests_status_history
        } else {
            StringIds.tx_requests_status_all
        }
    )

    /**
     * Maps a request's own status to display text, with a generic fallback for values not listed.
     */
    private fun statusText(status: String?): String = context.getString(
        when (status) {
            "accepted" -> StringIds.tx_requests_status_accepted
            "expired" -> StringIds.tx_requests_status_expired
            "pending" -> StringIds.tx_requests_status_pending
            "rejected" -> StringIds.tx_requests_status_rejected
            "left" -> StringIds.tx_requests_status_left
            "cancelled" -> StringIds.tx_requests_status_cancelled
            else -> StringIds.tx_requests_status_unknown
        }
    )

    /**
     * Waitlist reuses the recruit title and join reuses the join label, so filter chips match the
     * header titles; null or empty reads as "all".
     */
    private fun kindLabel(kind: String?): String = context.getString(
        when (kind) {
            "waitlist" -> StringIds.tx_recruit_title
            "join" -> StringIds.tx_requests_join
            "companion" -> StringIds.tx_requests_kind_companion
            else -> StringIds.tx_requests_kind_all
        }
    )

    private fun createFilters(
        values: List<Pair<String, String>>,
        selected: String,
        prefix: String,
        enabled: Boolean,
        select: (String) -> Unit
    ): TravelRequestFilters = TravelRequestFilters(context, values, selected, prefix, enabled, select)

    /**
     * Cards use the default 20 radius and the membership row passes 16; both get a 1dp outline
     * stroke.
     */
    private fun createOutlinedBackground(radius: Int = 20): GradientDrawable =
        ui.roundedBackground(radius = radius).apply {
            setStroke(ui.dp(1), ui.color(R.color.tx_outline))
        }

    /**
     * The card's tag "request_<id>" is what visibleRequestAnchor matches by prefix and
     * applyRequestPosition looks up. Tags such as "requests_membership" do not match that prefix,
     * and the "request_status_" tags sit inside cards rather than directly in content, so only
     * cards serve as anchors.
     */
    private fun createRequestCard(
        item: Request,
        state: RequestsState
    ): LinearLayout = ui.createCardLayout().apply {
        background = createOutlinedBackground()
        tag = "request_${item.id}"
        setPadding(ui.dp(16), ui.dp(16), ui.dp(16), ui.dp(16))
        // A null or blank roadbook title falls back to a localized "unknown book" text.
        addView(ui.label(
            (item.roadbook_title ?: "").ifBlank { context.getString(StringIds.tx_requests_unknown_book) },
            16f,
            true
        ))
        ui.addSpace(this)
        addView(ui.row().apply {
            val name = (item.applicant_name ?: "").ifBlank {
                context.getString(StringIds.tx_requests_unknown_applicant)
            }
            addView(AvatarView(context).apply {
                setTravelAppearance(true)
                setSize(40f, 20f)
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                // With an applicant uid the avatar loads as a personal channel; without one it
                // draws a placeholder from the display name.
                if (!item.applicant_uid.isNullOrBlank()) {
                    showAvatar(KbxxChannel().apply {
                        channelID = item.applicant_uid
                        channelType = KbxxChannelType.PERSONAL
                        channelName = name
                    })
                } else {
                    showTravelPlaceholder(name, 1)
                }
            }, LinearLayout.LayoutParams(ui.dp(40), ui.dp(40)))
            addView(ui.column().apply {
                addView(ui.label(
                    if (state.filters.box == "outbox") {
                        context.getString(StringIds.tx_requests_outgoing_target, kindLabel(item.kind))
                    } else {
                        name
                    },
                    15f,
                    true
                ))
                addView(ui.label(kindLabel(item.kind), 13f, secondary = true))
            }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
                marginStart = ui.dp(10)
            })
        })
        ui.addSpace(this)
        addView(ui.label(statusText(item.status), 14f, true).apply {
            tag = "request_status_${item.id}"
        })
        // created_at is in seconds and is multiplied by 1000 for Date; zero or negative values
        // hide the timestamp line.
        if (item.created_at > 0) {
            addView(ui.label(
                SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
                    .format(Date(item.created_at * 1000)),
                12f,
                secondary = true
            ))
        }
        // A pending waitlist entry shows its queue number when positive; otherwise it shows the
        // ready text.
        if (item.kind == "waitlist" && item.status == "pending") {
            addView(ui.label(
                if (item.queue_position > 0) {
                    context.getString(StringIds.tx_recruit_queue_position, item.queue_position)
                } else {
                    context.getString(StringIds.tx_recruit_queue_ready)
                },
                14f,
                secondary = true
            ))
        }
        if (item.status == "pending") {
            ui.addSpace(this)
            // Outbox requests can only be cancelled, while inbox requests get accept and reject,
            // with accept as the primary button.
            val decisions = if (state.filters.box == "outbox") {
                listOf(
                    "cancelled" to StringIds.tx_requests_cancel
                )
            } else {
                listOf(
                    "accepted" to StringIds.tx_requests_accept,
                    "rejected" to StringIds.tx_requests_reject
                )
            }
            decisions.forEach { (status, label) ->
                addView(ui.button(
                    context.getString(label),
                    primary = status == "accepted"
                ) { actions.decide(item, status) }.apply {
                    // The tag combines the decision and the id, for example "request_accepted_42".
                    tag = "request_${status}_${item.id}"
                    // Needs a confirmed, idle list with no pending submission and no account
                    // change, and the caller's allowed check for this item and status; disabled
                    // buttons are dimmed to half alpha.
                    isEnabled = state.confirmed && !state.loading &&
                        state.pending == null && !state.accountChanged &&
                        actions.allowed(item, status)
                    alpha = if (isEnabled) 1f else 0.5f
                }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                ui.addSpace(this, 6)
            }
        }
        ui.addSpace(this, 6)
        // The open-roadbook button is on every card; unlike the decision buttons it stays enabled
        // while a decision is pending.
        addView(ui.button(
            context.getString(StringIds.tx_requests_open_roadbook),
            callback = { actions.roadbook(item.roadbook_id) }
        ).apply {
            tag = "request_book_${item.id}"
            isEnabled = !state.loading && !state.accountChanged
        }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        // Team chat is offered only once the request has been accepted.
        if (item.status == "accepted") {
            ui.addSpace(this, 6)
            addView(ui.button(
                context.getString(StringIds.tx_requests_team_chat),
                true
            ) { actions.team(item.roadbook_id) }.apply {
                tag = "request_team_${item.id}"
                isEnabled = !state.loading && !state.accountChanged
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
    }

    /**
     * Builds a 48dp-style icon button: the rounded drawable serves as the ripple mask, so the
     * ripple stays inside rounded corners; callers may override the default 12dp padding
     * afterwards.
     */
    private fun createIconButton(
        tag: String,
        description: String,
        imageRes: Int,
        callback: (View) -> Unit
    ): ImageButton = ImageButton(context).apply {
        this.tag = tag
        contentDescription = description
        setImageResource(imageRes)
        setColorFilter(ui.color(R.color.tx_text_primary))
        background = RippleDrawable(
            ColorStateList.valueOf(ui.color(R.color.tx_ripple)),
            null,
            ui.roundedBackground(radius = 24)
        )
        setPadding(ui.dp(12), ui.dp(12), ui.dp(12), ui.dp(12))
        setOnClickListener { callback(it) }
    }
}
