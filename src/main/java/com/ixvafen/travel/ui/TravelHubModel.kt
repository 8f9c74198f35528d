/*
 * Holds the travel hub's screen state in one LiveData State and drives the network calls behind
 * it. load picks a request by screen name, pages list screens twenty items at a time and merges
 * each page into the earlier lists. On the matches screen the top match can be skipped or applied
 * for, and skipped matches can be cleared and reloaded. Every call goes through execute, which
 * keeps it in currentCall and drops its result unless checkAccount still passes, so results
 * arriving after onCleared or an account switch never reach the state. Each entry point returns
 * while loading is true, so calls do not overlap.
 */
package com.ixvafen.travel.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvafen.travel.data.ApiCaller
import com.ixvafen.travel.data.TravelModels.Kind
import com.ixvafen.travel.data.TravelModels.Match
import com.ixvafen.travel.data.TravelModels.MatchPage
import com.ixvafen.travel.data.TravelModels.Request
import com.ixvafen.travel.data.TravelModels.RequestPage
import com.ixvafen.travel.data.TravelModels.Roadbook
import com.ixvafen.travel.data.TravelModels.RoadbookPage
import com.ixvafen.travel.data.TravelModels.Status
import com.ixvafen.travel.data.TravelModels.Team
import retrofit2.Call

class TravelHubModel @JvmOverloads constructor(
    private val repository: ApiCaller = ApiCaller(),
    private val currentAccount: () -> String = { defaultAccountId }
) : ViewModel() {
    // Starts with an empty State; every update uses setValue, so updates and callbacks must run on
    // the main thread.
    val state = MutableLiveData(State())
    private val accountGate = OwnerPrompt(currentAccount)
    private var screen = ""
    private var screenId = ""
    private var tab = "inbox"
    // Last page number that loaded successfully on a list screen; it is set only in the list
    // callbacks, so after a failed page the next append asks for the same page again.
    private var page = 0
    // The most recently started call, cancelled by checkAccount on an account switch and by
    // onCleared.
    private var currentCall: Call<*>? = null
    private var disposed = false

    /**
     * Returns false once the model is cleared or the account no longer owns it;
     * in the latter case the running call is cancelled and the account-changed
     * state is published.
     */
    fun checkAccount(): Boolean {
        if (disposed) return false
        if (accountGate.isCurrentOwner()) return true
        currentCall?.cancel()
        state.setValue(State(accountChanged = true, error = accountGate.getPromptText()))
        return false
    }

    override fun onCleared() {
        // Set before cancelling, so any callback still delivered finds checkAccount false and is
        // dropped.
        disposed = true
        currentCall?.cancel()
    }
    fun load(screen: String, id: String = "", append: Boolean = false) {
        if (!checkAccount()) return
        // Refuses to start while another call runs, so the state captured below has loading false,
        // which the failure paths rely on when they publish copies of it.
        if (state.value?.loading == true) return
        this.screen = screen
        screenId = id
        // Matches keep the old list while reloading, so a failed reload can still show it; other
        // screens start from an empty State unless appending.
        val previous = if (append || screen == "matches") state.value ?: State() else State()
        // Example: after page 2 has loaded, an append requests page 3; otherwise paging restarts
        // at 1.
        val next = if (append) page + 1 else 1
        state.setValue(previous.copy(loading = true, error = null, notice = null))

        // Non-match screens just show the message over the earlier state; match failures go
        // through applyFailure with result set, which makes the list read-only.
        fun fail(failure: ApiCaller.Failure) {
            if (screen == "matches") applyFailure(previous, failure, true)
            else state.setValue(previous.copy(error = failure.message))
        }

        currentCall = when (screen) {
            "requests" -> repository.api.getRequestsInBox(tab, next, 20).execute({ onRequestsLoaded(next, previous, it) }, ::fail)
            "waitlist" -> repository.api.getWaitlist(id, next, 20).execute({ onWaitlistLoaded(next, previous, it) }, ::fail)
            "teams" -> repository.api.getTeams(next, 20).execute({ onRoadbooksLoaded(next, previous, it) }, ::fail)
            "team" -> repository.api.getTeam(id).execute({ onTeamLoaded(it) }, ::fail)
            else -> repository.api.getMatches().execute({ onMatchesLoaded(previous, it) }, ::fail)
        }
    }

    fun refreshSkips() {
        if (!checkAccount()) return
        val current = state.value
        // Not while a call runs, while the list is read-only, or while a skip or apply is still
        // unconfirmed.
        if (current?.loading == true || current?.readOnly == true || current?.pendingChoice != null) return
        val previous = state.value ?: State()
        state.setValue(previous.copy(loading = true))
        currentCall = repository.api.clearSkippedMatches().execute({ onRefreshConfirmed(previous, it) }, { onRefreshFailed(previous, it) })
    }

    fun skipRoadbook(id: String) {
        if (!isChoiceAvailable(id, -1)) return
        val base = state.value
        if (base == null) return
        // The pending choice is stored in previous, so on any failure it survives into the
        // published state and confirmPendingChoice can retry the same action.
        val previous = base.copy(pendingChoice = Choice(id, -1), error = null, notice = null)
        state.setValue(previous.copy(loading = true))
        currentCall = repository.api.skipMatch(id).execute({ onSkipConfirmed(previous, id, it) }, { onSkipFailed(previous, it) })
    }

    fun applyRoadbook(id: String) {
        if (!isChoiceAvailable(id, 1)) return
        val base = state.value
        if (base == null) return
        val previous = base.copy(pendingChoice = Choice(id, 1), error = null, notice = null)
        state.setValue(previous.copy(loading = true))
        // Applies as companion; onRequestChecked checks the returned request before the match is
        // removed.
        currentCall = repository.api.createRequest(id, Kind("companion")).execute({ onRequestChecked(id, previous, it) }, { onRequestFailed(previous, it) })
    }

    fun confirmPendingChoice() {
        // Re-runs the unconfirmed skip or apply in its original direction: a positive direction
        // means apply, anything else means skip.
        val choice = state.value?.pendingChoice ?: return
        if (choice.direction > 0) applyRoadbook(choice.roadbookId) else skipRoadbook(choice.roadbookId)
    }

    // Allows acting only on the first match, only when idle and writable, and only if no other
    // choice is pending; a pending choice with the same id and direction counts as a retry.
    // Example: with a skip pending on id a, an apply on a returns false.
    fun isChoiceAvailable(id: String, direction: Int): Boolean {
        if (!checkAccount()) return false
        val current = state.value
        return current != null && !current.loading && !current.readOnly &&
            current.matches.firstOrNull()?.roadbook?.id == id &&
            (current.pendingChoice == null || current.pendingChoice == Choice(id, direction))
    }

    data class Choice(val roadbookId: String, val direction: Int)

    // Both callbacks are dropped when checkAccount fails at delivery time, which also cancels
    // currentCall and shows the account-changed state.
    private fun <T> Call<T>.execute(done: (T) -> Unit, fail: (ApiCaller.Failure) -> Unit): Call<T> =
        repository.enqueue(this, { if (checkAccount()) done(it) }, { if (checkAccount()) fail(it) })

    private fun onMatchesLoaded(previous: State, page: MatchPage) {
        // Every match must be a recruiting roadbook of another owner that the
        // account has neither joined nor requested, and roadbook ids must be
        // unique; otherwise the whole list is rejected.
        val items = page.items
        // Example: ids a, b, a give a set of two against three items, so the list is rejected.
        val valid = items != null && items.all { match ->
            val book = match?.roadbook
            book != null &&
                !book.id.isNullOrBlank() &&
                !book.owner_uid.isNullOrBlank() &&
                book.owner_uid != this.currentAccount.invoke() &&
                book.version > 0L &&
                book.status == "recruiting" &&
                !book.is_member &&
                book.my_request == null
        } && items.map { it.roadbook.id }.toSet().size == items.size
        // A valid list replaces the whole state, clearing readOnly and error; an invalid one keeps
        // the old list but makes it read-only.
        state.setValue(if (valid) State(matches = items)
        else previous.copy(error = "匹配列表不完整，请刷新路线", readOnly = true))
    }

    private fun applyFailure(previous: State, failure: ApiCaller.Failure, result: Boolean = false) {
        // These statuses drop all loaded data and publish a read-only State; other failures keep
        // previous and make it read-only only when result is set or it already was.
        val staleOrUnauthorised = failure.httpStatus == 404 || failure.httpStatus == 401 || failure.httpStatus == 403
        state.setValue(if (staleOrUnauthorised) State(readOnly = true, error = failure.message)
        else previous.copy(loading = false, error = failure.message,
            readOnly = result || previous.readOnly, notice = null))
    }

    private fun onRoadbooksLoaded(next: Int, previous: State, page: RoadbookPage) {
        this.page = next
        // Earlier books come first and distinctBy keeps the first occurrence, so an item repeated
        // on a later page keeps its earlier position.
        val books = (previous.books + (page.items ?: emptyList())).distinctBy { it.id }
        state.setValue(State(books = books, hasMore = page.has_more))
    }

    private fun onRequestsLoaded(next: Int, previous: State, page: RequestPage) {
        this.page = next
        state.setValue(State(requests = (previous.requests + (page.items ?: emptyList())).distinctBy { it.id }, hasMore = page.has_more))
    }

    // Same merge as onRequestsLoaded, into the same requests list.
    private fun onWaitlistLoaded(next: Int, previous: State, page: RequestPage) {
        this.page = next
        state.setValue(State(requests = (previous.requests + (page.items ?: emptyList())).distinctBy { it.id }, hasMore = page.has_more))
    }

    private fun onTeamLoaded(team: Team) { state.setValue(State(team = team)) }

    private fun onRefreshConfirmed(previous: State, status: Status) {
        // Any status other than 200 leaves the outcome unknown, so the list stays read-only until
        // a valid matches load replaces the state.
        if (status.status == 200) {
            // Clearing first drops loading, so the load call below passes its guard and starts
            // from an empty matches list.
            state.setValue(State())
            load("matches")
        } else state.setValue(previous.copy(loading = false, error = "重刷结果尚未确认，请刷新路线",
            readOnly = true, notice = null))
    }

    private fun onRefreshFailed(previous: State, failure: ApiCaller.Failure) { applyFailure(previous, failure) }

    private fun onSkipConfirmed(previous: State, id: String, status: Status) {
        // On 200 the skipped roadbook leaves the list and the pending choice clears; otherwise the
        // choice stays so the skip can be retried.
        if (status.status == 200)
            state.setValue(previous.copy(loading = false, pendingChoice = null, notice = "已略过，可用重刷重新查看",
                matches = previous.matches.filterNot { it.roadbook.id == id }))
        else state.setValue(previous.copy(loading = false, error = "略过结果尚未确认，请重试原操作或刷新路线"))
    }

    private fun onSkipFailed(previous: State, failure: ApiCaller.Failure) { applyFailure(previous, failure) }

    private fun onRequestChecked(id: String, previous: State, request: Request) {
        val message = when (request.status) {
            "accepted" -> "同行申请已接受，请在待汇合查看小队"
            "expired" -> "此前申请已过期，本次申请已结束"
            "pending" -> "意向已提交，请在待汇合查看进度"
            "rejected" -> "此前申请已被婉拒，本次申请已结束"
            "left" -> "已退出小队，本次申请已结束"
            "cancelled" -> "此前申请已撤回，本次申请已结束"
            else -> null
        }
        // Besides a known status, the request must name this roadbook, this account as applicant,
        // the first match's owner and the companion kind; first() cannot throw here because
        // isChoiceAvailable required the first match to have this id.
        val correct = !request.id.isNullOrBlank() &&
            request.roadbook_id == id &&
            request.applicant_uid == currentAccount.invoke() &&
            request.owner_uid == previous.matches.first().roadbook.owner_uid &&
            request.kind == "companion"
        // Any mismatch keeps both the pending choice and the match, so the same apply can be
        // retried.
        if (message == null || !correct)
            state.setValue(previous.copy(loading = false,
                error = "申请结果尚未确认，请重试原操作或刷新路线"))
        else state.setValue(previous.copy(loading = false, pendingChoice = null, notice = message,
            matches = previous.matches.filterNot { it.roadbook.id == id }))
    }

    private fun onRequestFailed(previous: State, failure: ApiCaller.Failure) { applyFailure(previous, failure) }

    // Immutable snapshot: each update publishes a copy or a new instance, and a new instance
    // resets every field it is not given.
    data class State(val books: List<Roadbook> = emptyList(),
        val requests: List<Request> = emptyList(),
        val matches: List<Match> = emptyList(),
        val team: Team? = null,
        val loading: Boolean = false, val error: String? = null, val notice: String? = null,
        val hasMore: Boolean = false, val left: Boolean = false,
        val pendingChoice: Choice? = null, val accountChanged: Boolean = false,
        val readOnly: Boolean = false)

    companion object {
        /**
         * A getter, so the default account lambda reads the uid at every call rather than once.
         */
        private val defaultAccountId: String get() = OwnerPrompt.getCurrentUid()
    }
}
