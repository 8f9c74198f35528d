/*
 * Holds either a paged roadbook list or one team's details, depending on whether a team id is set,
 * and runs the leave-team request. Each entry point and each network callback first passes through
 * checkAccount, which stops work once the current account no longer matches the one recorded by
 * OwnerPrompt. The saved-state keys "team_id", "initialized", "pending" and "left" outlive
 * recreation and seed the first State. The query methods answer positively only for a loaded,
 * confirmed team with no request in flight.
 */
package com.ixvafen.travel.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.ixvafen.travel.data.TravelModels
import com.ixvafen.travel.data.ApiCaller
import retrofit2.Call

class TravelTeamsModel @JvmOverloads constructor(
    private val savedState: SavedStateHandle,
    private val repository: ApiCaller = ApiCaller(),
    private val currentAccount: () -> String = { OwnerPrompt.getCurrentUid() }
) : ViewModel() {

    data class State(
        val id: String = "",
        val books: List<TravelModels.Roadbook> = emptyList(),
        val team: TravelModels.Team? = null,
        val loading: Boolean = false,
        val confirmed: Boolean = false,
        val more: Boolean = false,
        val pendingLeave: Boolean = false,
        val left: Boolean = false,
        val unavailable: Boolean = false,
        val error: String? = null,
        val accountChanged: Boolean = false
    )

    // Only the latest enqueued call is kept; it is cancelled on account change and in onCleared.
    private var pendingCall: Call<*>? = null
    // Last page accepted by onPageLoaded. It is not saved, so after recreation a load-more starts
    // again from page 1.
    private var loadedPage = 0
    private var disposed = false
    private val owner = OwnerPrompt(
        current = currentAccount,
        savedState = savedState,
        restore = true
    )
    // A pending leave is restored only when a non-blank "pending" id was saved and the owner still
    // matches.
    private val liveState = MutableLiveData(
        State(
            id = savedState.get<String>("team_id").orEmpty(),
            pendingLeave = owner.isCurrentOwner() && savedState.get<String>("pending").isNullOrBlank().not(),
            left = savedState.get<Boolean>("left") == true
        )
    )
    val state: MutableLiveData<State>
        get() = liveState

    // On a mismatch the whole State is replaced, which drops id, books and team, not just the
    // flags.
    fun checkAccount(): Boolean {
        if (disposed) {
            return false
        }
        if (owner.isCurrentOwner()) {
            return true
        }
        pendingCall?.cancel()
        liveState.value = State(accountChanged = true, error = owner.getPromptText())
        return false
    }

    // Combines every flag, so any in-flight, unconfirmed, left, pending or unavailable state
    // blocks the queries built on it.
    private fun usableTeam(): Boolean {
        val current = liveState.value!!
        return owner.isCurrentOwner() && !disposed && current.confirmed && !current.loading && !current.left &&
            !current.pendingLeave && !current.unavailable && current.team != null
    }

    fun canLeaveTeam(): Boolean {
        return usableTeam() && !isOwner()
    }

    fun isOwnerRecruiting(): Boolean {
        if (!usableTeam()) {
            return false
        }
        val team = liveState.value!!.team!!
        return team.roadbook.owner_uid == currentAccount() &&
            team.closed_reason.isNullOrBlank() &&
            team.roadbook.status in listOf("recruiting", "full")
    }

    fun getGroupId(): String? {
        if (!usableTeam()) {
            return null
        }
        val team = liveState.value!!.team!!
        // A closed team no longer exposes its group
        if (!team.closed_reason.isNullOrBlank()) {
            return null
        }
        val groupId = team.roadbook.group_id
        return if (groupId.isNullOrBlank()) null else groupId
    }

    // Runs once per saved state: a later call with another id is ignored while "initialized" stays
    // true.
    fun initializeTeam(id: String) {
        if (!checkAccount()) {
            return
        }
        if (savedState.get<Boolean>("initialized") == true) {
            return
        }
        savedState["initialized"] = true
        savedState["team_id"] = id
        val current = liveState.value!!
        liveState.value = current.copy(id = id)
    }

    fun isOwner(): Boolean {
        return owner.isCurrentOwner() && liveState.value!!.team?.roadbook?.owner_uid == currentAccount()
    }

    fun leaveTeam2() {
        if (!checkAccount()) {
            return
        }
        val current = liveState.value!!
        // A retry after an unconfirmed leave bypasses canLeaveTeam, which would fail because
        // confirmed is false, and instead requires the id saved under "pending".
        val canLeave = if (current.pendingLeave) {
            savedState.get<String>("pending") == current.id
        } else {
            canLeaveTeam()
        }
        if (current.loading || current.left || current.id.isBlank() || !canLeave) {
            return
        }
        // Saved before the request, so an unconfirmed leave survives recreation.
        savedState["pending"] = current.id
        liveState.value = current.copy(loading = true, confirmed = false, pendingLeave = true, error = null)
        val call = repository.api.leaveTeam(current.id)
        // The callbacks rebuild from current, the snapshot taken before loading was set, so
        // loading returns to false.
        pendingCall = repository.enqueue(call, {
            if (!checkAccount()) return@enqueue
            // Both flags must be true. Any other reply keeps the leave pending and unconfirmed,
            // which blocks the team queries until a retry or reload.
            if (it.ok == true && it.sync_pending == true) {
                savedState.remove<String>("pending")
                savedState["left"] = true
                liveState.value = State(id = current.id, left = true)
            } else {
                liveState.value = current.copy(confirmed = false, pendingLeave = true, error = "退出结果尚未确认，请重试或刷新")
            }
        }, {
            if (checkAccount()) {
                liveState.value = current.copy(confirmed = false, pendingLeave = true, error = it.message)
            }
        })
    }

    fun reload(more: Boolean = false) {
        if (!checkAccount()) {
            return
        }
        val current = liveState.value!!
        // Loading more applies only to list mode (blank id), and only when the last page reported
        // more and was confirmed.
        if (current.loading || current.left || more && (current.id.isNotBlank() || !current.more || !current.confirmed)) {
            return
        }
        // For example, with loadedPage 2 a load-more asks for page 3, while a plain reload asks
        // for page 1.
        val requestedPage = if (more) loadedPage + 1 else 1
        liveState.value = current.copy(loading = true, confirmed = false, error = null)
        if (current.id.isBlank()) {
            val call = repository.api.getTeams(requestedPage, 20)
            pendingCall = repository.enqueue(call, {
                onPageLoaded(requestedPage, current, more, it)
            }, {
                applyReloadFailure(more, current, it)
            })
        } else {
            val call = repository.api.getTeam(current.id)
            pendingCall = repository.enqueue(call, {
                onTeamLoaded(current, it)
            }, {
                applyReloadFailure(more, current, it)
            })
        }
    }

    private fun applyReloadFailure(more: Boolean, before: State, failure: ApiCaller.Failure) {
        if (!checkAccount()) {
            return
        }
        // These statuses mean the team can no longer be accessed
        val gone = failure.httpStatus in listOf(401, 403, 404)
        // Confirmed survives only a failed load-more on a confirmed list, so pages already shown
        // stay usable. A 401, 403 or 404 also clears books and team.
        liveState.value = before.copy(
            loading = false,
            books = if (gone) emptyList() else before.books,
            team = if (gone) null else before.team,
            confirmed = !gone && more && before.confirmed,
            unavailable = gone,
            error = failure.message
        )
    }

    private fun onPageLoaded(
        requestedPage: Int,
        before: State,
        more: Boolean,
        page: TravelModels.RoadbookPage
    ) {
        if (!checkAccount()) {
            return
        }
        val items = page.items.orEmpty()
        // The response must echo the requested page number, and every item must be a roadbook the
        // account belongs to. Otherwise the old data stays, marked unconfirmed.
        if (page.page != requestedPage || !items.all { isRoadbookMember(it) }) {
            liveState.value = before.copy(confirmed = false, error = "小队列表不完整，请刷新重试")
            return
        }
        loadedPage = requestedPage
        // distinctBy keeps the first occurrence, so an id repeated on a later page keeps its
        // earlier copy.
        val books = (if (more) before.books + items else items).distinctBy { it.id }
        liveState.value = State(
            books = books,
            more = page.has_more,
            confirmed = true
        )
    }

    private fun onTeamLoaded(before: State, team: TravelModels.Team) {
        if (!checkAccount()) {
            return
        }
        val members = team.members.orEmpty()
        val ids = members.map { it?.uid }
        // Every member must be non-null, have a uid and have role owner or member. Uids must not
        // repeat: [a, b, a] gives a set of 2 against 3. The current account must be among the
        // members.
        val ownershipMatches = isRoadbookMember(team.roadbook) && team.roadbook.id == before.id
        val valid = ownershipMatches &&
            members.all { it != null && !it.uid.isNullOrBlank() && it.role in listOf("owner", "member") } &&
            ids.toSet().size == ids.size &&
            members.any { it.uid == currentAccount() }
        if (!valid) {
            liveState.value = before.copy(confirmed = false, error = "成员身份尚未确认，请刷新重试")
            return
        }
        // A confirmed load clears the saved pending leave, and the fresh State resets pendingLeave
        // to false.
        savedState.remove<String>("pending")
        liveState.value = State(id = before.id, team = team, confirmed = true)
    }

    fun isRoadbookMember(roadbook: TravelModels.Roadbook?): Boolean {
        if (roadbook == null) {
            return false
        }
        // All three must hold: a non-blank id, a non-blank owner and is_member set.
        return !roadbook.id.isNullOrBlank() && !roadbook.owner_uid.isNullOrBlank() && roadbook.is_member
    }

    override fun onCleared() {
        // Set before cancelling, so any callback that still arrives is dropped by checkAccount.
        disposed = true
        pendingCall?.cancel()
    }
}
