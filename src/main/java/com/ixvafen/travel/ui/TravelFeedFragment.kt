/*
 * Builds a travel feed screen in one of two layouts, chosen by a "home" boolean argument that only
 * createHomeFragment sets. Home mode shows a greeting over a scrolling column with a day card, an
 * intention card, four shortcut tiles and a community section; the other mode is a scrolling
 * roadbook browser with a header, mode and status filters, an optional destination map, a
 * month-grouped timeline and a city filter. onCreateView only builds empty containers and keeps
 * them in nullable fields, and onViewCreated attaches LiveData observers whose callbacks refill
 * those containers. onDestroyView nulls every nullable field, so render methods that run later
 * return early.
 */
package com.ixvafen.travel.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.ui.R
import com.ixvafen.travel.data.TravelModels.Roadbook
import com.ixvafen.travel.ui.PostListViewModel.State as CommunityFeedState
import com.ixvafen.travel.ui.TravelBrowseViewModel.MapState as DestinationsState
import com.ixvafen.travel.ui.TravelBrowseViewModel.State as RoadbookState
import com.ixvafen.travel.R.drawable as DrawableIds
import com.ixvafen.travel.R.string as StringIds
import ixdenex.DataVersion
import java.util.Calendar

class TravelFeedFragment : Fragment() {
    /**
     * Default-key TravelBrowseViewModel, assigned at the start of onCreateView in both modes, but
     * only the browse layout renders from it; touching it before onCreateView throws because it is
     * lateinit.
     */
    private lateinit var model: TravelBrowseViewModel
    /**
     * Separate instance stored under the "homeIntention" key, so its filters stay apart from the
     * default-key `model` in the same fragment store; set only in home mode, where it feeds the
     * intention card and the publish tile.
     */
    private var homeModel: TravelBrowseViewModel? = null
    /**
     * Set only in home mode; in browse mode it stays null, so the `?.` calls in onResume,
     * onTimeTick and onRefreshClicked do nothing.
     */
    private var communityModel: PostListViewModel? = null
    private var communitySection: CommunityFeedSection? = null
    private var timelineContainer: LinearLayout? = null
    private var destinationContainer: LinearLayout? = null
    private var filterContainer: LinearLayout? = null
    private var summaryContainer: LinearLayout? = null
    private var intentionContainer: LinearLayout? = null
    private var dateRow: LinearLayout? = null
    private var greetingContainer: LinearLayout? = null
    private var publishButton: View? = null
    private var headerContainer: LinearLayout? = null
    private var contentContainer: LinearLayout? = null
    private var cityContainer: LinearLayout? = null
    private var scrollView: ScrollView? = null
    private var uiFactory: LayoutFactory? = null
    /**
     * Exists only in browse mode; each re-render of the list or the destinations calls refresh()
     * before clearing and scheduleRestore() after rebuilding, and onSaveInstanceState calls
     * captureAnchor().
     */
    private var exposureTracker: RoadbookScrollAnchor? = null
    /**
     * Exists only in home mode; it calls renderHomeHeader with a Calendar, is closed in onPause
     * and is resumed in onResume.
     */
    private var homeClock: TravelHomeClock? = null
    private var requestModel: RoadbookMatchViewModel? = null
    private var matchShortcut: HomeShortcutView? = null
    /**
     * Created the first time renderDestinations has map state, then reused across re-renders; its
     * map is released in onDestroyView.
     */
    private var mapSection: RoadbookMapSection? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        model = ViewModelProvider(this)[TravelBrowseViewModel::class.java]
        val ui = LayoutFactory(requireContext())
        uiFactory = ui
        val root = ui.createPaddedColumn(16)
        // Top padding is 0 and clipping is off so children such as the rounded card background can
        // draw outside their bounds.
        if (isHomeMode) {
            root.setPadding(ui.dp(16), 0, ui.dp(16), ui.dp(16))
            root.clipChildren = false
            root.clipToPadding = false
            val dateRow = ui.createPaddedColumn()
            dateRow.clipChildren = false
            dateRow.clipToPadding = false
            dateRow.background = RoundedCardDrawable(requireContext(), 14f, 6f, 2f)
            root.addView(dateRow)
            // First day card is built without a date; renderHomeHeader later rebuilds it with the
            // Calendar from homeClock.
            DayCardBuilder.addDayCard(dateRow, ui)
            this.dateRow = dateRow
            ui.addSpacer(root, 12)
            val intentionBox = ui.createPaddedColumn()
            root.addView(intentionBox)
            intentionContainer = intentionBox
            val shortcuts = ui.createRowLayout().apply {
                clipChildren = false
                clipToPadding = false
            }
            // Indexed by the position of the label list below, so both lists must keep the same
            // order and length (four entries).
            val bg = listOf(
                DrawableIds.icShortcutPublish, DrawableIds.icShortcutMatches,
                DrawableIds.icShortcutRequests, DrawableIds.icShortcutTeams,
            )
            // Each action string is routed by onShortcutClicked: "publish" is handled here, every
            // other action is forwarded to the host activity.
            listOf(
                "发布" to "publish",
                "匹配" to "matches",
                "待汇合" to "requests",
                "小队" to "teams",
            ).forEachIndexed { index, (label, action) ->
                val v = HomeShortcutView(requireContext(), label, bg[index]) { onShortcutClicked(action) }
                if (action == "matches") matchShortcut = v
                if (action == "publish") {
                    publishButton = v
                    // Stays disabled until renderIntentionCard resolves a roadbook id from the
                    // home model's state.
                    v.isEnabled = false
                }
                val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                // Indices 0 to 2 get an 8dp end margin and index 3 gets none, giving four
                // equal-weight tiles with three gaps.
                if (index < 3) lp.marginEnd = ui.dp(8)
                shortcuts.addView(v, lp)
            }
            root.addView(shortcuts)
            ui.addSpacer(root, 12)
            ui.createRowLayout().apply {
                gravity = android.view.Gravity.TOP
                val community = ui.createPaddedColumn()
                community.addView(ui.createTextView(getString(StringIds.communityTitle), 14f, true))
                community.addView(ui.createTextView(getString(StringIds.communitySubtitle), 11f, secondary = true))
                addView(community, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(ui.createButton(getString(StringIds.communityPublish)) { openCommunityEditor() }.apply {
                    textSize = 13f
                    backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
                })
            }.also { header -> root.addView(header) }
            ui.addSpacer(root, 1)
            communityModel = ViewModelProvider(this)[PostListViewModel::class.java]
            requestModel = ViewModelProvider(this)[RoadbookMatchViewModel::class.java]
            val viewModelOfHome = ViewModelProvider(this).get("homeIntention", TravelBrowseViewModel::class.java)
            // Moves the home model to the mine-only, not-joined combination, with "" as the second
            // argument; because the ViewModel outlives the view, this runs only when the stored
            // filters differ, not on every view creation.
            if (!viewModelOfHome.isMine || viewModelOfHome.isIncludeJoined) {
                viewModelOfHome.applyFilters(true, "", includeJoined = false)
            }
            homeModel = viewModelOfHome
        } else {
            // Browse mode: a mine list that excludes joined items is reapplied with includeJoined
            // set to true, keeping the current status and destination.
            if (model.isMine && !model.isIncludeJoined) {
                model.applyFilters(true, model.status, model.destination, true)
            }
            root.setPadding(ui.dp(16), 0, ui.dp(16), ui.dp(16))
            root.clipChildren = false
            root.clipToPadding = false
            val headerBox = ui.createPaddedColumn().apply { root.addView(this) }
            headerContainer = headerBox
            filterContainer = ui.createRowLayout().apply { root.addView(this) }
            // scrollView is still null here, so the syncContentMinHeight call inside returns
            // early; the layout listener added below repeats it once the scroll view has a height.
            renderFilterBar()
            // Status filters go in a horizontally scrolling row so they can be wider than the
            // screen.
            summaryContainer = ui.createRowLayout().apply { root.addView(wrapHorizontalScroll(this)) }
            renderIntentionSummary()
            val destinationBox = ui.createPaddedColumn().apply {
                clipChildren = false
                clipToPadding = false
                root.addView(this)
            }
            destinationContainer = destinationBox
        }
        // Shared container: the browse timeline is drawn into it, while in home mode it holds only
        // the community section.
        val listBox = ui.createPaddedColumn().apply { root.addView(this) }
        timelineContainer = listBox
        if (isHomeMode) {
            val section = CommunityFeedSection(
                requireContext(),
                CommunityFeedSection.Actions(
                    ::openCommunityDetail,
                    ::openCommunityPublisher,
                    ::refreshCommunity,
                    ::reloadCommunity,
                ),
            )
            timelineContainer?.addView(section)
            communitySection = section
        }
        // Home mode reuses root, so the refresh button ends up at the bottom of the same column;
        // browse mode uses a separate column placed under root in pageContent.
        val outer = if (isHomeMode) root else ui.createPaddedColumn(16)
        if (!isHomeMode) {
            cityContainer = ui.createPaddedColumn().apply { outer.addView(this) }
        }
        // Home mode adds the button straight to the column at full width; browse mode puts refresh
        // and publish side by side in a row with equal weights.
        val refreshActions = if (isHomeMode) {
            outer
        } else {
            ui.createRowLayout().apply { outer.addView(this) }
        }
        ui.createButton(if (isHomeMode) getString(StringIds.homeRefresh) else "刷新路书") { onRefreshClicked() }.also { btn ->
            refreshActions.addView(btn, if (isHomeMode) {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                // 8dp end margin separates the refresh button from the publish button added next.
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = ui.dp(8) }
            })
        }
        if (!isHomeMode) {
            refreshActions.addView(
                ui.createButton("发布路书", true) { openRoadbookEditorFromHeader() },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
            )
            // syncContentMinHeight later sets this column's minimumHeight.
            contentContainer = root
            val pageContent = ui.createPaddedColumn().apply {
                addView(root)
                addView(outer)
            }
            val page = ui.wrapInScrollView(pageContent).apply {
                isVerticalScrollBarEnabled = false
                scrollView = this
                // The scroll view's height is only known after layout, so every layout change
                // re-runs the minimum-height sync.
                addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> onScrollLayoutChanged() }
            }
            // Created only once the scroll view exists, because it is given the page.
            exposureTracker = RoadbookScrollAnchor(page, model)
            renderCityFilter()
            return page
        }
        // Home-mode page: greeting box on top and the scrolling root below it, taking the
        // remaining height through 0 height and weight 1.
        val greeting = ui.createPaddedColumn().apply {
            setBackgroundColor(ui.resolveColor(R.color.tx_background))
            val greetingBox = ui.createPaddedColumn()
            addView(greetingBox)
            greetingContainer = greetingBox
            val content = ui.wrapInScrollView(root).apply {
                isVerticalScrollBarEnabled = false
            }
            addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        // Each callback from the clock rebuilds the greeting and the day card through
        // renderHomeHeader.
        homeClock = TravelHomeClock(requireContext(), ::renderHomeHeader)
        return greeting
    }

    /**
     * The map is released before its reference is dropped, and the clock and tracker are closed;
     * nulling the fields makes later render calls leave through their `?: return` or `?.` guards.
     * `model` is lateinit and is kept.
     */
    override fun onDestroyView() {
        mapSection?.getMap()?.release()
        mapSection = null
        homeClock?.close()
        homeClock = null
        requestModel = null
        matchShortcut = null
        exposureTracker?.close()
        exposureTracker = null
        timelineContainer = null
        filterContainer = null
        intentionContainer = null
        dateRow = null
        greetingContainer = null
        publishButton = null
        headerContainer = null
        uiFactory = null
        homeModel = null
        communityModel = null
        communitySection = null
        contentContainer = null
        cityContainer = null
        scrollView = null
        destinationContainer = null
        summaryContainer = null
        super.onDestroyView()
    }

    /**
     * Paired with resume() in onResume, so clock callbacks only arrive while the fragment is
     * resumed.
     */
    override fun onPause() {
        homeClock?.close()
        super.onPause()
    }

    /**
     * Same refresh set as onTimeTick, plus a browse-header rebuild so it reflects the current user
     * info; every model call except `model` is null-safe, so absent models are skipped.
     */
    override fun onResume() {
        super.onResume()
        homeClock?.resume()
        if (!isHomeMode) {
            renderHeaderPresentation()
            model.refreshIfStale(true)
        }
        homeModel?.refreshIfStale()
        communityModel?.reloadIfStale()
        requestModel?.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Captures the scroll anchor before the state bundle is written.
        exposureTracker?.captureAnchor()
        super.onSaveInstanceState(outState)
    }

    /**
     * All observers use viewLifecycleOwner, so they stop at onDestroyView along with the field
     * nulling; browse-only sources are guarded by isHomeMode, and home-only models are null in
     * browse mode, which skips their observers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        DataVersion.getLiveData().observe(viewLifecycleOwner) { onTimeTick(it) }
        if (!isHomeMode) model.roadbooks.observe(viewLifecycleOwner) { onRoadbookStateChanged(it) }
        communityModel?.getState()?.observe(viewLifecycleOwner) { onCommunityStateChanged(it) }
        requestModel?.state?.observe(viewLifecycleOwner) { updateShortcutBadge(it) }
        if (!isHomeMode) model.destinations.observe(viewLifecycleOwner) { onDestinationsChanged(it) }
        homeModel?.roadbooks?.observe(viewLifecycleOwner) { renderIntentionCard(it) }
    }

    /**
     * Returns without effect once the view is destroyed, because uiFactory is then null.
     */
    private fun renderHomeHeader(today: Calendar) {
        val ui = uiFactory ?: return
        greetingContainer?.apply {
            removeAllViews()
            // A null userInfo or name and a blank name all fall back to the same default label;
            // for example a name of "  " is blank and is replaced.
            val name = KbxxConfig.getInstance().userInfo?.name?.ifBlank { "旅人" } ?: "旅人"
            addView(DayCardBuilder.createHeader(ui, name, today) { notifyHostOpened() })
        }
        dateRow?.apply {
            removeAllViews()
            DayCardBuilder.addDayCard(this, ui, today)
        }
    }

    private fun renderIntentionCard(state: RoadbookState) {
        val container = intentionContainer ?: return
        val ui = uiFactory ?: return
        // When the selector reports that a selection is needed, this requests load(false) and
        // leaves the card unchanged; the next state emission draws it.
        if (RoadbookSelector.needsRoadbookSelection(state)) {
            homeModel?.load(false)
            return
        }
        val selectedRoadbookId = RoadbookSelector.resolveRoadbookId(state)
        // The publish tile is enabled whenever the resolved id is non-null, drawn at half alpha
        // when disabled, and its label and description switch to the edit wording when the id is
        // non-blank.
        publishButton?.apply {
            isEnabled = selectedRoadbookId != null
            alpha = if (isEnabled) 1f else 0.5f
            (this as? HomeShortcutView)?.setLabel(if (selectedRoadbookId.isNullOrBlank()) "发布" else "编辑路书")
            contentDescription = if (selectedRoadbookId.isNullOrBlank()) "发布出行意向" else "编辑出行意向"
        }
        container.removeAllViews()
        // Prefers the active roadbook and falls back to the first item; it is null only when
        // neither exists, for example when the list is empty.
        val selected = RoadbookSelector.findActiveRoadbook(state.items) ?: state.items.firstOrNull()
        val error = state.error
        // Placeholder card, in priority order: loading text, then the error with a retry button,
        // then an empty prompt with an editor button.
        if (state.loading || error != null || selected == null) {
            container.addView(ui.createCardLayout().apply {
                addView(ui.createTextView("出行意向 · 我的路书", 12f, secondary = true))
                ui.addSpacer(this, 6)
                when {
                    state.loading -> addView(ui.createTextView("正在读取出行意向…", 14f, secondary = true))
                    error != null -> {
                        addView(ui.createTextView(error, 13f, secondary = true))
                        addView(ui.createButton("重试") { retryIntention() })
                    }
                    else -> {
                        addView(ui.createTextView("下一站，想去哪里？", 18f, true))
                        addView(ui.createButton("写下出行意向") { openIntentionEditor() })
                    }
                }
            })
            return
        }
        // Real data: the intention card is bound to the chosen roadbook, and a click opens its
        // detail screen.
        container.addView(HomeIntentionCard(requireContext()).apply {
            bind(selected) { openRoadbookFromIntention(selected) }
        })
    }

    private fun openRoadbookFromIntention(roadbook: Roadbook) {
        RoadbookDetailActivity.launch(requireContext(), roadbook.id)
    }

    private fun retryIntention() {
        homeModel?.load()
    }

    private fun openIntentionEditor() {
        RoadbookEditorActivity.start(requireContext())
    }

    private fun bindCommunityState() {
        // `?: return` sits inside the argument, so render is skipped when the community state has
        // no value yet.
        communitySection?.render(communityModel?.getState()?.value ?: return)
    }

    /**
     * Draws the destination map section, which exists only in browse mode with the map view
     * selected.
     */
    private fun renderDestinations() {
        val ui = uiFactory ?: return
        val container = destinationContainer ?: return
        exposureTracker?.refresh()
        container.removeAllViews()
        // Outside map mode the container is emptied and hidden, and scheduleRestore still runs so
        // it pairs with the refresh() above.
        container.visibility = if (model.isMapMode) View.VISIBLE else View.GONE
        if (!model.isMapMode) {
            exposureTracker?.scheduleRestore()
            return
        }
        val state = model.destinations.value ?: return
        // Reuses the existing map section so the map is built once per view.
        val section = mapSection ?: RoadbookMapSection(requireContext()).also { mapSection = it }
        section.showCities(state.items, model.destination, ::selectCity)
        container.addView(section, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            // Negative margins cancel root's 16dp side padding, so the map spans the full width;
            // the clipping turned off earlier lets it draw there.
            marginStart = -ui.dp(16)
            marginEnd = -ui.dp(16)
        })
        // Counts appear only when the state is idle and error-free; for example 12 cities and 40
        // books give "12 个目的地 · 40 篇路书".
        val summary = when {
            state.loading || state.error != null -> "目的地列表"
            else -> "${state.totalCities} 个目的地 · ${state.totalBooks} 篇路书"
        }
        container.addView(ui.createTextView(summary, 12f, secondary = true))
        val error = state.error
        // Status line, in priority order: loading, then error with retry, then the empty message.
        when {
            state.loading -> container.addView(ui.createTextView("正在加载目的地…", 14f, secondary = true))
            error != null -> ui.addErrorWithRetry(container, error) { retryDestinations(state) }
            state.items.isEmpty() -> container.addView(ui.createTextView("当前筛选下暂无目的地", 14f, secondary = true))
        }
        // The "more" button needs an idle, error-free state that reports hasMore.
        if (!state.loading && state.hasMore && state.error == null) {
            container.addView(ui.createButton("更多目的地") { loadMoreDestinations() })
        }
        ui.addSpacer(container, 18)
        exposureTracker?.scheduleRestore()
    }

    private fun onCommunityStateChanged(state: CommunityFeedState) {
        bindCommunityState()
    }

    private fun updateShortcutBadge(count: Int?) {
        matchShortcut?.setBadgeCount(count)
    }

    private fun renderFilterBar() {
        // Returns when the view is not built or has been destroyed.
        if (uiFactory == null) return
        val presentation = RoadbookPresentation(requireContext())
        renderHeaderPresentation()
        syncContentMinHeight()
        // renderModes gets the current map and mine flags; the first callback's boolean becomes
        // isMapMode, and the second toggles the mine filter.
        filterContainer?.let { container ->
            presentation.renderModes(
                container,
                model.isMapMode,
                model.isMine,
                { map -> onMineFilterChanged(map) },
                { onToggleMineFilter() },
            )
        }
    }

    /**
     * Renders the status filter row, then re-renders the city filter, which depends on the same
     * mine flag.
     */
    private fun renderIntentionSummary() {
        summaryContainer?.let {
            RoadbookPresentation(requireContext()).renderStatusFilters(
                it, model.isMine, model.status, ::selectListCity,
            )
        }
        renderCityFilter()
    }

    /**
     * The city filter is shown only in mine mode, and its views are removed while it is hidden.
     */
    private fun renderCityFilter() {
        cityContainer?.apply {
            visibility = if (model.isMine) View.VISIBLE else View.GONE
            if (!model.isMine) {
                removeAllViews()
                return
            }
            RoadbookPresentation(requireContext()).renderExtraFilters(
                this, model.status, ::selectHomeCity,
            )
        }
    }

    /**
     * Rebuilds the browse timeline or the plain row list from the current roadbook state; it
     * returns when there is no state yet.
     */
    private fun renderRoadbookList() {
        val container = timelineContainer ?: return
        val ui = uiFactory ?: return
        val state = model.roadbooks.value ?: return
        exposureTracker?.refresh()
        container.removeAllViews()
        if (!isHomeMode) {
            // Title is the translated destination, or, when that is empty, the mine or all label,
            // followed by the suffix; with no destination in mine mode and 5 loaded items it reads
            // "我的路书 · 5 篇".
            val title = CityNameTranslator.translateCity(requireContext(), model.destination).ifEmpty {
                if (model.isMine) "我的" else "全部"
            }.toString() + "路书"
            val loadedTitle = if (!state.loading && state.error == null) "$title · ${state.total} 篇" else title
            // The timeline already shows the list (or the own-list placeholder), so no separate title there.
            if (!(!model.isMapMode && !state.loading && state.error == null && (state.items.isNotEmpty() || model.isMine))) {
                container.addView(ui.createTextView(loadedTitle, 17f, true))
            }
            // Set even when the title view is left out, so the container keeps a readable
            // description.
            container.contentDescription = loadedTitle
            if (model.destination.isNotEmpty()) {
                container.addView(ui.createButton("清除城市筛选") { clearCityFilter() })
            }
            if (model.isMapMode) ui.addSpacer(container)
        }
        // A header is added each time an item's month prefix differs from the previous item's, so
        // the grouping depends on the order the model supplies.
        var currentMonth: String? = null
        state.items.forEach { roadbook ->
            if (!isHomeMode && !model.isMapMode) {
                // First seven characters of the start date; a "yyyy-MM-dd" value gives "yyyy-MM",
                // and a null date gives "", which takes the undated label.
                val month = (roadbook.start_date ?: "").take(7)
                if (currentMonth != month) {
                    // The regex must match the whole prefix; the month is passed as an Int, so
                    // "05" becomes 5.
                    val label = if (Regex("""\d{4}-\d{2}""").matches(month)) {
                        getString(StringIds.monthHeader, month.take(4), month.takeLast(2).toInt())
                    } else {
                        getString(StringIds.undatedMonth)
                    }
                    container.addView(ui.createTextView(label, if (model.isMine) 12.5f else 12f, true, true).apply {
                        tag = "roadbook_month"
                        includeFontPadding = false
                        setTextColor(ui.resolveColor(R.color.tx_text_hint))
                        typeface = Typeface.create("sans-serif", Typeface.BOLD)
                        // In mine mode the month header is shifted up 4dp.
                        if (model.isMine) translationY = -ui.dp(4).toFloat()
                    })
                    ui.addSpacer(container, if (model.isMine) 9 else 10)
                    currentMonth = month
                }
            }
            if (!isHomeMode && !model.isMapMode) {
                container.addView(RoadbookTimelineCard(requireContext()).apply {
                    bind(roadbook) { openRoadbookCard(roadbook) }
                    // In mine mode the last card hides its child tagged "roadbook_day_line".
                    if (model.isMine && roadbook == state.items.lastOrNull()) {
                        findViewWithTag<View>("roadbook_day_line").visibility = View.INVISIBLE
                    }
                })
            } else {
                // Home and map modes use plain rows instead of timeline cards and month headers.
                ui.addRoadbookRow(container, roadbook) { openRoadbookDetail(roadbook) }
            }
        }
        val error = state.error
        // Footer, in priority order: loading text, error with retry, the mine empty view with an
        // editor link, then the general empty card.
        when {
            state.loading -> container.addView(ui.createTextView("正在加载路书…", 15f, secondary = true))
            // The retry passes whether the list is empty to load().
            error != null -> ui.addErrorWithRetry(container, error) { reloadIfEmpty(state) }
            state.items.isEmpty() && model.isMine -> container.addView(RoadbookPresentation(requireContext()).createEmptyView { openRoadbookEditorEmpty() })
            state.items.isEmpty() -> container.addView(ui.createCardLayout().apply {
                addView(ui.createTextView(if (model.isMine) "还没有符合条件的路书" else "暂时没有符合条件的路书", 17f, true))
                ui.addSpacer(this)
                addView(ui.createTextView("试试其他筛选，或发布自己的出行意向。", 14f, secondary = true))
            })
        }
        // The load-more button needs an idle, error-free state that reports hasMore.
        if (!state.loading && state.hasMore && state.error == null) {
            container.addView(ui.createButton("加载更多") { reloadRoadbooks() })
        }
        exposureTracker?.scheduleRestore()
    }

    /**
     * Rebuilds the browse header from the mine flag, the uid, the user name and the status; its
     * callback goes to the host.
     */
    private fun renderHeaderPresentation() {
        headerContainer?.let { container ->
            container.removeAllViews()
            container.addView(
                RoadbookPresentation(requireContext()).createHeader(
                    model.isMine,
                    KbxxConfig.getInstance().uid,
                    KbxxConfig.getInstance().userInfo?.name,
                    model.status,
                ) { notifyHostRefresh() },
            )
        }
    }

    /**
     * In mine mode the content column is kept at least as tall as the viewport minus the top
     * padding; for example a height of 1800 and padding 24 give 1776, and a height of 0 before
     * layout gives 0. Otherwise the minimum is 0.
     */
    private fun syncContentMinHeight() {
        val scrollView = scrollView ?: return
        val contentHeight = if (model.isMine) {
            (scrollView.height - scrollView.paddingTop).coerceAtLeast(0)
        } else {
            0
        }
        contentContainer?.let {
            // Writes only on change, because setMinimumHeight requests a layout, which would fire
            // the layout listener again and loop.
            if (it.minimumHeight != contentHeight) {
                it.minimumHeight = contentHeight
            }
        }
    }

    private fun onScrollLayoutChanged() {
        syncContentMinHeight()
    }

    private fun wrapHorizontalScroll(child: LinearLayout): HorizontalScrollView = HorizontalScrollView(requireContext()).apply {
        isHorizontalScrollBarEnabled = false
        addView(child)
    }
    /**
     * Flips isMine, keeps the status and includes joined items, then re-renders the filter bar,
     * the summary and the destinations.
     */
    private fun onToggleMineFilter() = model.applyFilters(!model.isMine, model.status, includeJoined = true).also { renderFilterBar(); renderIntentionSummary(); renderDestinations() }
    /**
     * The callback value becomes isMapMode; the list is re-rendered too, because its title and its
     * choice of cards or rows depend on map mode.
     */
    private fun onMineFilterChanged(mine: Boolean) { model.isMapMode = mine; renderFilterBar(); renderDestinations(); renderRoadbookList() }
    /**
     * Keeps the current mine flag and passes the chosen value as the second filter argument.
     */
    private fun selectListCity(value: String) = model.applyFilters(model.isMine, value).also { renderHeaderPresentation(); renderIntentionSummary(); renderDestinations() }
    /**
     * Same re-renders as selectListCity, but always forces mine to true.
     */
    private fun selectHomeCity(value: String) = model.applyFilters(true, value).also { renderHeaderPresentation(); renderIntentionSummary(); renderDestinations() }

    private fun clearCityFilter() = selectCity("")
    /**
     * Keeps the mine flag and the status and replaces only the destination; clearCityFilter passes
     * "".
     */
    private fun selectCity(value: String) { model.applyFilters(model.isMine, model.status, value); renderDestinations() }
    private fun reloadRoadbooks() = model.load(false)
    private fun loadMoreDestinations() = model.loadDestinations(false)
    /**
     * Passes whether the destination list is empty to loadDestinations.
     */
    private fun retryDestinations(state: DestinationsState) = model.loadDestinations(state.items.isEmpty())
    private fun reloadIfEmpty(state: RoadbookState) = model.load(state.items.isEmpty())
    /**
     * Runs on each DataVersion emission and makes the same refresh calls as onResume, without the
     * header rebuild.
     */
    private fun onTimeTick(seq: Long) {
        if (!isHomeMode) model.refreshIfStale(true)
        homeModel?.refreshIfStale()
        communityModel?.reloadIfStale()
        requestModel?.refresh()
    }
    private fun onRoadbookStateChanged(state: RoadbookState) = renderRoadbookList()
    private fun onDestinationsChanged(state: DestinationsState) = renderDestinations()
    private fun openCommunityEditor() = CommunityEditorActivity.launch(requireContext())
    private fun openCommunityDetail(postId: String) = CommunityDetailActivity.start(requireContext(), postId)
    private fun openCommunityPublisher() = CommunityEditorActivity.launch(requireContext())
    private fun refreshCommunity() = communityModel?.reload()
    private fun reloadCommunity() = communityModel?.load(false)
    /**
     * "publish" opens the editor for the resolved roadbook id, and does nothing if the home state
     * or the id is missing; other actions go to the activity only if it implements TravelHost.
     */
    private fun onShortcutClicked(action: String) {
        if (action == "publish") {
            homeModel?.roadbooks?.value?.let { state ->
                RoadbookSelector.resolveRoadbookId(state)?.let {
                    RoadbookEditorActivity.start(requireContext(), it)
                }
            }
            return
        }
        (activity as? TravelHost)?.openShortcut(action)
    }
    private fun notifyHostOpened() = (activity as? TravelHost)?.notifyOpened()
    private fun openRoadbookEditorEmpty() = RoadbookEditorActivity.start(requireContext())
    private fun openRoadbookEditorFromHeader() = RoadbookEditorActivity.start(requireContext())
    private fun notifyHostRefresh() = (activity as? TravelHost)?.notifyOpened()
    private fun openRoadbookCard(roadbook: Roadbook) = RoadbookDetailActivity.launch(requireContext(), roadbook.id)
    private fun openRoadbookDetail(roadbook: Roadbook) = RoadbookDetailActivity.launch(requireContext(), roadbook.id)
    /**
     * Home mode reloads the community feed and browse mode refreshes `model`; the homeModel and
     * requestModel calls run in both modes, and homeModel is null in browse mode.
     */
    private fun onRefreshClicked() {
        if (isHomeMode) communityModel?.load(true) else model.refresh(true)
        homeModel?.refresh(false)
        requestModel?.load()
    }

    companion object {
        @JvmStatic
        fun createHomeFragment(): TravelFeedFragment = TravelFeedFragment().apply {
            arguments = Bundle().apply { putBoolean("home", true) }
        }

        @JvmStatic
        fun createPlainFragment(): TravelFeedFragment = TravelFeedFragment()
    }

    /**
     * Read from the arguments on every access; null arguments or a missing key give false.
     */
    private val isHomeMode: Boolean
        get() = arguments?.getBoolean("home") == true
}
