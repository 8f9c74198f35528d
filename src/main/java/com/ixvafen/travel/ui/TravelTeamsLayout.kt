/*
 * Builds a team screen as a vertical layout, with a fixed header row holding back and refresh
 * icons above a pull-to-refresh scroll list. Each render call clears both the header and the list
 * and rebuilds them from one TravelTeamsModel.State. It adds roadbook cards, team members, the
 * chat status and action buttons in a fixed order. User actions leave only through the Actions
 * callbacks. Besides its views, the layout keeps only the last rendered team id, used to keep the
 * scroll position. Buttons get string tags such as "teams_chat" or "team_<id>" and are enabled
 * from state flags plus the can* checks read at render time.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixvafen.imapi.entity.KbxxChannelType
import com.ixvafen.travel.R.drawable as DrawableIds
import com.ixvafen.travel.R.string as StringIds
import com.ixvafen.base.ui.R
import com.ixvafen.base.ui.components.AvatarView
import com.ixvafen.imapi.entity.KbxxChannel
import com.ixvafen.travel.data.TravelModels.Member
import com.ixvafen.travel.data.TravelModels.Roadbook
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper

/**
 * currentUid is a function rather than a value, so the owner check and the "you" label in member
 * rows use whatever uid it returns at each render.
 */
internal class TravelTeamsLayout(
    context: Context,
    private val currentUid: () -> String,
    private val actions: Actions,
) : LinearLayout(context) {
    /**
     * Callbacks the layout invokes on user input; team and roadbook receive the id of the card
     * that was tapped. The three can* predicates are only called while rendering, so their answers
     * stay fixed on the buttons until the next render call.
     */
    data class Actions(
        val back: () -> Unit,
        val refresh: () -> Unit,
        val more: () -> Unit,
        val team: (String) -> Unit,
        val roadbook: (String) -> Unit,
        val chat: () -> Unit,
        val waitlist: () -> Unit,
        val leave: () -> Unit,
        val retry: () -> Unit,
        val list: () -> Unit,
        val canChat: () -> Boolean,
        val canReview: () -> Boolean,
        val canLeave: () -> Boolean,
    )

    /**
     * All child views, colors and dp conversions come from this factory, so sizes written as plain
     * numbers below are dp values passed through factory.dp.
     */
    private val factory = LayoutFactory(context)
    private val header = factory.createColumn()
    private val listContainer = factory.createPaddedColumn(16)
    private val scrollView = factory.wrapInScrollView(listContainer).apply { tag = "teams_scroll" }
    private val refreshLayout = SmartRefreshLayout(context)
    /**
     * Starts as null, so the first render never matches a team id and starts scrolled to the top.
     */
    private var scrollTeamId: String? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(factory.resolveColor(R.color.tx_background))
        header.setPadding(factory.dp(16), 0, factory.dp(16), 0)
        addView(header)
        // The pull-to-refresh header is just a centered text view at least 64dp tall, wrapped so
        // SmartRefreshLayout can drive it.
        refreshLayout.setRefreshHeader(
            RefreshHeaderWrapper(
                factory.createTextView(getString(StringIds.refresh), 14f, italic = true).apply {
                    gravity = Gravity.CENTER
                    minimumHeight = factory.dp(64)
                },
            ),
        )
        refreshLayout.setRefreshContent(scrollView)
        // Paging comes from the "teams_more" button instead of a swipe-up gesture.
        refreshLayout.setEnableLoadMore(false)
        // Pulling down calls the same refresh callback as the header's refresh icon.
        refreshLayout.setOnRefreshListener { actions.refresh() }
        // A height of 0 with weight 1 lets the refresh area take all the height left below the
        // header.
        addView(refreshLayout, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    /**
     * Fully replaces the previous content, so it can be called again with any state; being View
     * work, it belongs on the UI thread.
     */
    fun render(state: TravelTeamsModel.State) {
        // Keep the scroll position only while the same team stays on screen
        val savedScroll = if (scrollTeamId == state.id) scrollView.scrollY else 0
        scrollTeamId = state.id
        header.removeAllViews()
        header.addView(
            FrameLayout(context).apply {
                minimumHeight = factory.dp(48)
                addView(
                    factory.createTextView(
                        getString(if (state.id.isBlank()) StringIds.emptyTeamTitle else StringIds.teamTitle),
                        20f,
                        bold = true,
                    ).apply {
                        tag = "teams_title"
                        gravity = Gravity.CENTER
                        includeFontPadding = false
                        setPadding(0, factory.dp(10), 0, factory.dp(6))
                    },
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
                        // The 48dp side margins keep the centered title from running under the
                        // 48dp back and refresh buttons.
                        marginStart = factory.dp(48)
                        marginEnd = factory.dp(48)
                    },
                )
                addView(
                    createIconButton(this, "teams_back", getString(StringIds.back), DrawableIds.ic_chevron_left_24, action = actions.back).apply {
                        setPadding(factory.dp(8), factory.dp(12), factory.dp(16), factory.dp(12))
                    },
                    FrameLayout.LayoutParams(factory.dp(48), factory.dp(48), Gravity.START or Gravity.TOP),
                )
                addView(
                    createIconButton(this, "teams_refresh", getString(StringIds.refresh), DrawableIds.ic_refresh_24, enabled = !state.loading && !state.left && !state.accountChanged, action = actions.refresh),
                    FrameLayout.LayoutParams(factory.dp(48), factory.dp(48), Gravity.END or Gravity.TOP),
                )
            },
        )
        listContainer.removeAllViews()
        refreshLayout.setEnableRefresh(!state.loading && !state.left && !state.accountChanged)
        // The refresh header is only finished once loading has ended, and it reports failure when
        // an error message is present.
        if (!state.loading) { refreshLayout.finishRefresh(state.error == null) }

        if (state.loading) {
            listContainer.addView(factory.createTextView(getString(StringIds.loading), 14f, italic = true))
        }
        // The error text comes first in the list, and the polite live region lets accessibility
        // services announce a new message.
        state.error?.let {
            listContainer.addView(
                factory.createTextView(it, 14f, italic = true).apply {
                    tag = "teams_error"
                    accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
                },
            )
            factory.addDivider(listContainer)
        }
        // After leaving, only the left notice and a browse button are shown. The return skips
        // every later section, including the scroll restore at the end.
        if (state.left) {
            addEmptyState(StringIds.leftTitle, StringIds.leftDetail, "teams_left")
            listContainer.addView(createButton(StringIds.browseList, "teams_list", action = actions.list), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            return
        }
        if (state.unavailable) {
            addEmptyState(StringIds.unavailableTitle, null, "teams_unavailable")
        }
        // A pending leave shows the load-error text with a retry button, which stays disabled
        // while loading or after an account change.
        if (state.pendingLeave) {
            listContainer.addView(factory.createTextView(getString(StringIds.loadError), 14f, italic = true))
            factory.addDivider(listContainer)
            listContainer.addView(createButton(StringIds.retry, "teams_retry", !state.loading && !state.accountChanged, action = actions.retry), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            factory.addDivider(listContainer)
        }
        // Gate shared by most action buttons. For example, confirmed with loading true gives
        // false, so the open-team, chat, leave and load-more buttons show dimmed.
        val visible = state.confirmed && !state.loading && !state.accountChanged && !state.pendingLeave
        state.books.forEach { roadbook ->
            listContainer.addView(buildRoadbookCard(roadbook).apply {
                factory.addDivider(this)
                // Each card's button captures its own roadbook id, so the callback receives the id
                // of the card that was tapped.
                addView(createButton(StringIds.openTeam, "team_${roadbook.id}", visible, action = { actions.team(roadbook.id) }), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            })
        }
        state.team?.let { team ->
            listContainer.addView(buildRoadbookCard(team.roadbook).apply {
                factory.addDivider(this)
                addView(createButton(StringIds.openRoadbook, "teams_book", !state.loading && !state.accountChanged, action = { actions.roadbook(team.roadbook.id) }), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            })
            // Null members count as an empty list, so the header shows a count of 0 and no rows
            // follow.
            listContainer.addView(factory.createTextView(context.getString(StringIds.memberCount, (team.members ?: emptyList()).size), 16f, bold = true))
            factory.addDivider(listContainer)
            (team.members ?: emptyList()).forEach { listContainer.addView(buildMemberRow(it)) }
            listContainer.addView(factory.createCardLayout().apply {
                // An empty reason means the chat is open unless the roadbook has no group id. Two
                // known reasons get their own text, and any other value, for example "expired",
                // falls to the generic closed text.
                addView(factory.createTextView(getString(when (team.closed_reason) {
                    null, "" -> if (team.roadbook.group_id.isNullOrBlank()) StringIds.chatNoGroup else StringIds.chatOpen
                    "group_disbanded" -> StringIds.groupDisbanded
                    "author_left" -> StringIds.authorLeft
                    else -> StringIds.chatClosed
                }), 14f, italic = true).apply {
                    tag = "teams_chat_status"
                })
                factory.addDivider(this)
                // The chat button is the only primary button here; it needs both the shared gate
                // and canChat.
                addView(createButton(StringIds.chatLabel, "teams_chat", visible && actions.canChat(), true, actions.chat), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            })
            // The owner gets the waitlist button and an owner hint instead of a leave button.
            if (team.roadbook.owner_uid == currentUid()) {
                // The waitlist entry appears only while no closed reason is set and the status is
                // recruiting or full. A status of "ongoing" hides it.
                if (team.closed_reason.isNullOrBlank() && team.roadbook.status in listOf("recruiting", "full")) {
                    listContainer.addView(
                        factory.createActionButton(context.getString(StringIds.waitlistCount, team.waitlist_count), action = actions.waitlist).apply {
                            tag = "teams_waitlist"
                            // Enabled state is set directly here, without the 0.5 alpha dimming
                            // that createButton applies.
                            isEnabled = visible && actions.canReview()
                        },
                        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT),
                    )
                    factory.addDivider(listContainer)
                }
                listContainer.addView(factory.createTextView(getString(StringIds.ownerHint), 13f, italic = true))
            } else {
                listContainer.addView(createButton(StringIds.leaveTeam, "teams_leave", visible && actions.canLeave(), action = actions.leave), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        }

        // The empty state appears only in list mode, after a confirmed load that is not loading,
        // has no error and returned no books.
        if (state.id.isBlank() && state.confirmed && !state.loading && state.error == null && state.books.isEmpty()) {
            factory.addSpacer(listContainer, 40)
            addEmptyState(StringIds.teamsEmptyTitle, StringIds.emptyDetail, "teams_empty", icon = true)
        }
        if (state.more) {
            listContainer.addView(createButton(StringIds.loadMore, "teams_more", visible, action = actions.more), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            factory.addDivider(listContainer)
        }
        // The restore is posted so it runs after the rebuilt list is laid out, because right after
        // removeAllViews the content may be too short to scroll to savedScroll.
        scrollView.post { scrollView.scrollTo(0, savedScroll) }
    }

    /**
     * Adds a centered column tagged tagName, with its title tagged tagName_title and its optional
     * note tagged tagName_note, followed by a divider. The icon variant adds a 72dp avatar icon,
     * uses smaller sans-serif text and puts a 10dp gap before the note instead of 12dp.
     */
    private fun addEmptyState(titleRes: Int, detailRes: Int?, tagName: String, icon: Boolean = false) {
        listContainer.addView(
            factory.createPaddedColumn(20).apply {
                tag = tagName
                gravity = Gravity.CENTER
                if (icon) {
                    addView(
                        ImageView(context).apply {
                            tag = "teams_empty_icon"
                            setImageResource(DrawableIds.ic_account_circle_24)
                            setColorFilter(factory.resolveColor(R.color.tx_text_hint))
                            background = factory.createColorBackground(R.color.tx_surface_selected, 20)
                            setPadding(factory.dp(18), factory.dp(18), factory.dp(18), factory.dp(18))
                            // The icon is decorative, so it is hidden from accessibility and the
                            // title carries the meaning.
                            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        },
                        LayoutParams(factory.dp(72), factory.dp(72)),
                    )
                    factory.addSpacer(this, 17)
                }
                addView(factory.createTextView(getString(titleRes), if (icon) 15.3f else 20f, bold = true).apply {
                    tag = "${tagName}_title"
                    gravity = Gravity.CENTER
                    if (icon) {
                        includeFontPadding = false
                        setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                    }
                })
                detailRes?.let {
                    factory.addSpacer(this, if (icon) 10 else 12)
                    addView(factory.createTextView(getString(it), if (icon) 13.25f else 14f, italic = true).apply {
                        tag = "${tagName}_note"
                        gravity = Gravity.CENTER
                        if (icon) {
                            includeFontPadding = false
                            typeface = Typeface.SANS_SERIF
                        }
                    })
                }
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT),
        )
        factory.addDivider(listContainer)
    }

    /**
     * Builds one roadbook card. The 150dp cover image is added only when cover_media_id is not
     * blank, and missing destination or title strings render as empty text.
     */
    private fun buildRoadbookCard(book: Roadbook) = factory.createCardLayout().apply {
        tag = "team_book_${book.id}"
        setPadding(factory.dp(16), factory.dp(16), factory.dp(16), factory.dp(16))
        if (!book.cover_media_id.isNullOrBlank()) {
            addView(ImageView(context).apply { RoadbookCoverLoader.loadCover(this, book.cover_media_id) }, LayoutParams(LayoutParams.MATCH_PARENT, factory.dp(150)))
            factory.addDivider(this)
        }
        addView(factory.createTextView(book.destination ?: "", 14f, italic = true))
        factory.addSpacer(this, 6)
        addView(factory.createTextView(book.title ?: "", 16f, bold = true))
        factory.addSpacer(this, 8)
        // When the formatter returns null for the two dates, the card shows the dates-unset text
        // instead.
        addView(factory.createTextView(TravelDateFormatter.formatDateRange(book.start_date, book.end_date)?.let {
            it
        } ?: getString(StringIds.datesUnset), 14f, italic = true).apply { tag = "team_dates_${book.id}" })
        factory.addSpacer(this, 8)
        // The result of getMemberIndex is only checked for null. When it is not null, the text
        // shows member_count against capacity; when it is null, the unknown-capacity text is
        // shown.
        addView(factory.createTextView(TravelDateFormatter.getMemberIndex(book)?.let {
            context.getString(StringIds.memberCountFormat, book.member_count, book.capacity)
        } ?: getString(StringIds.unknownCapacity), 14f).apply { tag = "team_capacity_${book.id}" })
        addView(
            factory.createTextView(
                getString(
                    when (book.status) {
                        "recruiting" -> StringIds.statusRecruiting
                        "full" -> StringIds.statusFull
                        "ongoing" -> StringIds.statusOngoing
                        "ended" -> StringIds.statusEnded
                        "cancelled" -> StringIds.statusCancelled
                        else -> StringIds.statusUnknown
                    },
                ),
                14f,
                italic = true,
            ),
        )
    }

    /**
     * Builds one member row: a 42dp avatar, then a weighted column with the name and role labels,
     * with a 10dp gap below each row.
     */
    private fun buildMemberRow(member: Member) = factory.createRowLayout().apply {
        tag = "team_member_${member.uid}"
        isBaselineAligned = false
        setPadding(factory.dp(16), factory.dp(14), factory.dp(16), factory.dp(14))
        background = factory.createRoundedBackground()
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { bottomMargin = factory.dp(10) }
        // A null or blank name falls back to the unnamed-member text, and the avatar placeholder
        // uses the same fallback.
        val name = member.name.orEmpty().ifBlank { getString(StringIds.unnamedMember) }
        addView(AvatarView(context).apply {
            setTravelAppearance(true)
            setSize(42f, 21f)
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            // Without a uid, a placeholder is drawn from the name. Otherwise the avatar is loaded
            // through a personal KbxxChannel keyed by the uid.
            if (member.uid.isNullOrBlank()) showTravelPlaceholder(name, 1) else showAvatar(KbxxChannel().apply { channelID = member.uid; channelType = KbxxChannelType.PERSONAL; channelName = name })
        }, LayoutParams(factory.dp(42), factory.dp(42)))
        addView(factory.createColumn().apply {
            addView(factory.createTextView(name, 16f, bold = true))
            // Up to three labels, in this order: owner or member, chat leader, and "you" when the
            // uid matches currentUid. An owner who is also the current user and chat leader gets
            // all three, joined by " · ".
            val roles = buildList {
                add(getString(if (member.role == "owner") StringIds.roleOwner else StringIds.roleMember))
                if (member.chat_leader) add(getString(StringIds.chatLeader))
                if (member.uid == currentUid()) add(getString(StringIds.you))
            }
            addView(factory.createTextView(roles.joinToString(" · "), 13f, italic = true))
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = factory.dp(12) })
    }

    /**
     * Wraps the factory button with a tag and an enabled flag, dimming disabled buttons to half
     * alpha so their state is visible.
     */
    private fun createButton(
        labelRes: Int,
        tagName: String,
        enabled: Boolean = true,
        primary: Boolean = false,
        action: () -> Unit,
    ) = factory.createButton(getString(labelRes), primary, action).apply {
        tag = tagName
        isEnabled = enabled
        alpha = if (enabled) 1f else 0.5f
    }

    private fun getString(id: Int) = context.getString(id)

    /**
     * Header icon button tinted with the primary text color and dimmed to half alpha when
     * disabled. Its ripple is masked by a rounded shape of radius 24, so the press feedback stays
     * inside that shape.
     */
    private fun createIconButton(
        parent: ViewGroup,
        tagName: String,
        contentDescription: String,
        icon: Int,
        enabled: Boolean = true,
        action: () -> Unit,
    ) = ImageButton(parent.context).apply {
        tag = tagName
        this.contentDescription = contentDescription
        setImageResource(icon)
        setColorFilter(factory.resolveColor(R.color.tx_text_primary))
        isEnabled = enabled
        alpha = if (enabled) 1f else 0.5f
        background = RippleDrawable(
            ColorStateList.valueOf(factory.resolveColor(R.color.tx_ripple)),
            null,
            factory.createRoundedBackground(radius = 24),
        )
        setPadding(factory.dp(12), factory.dp(12), factory.dp(12), factory.dp(12))
        setOnClickListener { action() }
    }
}
