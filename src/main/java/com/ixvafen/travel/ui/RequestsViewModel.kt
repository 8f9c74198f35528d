/*
 * Holds a filterable, paged list of travel requests and sends accept, reject or cancel decisions
 * on single rows. The filters and any in-progress decision are saved in SavedStateHandle, so they
 * come back when the model is rebuilt. refresh loads or appends one page and marks the list
 * confirmed. loadMore quietly re-reads the loaded pages through loadPages. decide sends a decision
 * and then calls refresh. Every callback first passes checkAccount, and the listVersion and
 * joinVersion counters let callbacks from replaced calls be ignored.
 */
package com.ixvafen.travel.ui

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.ixvafen.travel.data.ApiCaller
import com.ixvafen.travel.data.TravelModels.Decision
import com.ixvafen.travel.data.TravelModels.Request
import com.ixvafen.travel.data.TravelModels.RequestPage
import retrofit2.Call

class RequestsViewModel @JvmOverloads constructor(
    private val savedState: SavedStateHandle,
    private val repository: ApiCaller = ApiCaller(),
    private val currentAccount: () -> String = { OwnerPrompt.getCurrentUid() },
) : ViewModel() {
    // A blank kind or status is sent as null, so the server does not filter on it. A non-blank
    // bookId switches to the waitlist endpoint and blocks setFilters.
    data class Filters(val box: String = "inbox", val kind: String = "companion", val status: String = "pending", val bookId: String = "")
    data class Pending(val id: String, val status: String)
    // confirmed is true only after a response has passed the page and filter checks, and canDecide
    // requires it. A null joinPendingCount means the count is unknown.
    data class State(
        val filters: Filters = Filters(),
        val items: List<Request> = emptyList(),
        val loading: Boolean = false,
        val confirmed: Boolean = false,
        val more: Boolean = false,
        val error: String? = null,
        val notice: String? = null,
        val pending: Pending? = null,
        val accountChanged: Boolean = false,
        val joinPendingCount: Int? = null,
        val joinHasMore: Boolean = false
    )

    // The last page read successfully. It is reset to 0 on 401, 403 and 404 errors.
    private var currentPage: Int = 0
    // actionCall holds the refresh or decide request, pageCall holds the current loadPages
    // request, and joinCall holds the join-count request.
    private var actionCall: Call<*>? = null
    private var pageCall: Call<*>? = null
    private var joinCall: Call<*>? = null
    // cancelInFlight increments listVersion, so a loadPages chain that has been replaced drops its
    // results.
    private var listVersion: Long = 0
    private var joinVersion: Long = 0
    private var loadingPage: Boolean = false
    private var cleared: Boolean = false
    // Ownership is checked here before a saved pending action is restored, and again on every
    // checkAccount call.
    private val accountGuard = OwnerPrompt(currentAccount, savedState, restore = true)
    val state = MutableLiveData(
        State(
            filters = Filters(
                box = savedState.get<String>("box") ?: "inbox",
                kind = savedState.get<String>("kind") ?: "companion",
                status = savedState.get<String>("status") ?: "pending",
                bookId = savedState.get<String>("book") ?: ""
            ),
            pending = restorePending()
        )
    )

    private fun restorePending(): Pending? {
        // 任何持久化的挂起动作都必须先过当前所有者校验。
        if (!accountGuard.isCurrentOwner()) return null
        val bundle = savedState.get<Bundle>("pending")
        val id = bundle?.getString("id").orEmpty()
        val status = bundle?.getString("status").orEmpty()
        // Only the three decision statuses are restored. A saved status of "expired" or a blank id
        // gives null.
        return if (id.isBlank() || status !in listOf("accepted", "rejected", "cancelled")) null else Pending(id, status)
    }

    // decide accepts this repeat call because the pending action equals the new Pending(id,
    // status).
    fun retryPending() { state.value?.pending?.let { decide(it.id, it.status) } }

    private fun saveFilters(filters: Filters) {
        savedState["box"] = filters.box; savedState["kind"] = filters.kind
        savedState["status"] = filters.status; savedState["book"] = filters.bookId
    }

    fun setFilters(box: String, kind: String, status: String) {
        if (!checkAccount()) return; val current = state.value!!
        // Filter changes are refused while a request is loading, while a decision is pending, or
        // when the list is locked to one book.
        if (current.loading || current.pending != null || current.filters.bookId.isNotBlank()) return
        if (box !in listOf("inbox", "outbox") || kind !in listOf("", "companion", "join", "waitlist") || status !in listOf("", "pending", "history")) return
        val filters = Filters(box, kind, status)
        if (filters == current.filters) return
        // The state is replaced entirely, so the items, notice and join count are cleared before
        // the new load.
        cancelInFlight(); saveFilters(filters); state.value = State(filters = filters); refresh()
    }

    // In outbox the applicant must be the current account, otherwise the owner must be. A blank
    // status filter accepts any status.
    private fun Request.matches(filters: Filters): Boolean = !id.isNullOrBlank() && !roadbook_id.isNullOrBlank() &&
        kind in listOf("companion", "join", "waitlist") &&
        (if (filters.box == "outbox") applicant_uid else owner_uid) == currentAccount() &&
        (filters.kind.isBlank() || kind == filters.kind) && (filters.bookId.isBlank() || roadbook_id == filters.bookId) &&
        (filters.status != "pending" || status == "pending") &&
        (filters.status != "history" || status in listOf("accepted", "rejected", "cancelled", "expired", "left"))

    // Only these fields are compared. A change in any other field does not cause loadMore to
    // publish a new list.
    private fun List<Request>.comparable(): List<List<Any?>> = map { listOf(it.id, it.roadbook_id, it.roadbook_title, it.applicant_uid, it.applicant_name, it.owner_uid, it.kind, it.status, it.queue_position, it.created_at, it.updated_at) }

    fun checkAccount(): Boolean {
        if (cleared) return false
        if (accountGuard.isCurrentOwner()) return true
        // 账号已变更：取消所有请求并提示。
        actionCall?.cancel(); joinCall?.cancel(); joinVersion++; cancelInFlight()
        state.value = State(error = accountGuard.getPromptText(), accountChanged = true); return false
    }

    fun canDecide(row: Request, decision: String): Boolean {
        val current = state.value!!
        if (!accountGuard.isCurrentOwner() || cleared || current.loading || !current.confirmed || current.pending != null) return false
        // The stored copy of the row is checked, not the row that was passed in.
        val request = current.items.firstOrNull { it.id == row.id } ?: return false
        if (request.status != "pending") return false
        // In outbox, only the applicant may cancel. In inbox, the owner may reject any row but may
        // accept a waitlist row only at queue_position 1, so a row at position 2 can be rejected
        // but not accepted.
        return if (current.filters.box == "outbox") decision == "cancelled" && request.applicant_uid == currentAccount()
        else request.owner_uid == currentAccount() && (decision == "rejected" || (decision == "accepted" && (request.kind != "waitlist" || request.queue_position == 1)))
    }

    fun initFilters(box: String, kind: String, bookId: String, preserve: Boolean) {
        // Runs once for each saved state, because the "initialized" flag blocks later calls. It
        // does not start a load.
        if (!checkAccount() || savedState.get<Boolean>("initialized") == true) return
        val filters = if (bookId.isBlank()) Filters(
            if (box == "outbox") "outbox" else "inbox",
            if (kind in listOf("", "companion", "join", "waitlist")) kind else "companion",
            if (preserve) "history" else if (box == "outbox") "" else "pending"
        ) else Filters("inbox", "waitlist", "pending", bookId)
        saveFilters(filters); savedState["initialized"] = true
        state.value = state.value!!.copy(filters = filters)
    }

    // 静默重新读取已加载的各页，有变化时才更新列表。
    fun loadMore() {
        if (!checkAccount()) return
        refreshJoinCount()
        val current = state.value!!
        if (loadingPage || current.loading || !current.confirmed || current.pending != null || current.error != null || current.filters.status == "history") return
        val version = ++listVersion; loadingPage = true
        // Pages 1 through currentPage are fetched again. For example, currentPage 3 re-reads pages
        // 1, 2 and 3, and currentPage 0 still reads page 1.
        loadPages(current, version, mutableListOf(), currentPage.coerceAtLeast(1), 1)
    }

    // Pages are fetched one after another: each successful response starts the request for the
    // next page and adds its items to collected.
    private fun loadPages(current: State, version: Long, collected: MutableList<Request>, target: Int, page: Int) {
        val filters = current.filters
        val call = if (filters.bookId.isNotBlank()) repository.api.getWaitlist(filters.bookId, page, 20) else repository.api.getRequests(filters.box, filters.kind.ifBlank { null }, filters.status.ifBlank { null }, page, 20)
        pageCall = repository.enqueue(call, { result ->
        if (version != listVersion || !checkAccount()) return@enqueue
        if (!result.matches(page, filters)) {
            // A single page that fails the checks aborts the whole chain. The join fields are
            // taken from the latest state, because the captured one may be older.
            cancelInFlight(); state.value = current.copy(confirmed = false, error = "申请列表不完整，请重新读取", joinPendingCount = state.value?.joinPendingCount, joinHasMore = state.value?.joinHasMore == true); return@enqueue
        }
        collected += result.items.orEmpty()
        // The chain stops early when the server reports no more pages, so currentPage can become
        // smaller.
        if (page < target && result.has_more) loadPages(current, version, collected, target, page + 1) else {
            loadingPage = false; pageCall = null; currentPage = page
            val unique = collected.distinctBy { it.id }
            // Skipping identical results avoids emitting a new state that has no changes.
            if (unique.comparable() != current.items.comparable() || result.has_more != current.more) state.value = state.value!!.copy(items = unique, more = result.has_more)
        }
        }, { error -> if (version == listVersion && checkAccount()) { cancelInFlight(); handleError(current, error) } })
    }

    fun refresh(more: Boolean = false) {
        if (!checkAccount()) return
        val current = state.value!!
        if (current.loading || more && (!current.more || !current.confirmed || current.pending != null)) return
        cancelInFlight()
        val filters = current.filters
        // When appending, the next page is requested. For example, currentPage 2 gives a target of
        // 3.
        val target = if (more) currentPage + 1 else 1
        state.value = current.copy(loading = true, confirmed = false, error = null)
        refreshJoinCount()
        val call = if (filters.bookId.isNotBlank()) repository.api.getWaitlist(filters.bookId, target, 20) else repository.api.getRequests(filters.box, filters.kind.ifBlank { null }, filters.status.ifBlank { null }, target, 20)
        actionCall = repository.enqueue(call, { result ->
            if (!checkAccount()) return@enqueue
            val content = result.items.orEmpty()
            if (!result.matches(target, filters)) {
                // 完整性校验失败后标记为未确认，不能基于可疑响应继续加载。
                state.value = current.copy(confirmed = false, error = "申请列表不完整，请重新读取", joinPendingCount = state.value?.joinPendingCount, joinHasMore = state.value?.joinHasMore == true)
                return@enqueue
            }
            currentPage = target
            // A confirmed list replaces any saved decision.
            savedState.remove<Any>("pending")
            val next = if (more) current.items + content else content
            val unique = next.distinctBy { it.id }
            // A new State drops pending and error but keeps the notice, so a decide result message
            // survives the refresh that follows it.
            state.value = State(filters, unique, confirmed = true, more = result.has_more, notice = current.notice, joinPendingCount = state.value?.joinPendingCount, joinHasMore = state.value?.joinHasMore == true)
        }, { error -> if (checkAccount()) handleError(current, error) })
    }

    // This only stops loadPages work. actionCall and joinCall are cancelled separately.
    private fun cancelInFlight() { listVersion++; loadingPage = false; pageCall?.cancel(); pageCall = null }

    private fun RequestPage.matches(page: Int, filters: Filters): Boolean {
        if (this.page != page) return false
        // The page number must equal the requested one. An empty items list passes.
        return items.orEmpty().all { it != null && it.matches(filters) }
    }

    private fun refreshJoinCount() {
        // The version is incremented before the filter check, so a count request already in flight
        // is ignored even when no new count is fetched.
        val filters = state.value!!.filters; joinCall?.cancel(); val version = ++joinVersion
        if (filters.box != "inbox" || filters.kind != "companion" || filters.bookId.isNotBlank()) return
        val filter = Filters(kind = "join")
        joinCall = repository.enqueue(repository.api.getRequests("inbox", "join", "pending", 1, 20), { page ->
            if (version != joinVersion || !checkAccount()) return@enqueue
            val matches = page.matches(1, filter)
            val current = state.value!!
            // The count is only the size of the first page, at most 20. joinHasMore shows that
            // there are more.
            state.value = current.copy(joinPendingCount = if (matches) page.items.orEmpty().size else null, joinHasMore = matches && page.has_more)
        }, { if (version == joinVersion && checkAccount()) state.value = state.value!!.copy(joinPendingCount = null, joinHasMore = false) })
    }

    private fun handleError(current: State, error: ApiCaller.Failure) {
        if (error.httpStatus in listOf(401, 403, 404)) {
            // For 401, 403 and 404 the list and saved decision are dropped, and only the filters
            // and the message are kept.
            currentPage = 0; savedState.remove<Any>("pending"); state.value = State(filters = current.filters, error = error.message); return
        }
        // For other errors the current items stay, but they are marked unconfirmed, which blocks
        // decisions until the next refresh.
        state.value = current.copy(loading = false, confirmed = false, error = error.message, joinPendingCount = state.value?.joinPendingCount, joinHasMore = state.value?.joinHasMore == true)
    }

    fun decide(id: String, decision: String) {
        if (!checkAccount()) return; val current = state.value!!
        val action = Pending(id, decision); if (current.loading) return
        if (current.pending != null) { if (current.pending != action) return } else {
            // A first attempt must pass canDecide. A retry must repeat exactly the pending action.
            if (current.items.none { it.id == id && canDecide(it, decision) }) return
        }
        cancelInFlight()
        // The decision is saved before the request, so it can be restored and retried after the
        // model is rebuilt.
        savedState["pending"] = Bundle().apply { putString("id", id); putString("status", decision) }
        state.value = current.copy(loading = true, error = null, notice = null, pending = action)
        val call = repository.api.decideRequest(id, Decision(decision))
        actionCall = repository.enqueue(call, { row -> if (!checkAccount()) return@enqueue
            // A reply with the wrong id, status or account field keeps the action pending, so
            // retryPending can resend it.
            if (row.id != id || row.status != decision || (if (current.filters.box == "outbox") row.applicant_uid else row.owner_uid) != currentAccount()) { state.value = current.copy(confirmed = false, error = "操作结果尚未确认，请重试或刷新", pending = action, joinPendingCount = state.value?.joinPendingCount, joinHasMore = state.value?.joinHasMore == true); return@enqueue }
            savedState.remove<Any>("pending"); state.value = current.copy(confirmed = false, error = null, notice = if (decision == "accepted") "已接受申请" else if (decision == "rejected") "已婉拒申请" else "已撤回申请", pending = null); refresh() }, {
                error -> if (!checkAccount()) return@enqueue
            // These errors mean a retry cannot succeed, so the saved action is cleared. All other
            // errors keep it for retryPending.
            val terminal = (error.httpStatus == 400 && error.code == "invalid_input") || (error.httpStatus == 409 && error.code in listOf("roadbook_closed", "team_full", "waitlist_priority", "team_unavailable", "version_conflict"))
            if (terminal) savedState.remove<Any>("pending")
            handleError(current.copy(notice = null, pending = if (terminal) null else action), error) })
    }

    // Setting cleared makes checkAccount return false, so callbacks that arrive late change
    // nothing.
    override fun onCleared() { cleared = true; actionCall?.cancel(); joinCall?.cancel(); joinVersion++; cancelInFlight() }
}
