/*
 * Holds the state for a travel browse screen that pages either a roadbook list or a destination
 * list, keeping filters and per-list scroll positions in the SavedStateHandle so they survive
 * recreation. load and loadDestinations each snapshot the current state, post a loading copy,
 * enqueue a request through ApiCaller and merge the returned page into LiveData only if their
 * request id is still the latest. Every entry point and every callback first passes
 * ensureSessionActive, which stops work once the ViewModel is cleared or the session's owner check
 * fails. applyFilters writes the saved filter values before reloading, so requests read the new
 * values.
 */
package com.ixvafen.travel.ui

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.ixvafen.travel.data.ApiCaller
import com.ixvafen.travel.data.TravelModels.DestinationCount
import com.ixvafen.travel.data.TravelModels.DestinationPage
import com.ixvafen.travel.data.TravelModels.Roadbook
import com.ixvafen.travel.data.TravelModels.RoadbookPage

import retrofit2.Call

import ixdenex.DataVersion

/**
 * 行程总览的 ViewModel：筛选条件和列表视口保存在 SavedStateHandle 中，路书与目的地分页加载。
 */
class TravelBrowseViewModel @JvmOverloads constructor(
    private val savedState: SavedStateHandle,
    private val repository: ApiCaller = ApiCaller(),
    currentAccount: () -> String = { OwnerPrompt.getCurrentUid() },
) : ViewModel() {

    // Roadbook list state. A fresh State has hasMore false, so load(reset = false) does nothing
    // until a reset load has succeeded.
    data class State(
        val items: List<Roadbook> = emptyList(),
        val loading: Boolean = false,
        val error: String? = null,
        val hasMore: Boolean = false,
        val total: Long = 0,
    )

    data class MapState(
        val items: List<DestinationCount> = emptyList(),
        val loading: Boolean = false,
        val error: String? = null,
        val hasMore: Boolean = false,
        val totalBooks: Long = 0,
        val totalCities: Long = 0,
    )

    // Remembers which roadbook sits at the top of a list and its pixel offset, so scrolling can be
    // restored even if positions shift.
    data class ViewportAnchor(val roadbookId: String, val offset: Int)

    // The owner check in ensureSessionActive and the viewport methods goes through this object.
    private val session = OwnerPrompt(currentAccount, savedState)
    private val _roadbooks = MutableLiveData(State())
    private val _destinations = MutableLiveData(MapState())
    // Kept only so a newer request, a filter change or clearing can cancel it.
    private var roadbookCall: Call<RoadbookPage>? = null
    private var destinationCall: Call<DestinationPage>? = null
    private var cleared = false

    val roadbooks: LiveData<State> = _roadbooks
    val destinations: LiveData<MapState> = _destinations
    // Defaults to map mode; switching into it starts the destination list once if it has never
    // been loaded.
    var isMapMode: Boolean
        get() = savedState[KEY_MAP_MODE] ?: true
        set(value) {
            savedState[KEY_MAP_MODE] = value
            if (value && !destinationsStarted) loadDestinations()
        }
    var isMine: Boolean
        get() = savedState[KEY_MINE] ?: false
        set(value) { savedState[KEY_MINE] = value }
    var isIncludeJoined: Boolean
        get() = savedState[KEY_INCLUDE_JOINED] ?: false
        set(value) { savedState[KEY_INCLUDE_JOINED] = value }
    var status: String
        get() = savedState[KEY_STATUS] ?: ""
        set(value) { savedState[KEY_STATUS] = value }
    var destination: String
        get() = savedState[KEY_DESTINATION] ?: ""
        set(value) { savedState[KEY_DESTINATION] = value }
    // Sent only when both isMine and isIncludeJoined are set; in that case the mine flag passed to
    // the API is false.
    val participation: String?
        get() = "participating".takeIf { isMine && isIncludeJoined }
    // Lengths prefix the free-text parts so a colon inside them cannot make two filter sets
    // collide; for example map mode, mine, not joined, status "open" and no destination give
    // "true:true:false:4:open:0:".
    val cacheKey: String
        get() = "$isMapMode:$isMine:${isMine && isIncludeJoined}:${status.length}:$status:${destination.length}:$destination"

    private var roadbookPage = 0
    private var destinationPage = 0
    private var roadbookRequestId = 0
    private var destinationRequestId = 0
    private var roadbooksStarted = false
    private var destinationsStarted = false
    private var lastSyncVersion = -1L

    // Returns 0, the top, when the owner check fails or nothing is stored for this key.
    fun getViewportPosition(listKey: String): Int = if (!session.isCurrentOwner()) 0 else {
        val positions = savedState.get<Bundle>(KEY_VIEWPORT_POSITIONS)
        positions?.getInt(listKey, 0) ?: 0
    }

    // Returns null when the owner check fails, no anchor is stored or the stored id is blank.
    fun getViewportAnchor(listKey: String): ViewportAnchor? {
        if (!session.isCurrentOwner()) return null
        return savedState.get<Bundle>(KEY_VIEWPORT_ANCHORS)?.getBundle(listKey)?.let { anchor ->
            anchor.getString("id")?.takeIf(String::isNotBlank)?.let {
                ViewportAnchor(it, anchor.getInt("offset"))
            }
        }
    }

    /** 只保留最近使用过的 24 个列表视口，旧进度淘汰后会回到顶部。 */
    fun saveViewport(listKey: String, position: Int, anchor: ViewportAnchor?) {
        if (!session.isCurrentOwner()) return
        // Copies the stored bundles and writes them back as new objects below, rather than editing
        // the saved ones in place.
        val positions = savedState.get<Bundle>(KEY_VIEWPORT_POSITIONS)?.let(::Bundle) ?: Bundle()
        val anchors = savedState.get<Bundle>(KEY_VIEWPORT_ANCHORS)?.let(::Bundle) ?: Bundle()
        // The recency order lives under "_keys" inside the positions bundle; saving an existing
        // key moves it to the end, so only a new 25th key evicts the oldest.
        val keys = positions.getStringArrayList("_keys")?.toMutableList() ?: mutableListOf()
        keys.remove(listKey)
        keys += listKey
        while (keys.size > MAX_VIEWPORT_ENTRIES) {
            val key = keys.removeAt(0)
            positions.remove(key)
            anchors.remove(key)
        }
        // A negative position is stored as 0.
        positions.putInt(listKey, position.coerceIn(0, 2_000_000))
        // A missing or blank anchor clears any stale anchor for this list, so restore falls back
        // to the position.
        if (anchor == null || anchor.roadbookId.isBlank()) {
            anchors.remove(listKey)
        } else {
            anchors.putBundle(listKey, Bundle().apply {
                putString("id", anchor.roadbookId)
                putInt("offset", anchor.offset.coerceIn(0, 2_000_000))
            })
        }
        positions.putStringArrayList("_keys", ArrayList(keys))
        savedState[KEY_VIEWPORT_POSITIONS] = positions
        savedState[KEY_VIEWPORT_ANCHORS] = anchors
    }

    /** 首次进入或本地数据版本变化时拉取；旋转等重建不重复访问服务器。 */
    fun refreshIfStale(includeDestinations: Boolean = false) {
        if (!ensureSessionActive()) return
        // Computed once before load updates lastSyncVersion, so both lists reload on the same
        // version change.
        val changed = lastSyncVersion != DataVersion.counter.get()
        if (!roadbooksStarted || changed) load()
        if (includeDestinations && (!destinationsStarted || changed)) loadDestinations()
    }

    fun load(reset: Boolean = true) {
        // A paging request is ignored while one is in flight or after the server reported no more
        // pages; a reset always proceeds.
        if (!ensureSessionActive() || (!reset && (_roadbooks.value?.loading == true || _roadbooks.value?.hasMore != true))) return
        // 新查询会在下面递增 requestId；先取消旧请求可以避免 Retrofit 回调仍在排队。
        roadbookCall?.cancel()
        roadbooksStarted = true
        lastSyncVersion = DataVersion.counter.get()
        val requestId = ++roadbookRequestId
        // roadbookPage changes only on success, so after a failed page, paging again asks for the
        // same page number.
        val pageNumber = if (reset) 1 else roadbookPage + 1
        // A reset starts from an empty State, so the old list is cleared while the first page
        // loads.
        val before = if (reset) State() else _roadbooks.value ?: State()
        _roadbooks.value = before.copy(loading = true, error = null)
        roadbookCall = enqueue(
            repository.api.getRoadbooks(
                pageNumber,
                20,
                isMine && !isIncludeJoined,
                status,
                destination,
                participation,
            ),
            onSuccess = { page ->
                if (requestId == roadbookRequestId) {
                    roadbookPage = pageNumber
                    _roadbooks.value = State(
                        items = (before.items + page.items.orEmpty()).distinctBy(Roadbook::id),
                        hasMore = page.has_more,
                        total = page.total,
                    )
                }
            },
            onError = { error ->
                if (requestId == roadbookRequestId) {
                    // These statuses clear both lists through resetWithError; any other failure
                    // keeps the loaded items and shows the message.
                    if (error.httpStatus in listOf(401, 403, 404)) resetWithError(error)
                    else _roadbooks.value = before.copy(error = error.message)
                }
            },
        )
    }

    fun loadDestinations(reset: Boolean = true) {
        if (!ensureSessionActive() || (!reset && (_destinations.value?.loading == true || _destinations.value?.hasMore != true))) return
        destinationCall?.cancel()
        destinationsStarted = true
        val requestId = ++destinationRequestId
        val pageNumber = if (reset) 1 else destinationPage + 1
        val before = if (reset) MapState() else _destinations.value ?: MapState()
        _destinations.value = before.copy(loading = true, error = null)
        destinationCall = enqueue(
            repository.api.getDestinations(
                pageNumber,
                24,
                isMine && !isIncludeJoined,
                status,
                participation,
            ),
            onSuccess = { page ->
                if (requestId == destinationRequestId) {
                    destinationPage = pageNumber
                    _destinations.value = MapState(
                        items = (before.items + page.items.orEmpty()).distinctBy(DestinationCount::destination),
                        hasMore = page.has_more,
                        totalBooks = page.total_roadbooks,
                        totalCities = page.total_destinations,
                    )
                }
            },
            onError = { error ->
                if (requestId == destinationRequestId) {
                    if (error.httpStatus in listOf(401, 403, 404)) resetWithError(error)
                    else _destinations.value = before.copy(error = error.message)
                }
            },
        )
    }

    fun refresh(includeDestinations: Boolean) {
        load()
        if (includeDestinations) loadDestinations()
    }

    fun applyFilters(mine: Boolean, status: String, destination: String = "", includeJoined: Boolean = isIncludeJoined) {
        // Example: applyFilters(false, "cancelled") stores an empty status, because "cancelled" is
        // only kept for the mine view.
        val finalStatus = if (!mine && status == "cancelled") "" else status
        // Destination is left out because the destination request does not take it, so only the
        // roadbook list reloads for it.
        val filtersChanged = this.isMine != mine || this.status != finalStatus || isIncludeJoined != includeJoined
        this.isIncludeJoined = includeJoined
        this.isMine = mine
        this.status = finalStatus
        this.destination = destination.trim()
        load()
        if (filtersChanged) {
            destinationCall?.cancel()
            // Bumping the id drops any queued callback of the cancelled request; a never-started
            // map list is cleared instead of loaded.
            destinationRequestId++
            if (destinationsStarted) loadDestinations() else _destinations.value = MapState()
        }
    }

    private fun ensureSessionActive(): Boolean {
        // After onCleared no state is posted at all.
        if (cleared) return false
        if (session.isCurrentOwner()) return true
        roadbookCall?.cancel()
        destinationCall?.cancel()
        // Both lists are replaced with the owner prompt text and their requests cancelled, so
        // nothing from the previous owner stays visible.
        _roadbooks.value = State(error = session.getPromptText())
        _destinations.value = MapState(error = session.getPromptText())
        return false
    }

    // Rechecks the session when each callback arrives, so a response that lands after clearing or
    // an owner change is discarded.
    private fun <T : Any> enqueue(
        call: Call<T>,
        onSuccess: (T) -> Unit,
        onError: (ApiCaller.Failure) -> Unit,
    ): Call<T> = repository.enqueue(
        call = call,
        onSuccess = { value -> if (ensureSessionActive()) onSuccess(value) },
        onError = { error -> if (ensureSessionActive()) onError(error) },
    )

    // Bumps both ids so the other list's pending callback is ignored too; the new states have
    // hasMore false, so only a reset load resumes paging.
    private fun resetWithError(error: ApiCaller.Failure) {
        roadbookRequestId++
        destinationRequestId++
        roadbookCall?.cancel()
        destinationCall?.cancel()
        roadbookPage = 0
        destinationPage = 0
        _roadbooks.value = State(error = error.message)
        _destinations.value = MapState(error = error.message)
    }

    public override fun onCleared() {
        // Setting cleared first makes every later entry point and callback return early.
        cleared = true
        roadbookRequestId++
        destinationRequestId++
        roadbookCall?.cancel()
        destinationCall?.cancel()
    }

    private companion object {
        /**
         * Matches the 24-entry limit described on saveViewport.
         */
        const val MAX_VIEWPORT_ENTRIES = 24
        const val KEY_VIEWPORT_POSITIONS = "viewport_positions"
        const val KEY_VIEWPORT_ANCHORS = "viewport_anchors"
        const val KEY_MAP_MODE = "mapMode"
        const val KEY_MINE = "mine"
        const val KEY_INCLUDE_JOINED = "includeJoined"
        const val KEY_STATUS = "status"
        const val KEY_DESTINATION = "destination"
    }
}
