/*
 * Drives a roadbook screen through one LiveData of State: it loads a roadbook, lets a non-owner
 * send a join or waitlist request, and lets the owner cancel the roadbook. Each action first
 * passes ensureSession and its own guards, then posts a loading State and enqueues a call through
 * launchCall. launchCall re-checks the session before any callback runs. A response that fails
 * validation leaves a read-only error State instead of the new data. Cancelling the roadbook
 * reloads it, and onCleared stops all further work.
 */
package com.ixvafen.travel.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvafen.travel.data.ApiCaller
import com.ixvafen.travel.data.TravelModels.Kind
import com.ixvafen.travel.data.TravelModels.Request
import com.ixvafen.travel.data.TravelModels.Roadbook
import com.ixvafen.travel.data.TravelModels.Status
import com.ixvafen.travel.data.TravelModels.Version
import retrofit2.Call

/**
 * currentAccount is called on every check rather than cached, so a change of account is seen by
 * the next guard.
 */
class RoadbookViewModel(
    private val repository: ApiCaller = ApiCaller(),
    private val currentAccount: () -> String = ::currentUserId
) : ViewModel() {
    /**
     * Every update builds a fresh State, so any field not passed falls back to its default;
     * State(book, true) also clears error and notice.
     */
    data class State(
        val book: Roadbook? = null,
        val loading: Boolean = false,
        val error: String? = null,
        val notice: String? = null,
        val readOnly: Boolean = false
    )

    private val authGate = OwnerPrompt(currentAccount)
    val state = MutableLiveData(State())
    /**
     * Only the latest enqueued call is kept, so a new launch replaces the reference to any earlier
     * one.
     */
    private var call: Call<*>? = null
    private var cleared = false

    // The book must be the exact instance currently shown, idle and editable.
    fun isBookLoaded(roadbook: Roadbook): Boolean =
        !cleared &&
            authGate.isCurrentOwner() &&
            state.value!!.run {
                // Identity, not equality, is compared, so a caller holding an instance from before
                // a reload is refused.
                book === roadbook && !loading && !readOnly
            }

    fun isValidRequest(request: Request, roadbook: Roadbook): Boolean =
        !request.id.isNullOrBlank() &&
            request.roadbook_id == roadbook.id &&
            request.applicant_uid == currentAccount() &&
            request.owner_uid == roadbook.owner_uid &&
            request.kind in listOf("join", "companion", "waitlist") &&
            !request.status.isNullOrBlank()

    fun requestJoin(book: Roadbook, kind: String) {
        // Kind must match the book status: "join" only while recruiting, "waitlist" only while
        // full, so any other kind returns here.
        if (!ensureSession() ||
            !isBookLoaded(book) ||
            book.my_request != null ||
            book.owner_uid == currentAccount() ||
            book.is_member ||
            !(kind == "join" && book.status == "recruiting" || kind == "waitlist" && book.status == "full")
        ) return
        state.value = State(book, true)
        call = launchCall(repository.api.createRequest(book.id, Kind(kind)), {
            val request = it as Request
            // The response must echo the requested kind and carry a status from requests, or the
            // screen turns read-only.
            if (!isValidRequest(request, book) || request.kind != kind || request.status !in requests) {
                state.value = State(
                    book,
                    error = "申请结果尚未确认，请刷新查看最新状态",
                    readOnly = true
                )
                return@launchCall
            }
            // Mutating the shown instance keeps it identical to state.value.book, so isBookLoaded
            // still accepts it.
            book.my_request = request
            state.value = State(
                book,
                notice = when (request.status) {
                    "accepted" -> "申请已接受，请刷新查看小队"
                    "pending" -> "申请已提交，可在待汇合查看进度"
                    "rejected" -> "此前申请已被婉拒"
                    "cancelled" -> "此前申请已撤回"
                    "expired" -> "申请已过期"
                    "left" -> "已退出小队，本次申请已结束"
                    else -> "申请状态已更新，请查看进度"
                }
            )
        }, {
            val failure = it as ApiCaller.Failure
            state.value = toErrorState(book, failure)
        })
    }

    fun canCancelRoadbook(book: Roadbook): Boolean =
        isBookLoaded(book) &&
            book.owner_uid == currentAccount() &&
            book.status in roadbookStatuses

    fun cancelRoadbook(book: Roadbook) {
        // canCancelRoadbook also admits "ongoing", but this call proceeds only for recruiting or
        // full.
        if (!ensureSession() ||
            !canCancelRoadbook(book) ||
            book.status !in listOf("recruiting", "full")
        ) return
        state.value = State(book, true)
        call = launchCall(repository.api.cancelRoadbook(book.id, Version(book.version)), {
            val status = it as Status
            if (status.status != 200) {
                state.value = State(
                    book,
                    error = "取消结果尚未确认，请刷新查看最新状态",
                    readOnly = true
                )
            } else {
                // Resetting to State() clears loading; otherwise loadRoadbook's loading guard
                // would return at once.
                state.value = State()
                loadRoadbook(book.id)
            }
        }, {
            val failure = it as ApiCaller.Failure
            state.value = toErrorState(book, failure)
        })
    }

    fun loadRoadbook(id: String) {
        // While any request is loading, a new load is ignored.
        if (!ensureSession() || state.value?.loading == true) return
        if (id.isBlank()) {
            state.value = State(
                error = "路书不存在，请返回后重新打开",
                readOnly = true
            )
            return
        }
        // The previous book is kept only when its id matches, and it is shown during loading and
        // on failure.
        val old = state.value?.book?.takeIf { it.id == id }
        state.value = State(old, true)
        call = launchCall(repository.api.getRoadbook(id), {
            val book = it as Roadbook
            // For example, a book with version 0, a blank owner, or a my_request failing
            // isValidRequest is rejected.
            if (id != book.id ||
                book.owner_uid.isNullOrBlank() ||
                book.version < 1 ||
                book.my_request?.let { request -> !isValidRequest(request, book) } == true
            ) {
                state.value = State(
                    old,
                    error = "路书身份或申请信息不完整，请刷新确认",
                    readOnly = true
                )
                return@launchCall
            }
            state.value = State(book)
        }, {
            val failure = it as ApiCaller.Failure
            state.value = toErrorState(old, failure)
        })
    }

    public override fun onCleared() {
        // Set before cancelling so that any late callback fails ensureSession and is dropped.
        cleared = true
        call?.cancel()
    }

    // Returns false and shows the auth prompt when the session no longer belongs to the current account.
    private fun ensureSession(): Boolean {
        if (cleared) return false
        if (authGate.isCurrentOwner()) return true
        // A session that no longer belongs to the account stops the pending call and replaces the
        // state with the prompt text.
        call?.cancel()
        state.value = State(error = authGate.getPromptText())
        return false
    }

    /**
     * Both callbacks run only if the session still holds when the result arrives.
     */
    fun <T> launchCall(
        source: Call<T>,
        onSuccess: (Any?) -> Unit,
        onFailure: (Any?) -> Unit
    ): Call<T> = repository.enqueue(
        source,
        { if (ensureSession()) onSuccess(it) },
        { if (ensureSession()) onFailure(it) }
    )

    fun toErrorState(oldBook: Roadbook?, failure: ApiCaller.Failure) = State(
        if (failure.httpStatus in setOf(401, 403, 404)) null else oldBook,
        error = failure.message,
        readOnly = true
    )

    private companion object {
        fun currentUserId(): String = OwnerPrompt.getCurrentUid()

        val requests = setOf("pending", "accepted", "rejected", "cancelled", "expired", "left")
        val roadbookStatuses = setOf("recruiting", "full", "ongoing")
    }
}
