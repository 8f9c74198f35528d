/*
 * Keeps LiveData state for a screen that lists the user's teams, loaded page by page, alongside
 * their concern list, and toggles concern for a person. Every teams or concerns load bumps a token
 * that its callbacks capture, and a callback whose token no longer matches is dropped, so only the
 * newest request writes state. refreshIfStale resets everything when the account uid changes and
 * otherwise skips reloads within 15 seconds unless the DataVersion counter moved. While a toggle
 * is in flight, mutating blocks reloads and further toggles; its completion clears the flag and
 * reloads concerns.
 */
package com.ixvafen.travel.ui

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.travel.data.ApiCaller
import com.ixvafen.travel.data.TravelModels.Concern
import com.ixvafen.travel.data.TravelModels.ConcernPage
import com.ixvafen.travel.data.TravelModels.Roadbook
import com.ixvafen.travel.data.TravelModels.RoadbookPage
import com.ixvafen.travel.data.TravelModels.Status
import retrofit2.Call
import ixdenex.DataVersion

/**
 * account and clock are called on each use, defaulting to the configured uid and elapsed realtime.
 */
class TeamConcernViewModel @JvmOverloads constructor(
    private val repository: ApiCaller = ApiCaller(),
    private val account: () -> String = { currentUid() },
    private val clock: () -> Long = { elapsedRealtime() }
) : ViewModel() {
    data class State(
        val teams: List<Roadbook> = emptyList(),
        val concerns: List<Concern> = emptyList(),
        val teamsLoading: Boolean = false,
        val concernsLoading: Boolean = false,
        val teamsReady: Boolean = false,
        val concernsReady: Boolean = false,
        val teamsError: String? = null,
        val concernsError: String? = null,
        val mutating: Boolean = false,
        val notice: String? = null
    ) {
        /**
         * Teams with a null or blank group_id are left out; each copy of State recomputes both
         * sets.
         */
        val teamIds: Set<String> = teams.filter { !it.group_id.isNullOrBlank() }.map { it.group_id.orEmpty() }.toSet()
        val concernUids: Set<String> = concerns.map { it.uid }.toSet()
    }

    private val stateHolder = MutableLiveData(State())
    val state: LiveData<State> = stateHolder
    // Tokens let responses of superseded requests be ignored.
    private var teamsToken = 0
    private var concernsToken = 0
    // Kept so a superseded, cleared or account-switched request can be cancelled; status responses
    // carry no token and rely on the mutating flag instead.
    private var teamsCall: Call<*>? = null
    private var concernsCall: Call<*>? = null
    private var statusCall: Call<*>? = null
    // Starts empty, so the first call with a non-empty uid resets state; -1 below matches no
    // counter value read so far.
    private var lastUid = ""
    private var lastSessionId = -1L
    private var lastRefreshTime = 0L

    override fun onCleared() {
        teamsCall?.cancel()
        concernsCall?.cancel()
        statusCall?.cancel()
    }

    fun refreshIfStale() {
        val uid = account()
        if (lastUid != uid) {
            teamsCall?.cancel()
            concernsCall?.cancel()
            statusCall?.cancel()
            teamsToken += 1
            concernsToken += 1
            lastUid = uid
            // A fresh State also clears mutating, so a toggle cut short by the switch cannot block
            // later loads.
            stateHolder.value = State()
            lastRefreshTime = 0L
        }
        if (stateHolder.value?.mutating == true) return
        val now = clock()
        // With a last refresh at 100000 ms and the same counter, a call at 110000 ms returns early
        // and one at 116000 ms reloads; zero counts as never refreshed.
        if (lastRefreshTime != 0L && now - lastRefreshTime < REFRESH_THROTTLE_MS && lastSessionId == DataVersion.counter.get().toLong()) return
        reloadTeams()
    }

    fun toggleSpecialConcern(personUid: String, concerned: Boolean) {
        if (stateHolder.value?.mutating == true || personUid.isBlank()) return
        // Stops a pending concerns load so it cannot overwrite state during the change; the
        // toggle's completion reloads concerns.
        concernsCall?.cancel()
        concernsToken += 1
        // The !! relies on stateHolder starting with State() and never being set to null.
        stateHolder.value = stateHolder.value!!.copy(mutating = true, notice = null)
        val call = if (concerned) repository.api.addConcern(personUid) else repository.api.removeConcern(personUid)
        statusCall = repository.enqueue(
            call,
            { applyStatusResult(concerned, it) },
            { applyStatusFailure(it) }
        )
    }

    fun reloadTeams() {
        if (stateHolder.value?.mutating == true) return
        lastRefreshTime = clock()
        lastSessionId = DataVersion.counter.get().toLong()
        teamsCall?.cancel()
        val token = teamsToken + 1
        teamsToken = token
        stateHolder.value = stateHolder.value!!.copy(teamsLoading = true, teamsReady = false, teamsError = null, notice = null)
        // Starts from page 1 with nothing carried; concerns load at the same time under their own
        // token.
        loadTeams(1, emptyList(), token)
        loadConcerns()
    }
    private fun loadConcerns() {
        concernsCall?.cancel()
        val token = concernsToken + 1
        concernsToken = token
        stateHolder.value = stateHolder.value!!.copy(concernsLoading = true, concernsReady = false, concernsError = null)
        val call = repository.api.getConcerns()
        concernsCall = repository.enqueue(
            call,
            { applyConcernsPage(token, it) },
            { applyConcernsFailure(token, it) }
        )
    }
    // Each page replaces teamsCall, so a cancel stops whichever page is in flight.
    private fun loadTeams(page: Int, carry: List<Roadbook>, token: Int) {
        val call = repository.api.getTeams(page, 50)
        teamsCall = repository.enqueue(
            call,
            { applyTeamsPage(token, page, carry, it) },
            { applyTeamsFailure(token, it) }
        )
    }

    private fun applyTeamsPage(token: Int, page: Int, carry: List<Roadbook>, result: RoadbookPage) {
        if (token != teamsToken) return
        // A null page counts as empty, and distinctBy keeps the first copy, so a team repeated on
        // page 2 keeps its page-1 entry.
        val combined = (carry + result.items.orEmpty()).distinctBy { it.id }
        // Further pages reuse the same token, and teams stay loading until the last page arrives.
        if (result.has_more) loadTeams(page + 1, combined, token) else stateHolder.value = stateHolder.value!!.copy(
            teams = combined,
            teamsLoading = false,
            teamsReady = true
        )
    }

    private fun applyTeamsFailure(token: Int, it: ApiCaller.Failure) {
        if (token != teamsToken) return
        // Pages gathered so far are discarded, and the teams list from the last completed load
        // stays as it was.
        stateHolder.value = stateHolder.value!!.copy(teamsLoading = false, teamsReady = false, teamsError = it.message)
    }

    private fun applyConcernsPage(token: Int, result: ConcernPage) {
        if (token != concernsToken) return
        stateHolder.value = stateHolder.value!!.copy(
            concerns = result.items.orEmpty(),
            concernsLoading = false,
            concernsReady = true
        )
    }

    private fun applyConcernsFailure(token: Int, it: ApiCaller.Failure) {
        if (token != concernsToken) return
        stateHolder.value = stateHolder.value!!.copy(concernsLoading = false, concernsReady = false, concernsError = it.message)
    }

    // The response body is not read; any success just sets the notice for the requested direction.
    private fun applyStatusResult(concerned: Boolean, result: Status) {
        stateHolder.value = stateHolder.value!!.copy(mutating = false, notice = if (concerned) "已加入特别关心" else "已取消特别关心")
        loadConcerns()
    }

    private fun applyStatusFailure(it: ApiCaller.Failure) {
        stateHolder.value = stateHolder.value!!.copy(mutating = false, notice = it.message)
        loadConcerns()
    }

    companion object {
        private const val REFRESH_THROTTLE_MS = 15_000L
        private fun currentUid(): String = KbxxConfig.getInstance().uid.orEmpty()

        private fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()
    }
}
