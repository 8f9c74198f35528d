/*
 * Backs a two-option friend policy setting: it reads the current policy through a gateway, and
 * writes a mode change as a draft kept in the SavedStateHandle with a random key, so an
 * unconfirmed write survives process death and can be resubmitted. Every request bumps a
 * generation counter, and callbacks from superseded requests are dropped. The public entry points
 * other than submitDraft, and every callback, first check that the identity captured at creation
 * still matches the gateway. A mismatch closes the gateway and leaves only an ACCOUNT failure.
 */
package com.ixvafen.uikit.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.ixvafen.travel.data.FriendPolicyModels.Draft
import com.ixvafen.travel.data.FriendPolicyModels.Policy
import java.util.UUID

class TravelFriendPolicyModel internal constructor(
    private val savedState: SavedStateHandle,
    private val gateway: PolicyGateway,
) : ViewModel() {

    constructor(savedState: SavedStateHandle) : this(savedState, TravelFriendPolicyRepository())

    enum class Mode(val wire: String) { VERIFICATION("verification"), AUTOMATIC("automatic") }
    enum class Failure { READ, UNKNOWN_WRITE, CONFLICT, REJECTED, ACCOUNT }

    interface PolicyGateway {
        fun submitDraft(key: String, draft: Draft, callback: (Policy?, Int) -> Unit)

        fun close()

        fun identity(): String

        fun read(callback: (Policy?, Int) -> Unit)

        fun uid(): String
    }

    data class State(
        val mode: Mode? = null,
        val ready: Boolean = false,
        val loading: Boolean = false,
        val pending: Mode? = null,
        val failure: Failure? = null,
    )

    /**
     * The owner is pinned in saved state on first creation. If a draft or key is restored without
     * an owner, the owner becomes blank. checkSession then fails, so refresh, resume, selection
     * and callbacks all end in ACCOUNT.
     */
    private val owner = savedState.get<String>("friend_owner")
        ?: (if (savedState.contains("friend_pending") || savedState.contains("friend_key")) "" else gateway.identity())
            .also { savedState["friend_owner"] = it }
    private var revision: String? = null
    // Bumped on every request so that callbacks of older requests are ignored
    private var generation = 0
    private var closed = false
    /**
     * A draft restored from saved state starts as pending with UNKNOWN_WRITE, because its outcome
     * was never confirmed.
     */
    private val uiState = MutableLiveData(
        State(
            pending = loadDraft()?.mode?.let(::modeFromWire),
            failure = if (hasPendingDraft()) Failure.UNKNOWN_WRITE else null,
        )
    )

    fun getState(): MutableLiveData<State> = uiState
    fun hasPendingDraft(): Boolean = savedState.get<String>("friend_pending") != null

    fun refreshPolicy() {
        // Reads are refused while a draft is stored; resumeSync resubmits it instead.
        if (!checkSession() || uiState.value!!.loading || hasPendingDraft()) return
        val generation = ++this.generation
        uiState.value = uiState.value!!.copy(ready = false, loading = true, failure = null)
        gateway.read { policy, code -> onPolicyRead(generation, policy, code) }
    }

    fun resumeSync() {
        if (!checkSession() || uiState.value!!.loading) return
        if (hasPendingDraft()) submitDraft() else refreshPolicy()
    }

    fun selectMode(choice: Mode) {
        if (!checkSession()) return
        val current = uiState.value!!
        // A change needs a loaded policy and its revision, which the draft carries. Selecting the
        // mode already shown does nothing.
        if (current.ready && !current.loading && !hasPendingDraft() && current.mode != choice && revision != null) {
            savedState["friend_pending"] = JSON.toJSONString(Draft(choice.wire, revision!!))
            savedState["friend_key"] = UUID.randomUUID().toString()
            submitDraft()
        }
    }

    fun submitDraft() {
        val draft = loadDraft()
        val key = savedState.get<String>("friend_key")
        // The revision must be 64 lowercase hex characters. An invalid draft or a blank key
        // replaces the whole state with ACCOUNT and leaves the stored values in place.
        if (draft == null || modeFromWire(draft.mode) == null || !(draft.revision ?: "").matches(Regex("[a-f0-9]{64}"))
            || key.isNullOrBlank()
        ) {
            uiState.value = State(failure = Failure.ACCOUNT)
            return
        }
        val generation = ++this.generation
        uiState.value = uiState.value!!.copy(
            ready = false, loading = true, pending = modeFromWire(draft.mode), failure = null
        )
        gateway.submitDraft(key, draft) { policy, code -> onPolicyWritten(generation, draft, policy, code) }
    }

    private fun onPolicyRead(generation: Int, policy: Policy?, code: Int) {
        if (!accepts(generation)) return
        // The response code is not consulted here. Any policy failing isValidPolicy, including one
        // for another uid, yields READ and forgets the revision.
        if (!isValidPolicy(policy)) {
            revision = null
            uiState.value = uiState.value!!.copy(ready = false, loading = false, failure = Failure.READ)
            return
        }
        revision = policy!!.revision
        uiState.value = State(mode = modeFromWire(policy.mode), ready = true)
    }

    private fun onPolicyWritten(generation: Int, draft: Draft, policy: Policy?, code: Int) {
        if (!accepts(generation)) return
        if (isValidPolicy(policy) && policy!!.mode == draft.mode) {
            savedState["friend_pending"] = null
            savedState["friend_key"] = null
            // Loading must be cleared before refreshPolicy, which returns early while loading.
            uiState.value = uiState.value!!.copy(ready = false, loading = false, pending = null)
            refreshPolicy()
            return
        }
        // These codes drop the stored draft instead of keeping it for a retry
        val terminal = code in listOf(400, 401, 403, 404, 409)
        if (terminal) {
            savedState["friend_pending"] = null
            savedState["friend_key"] = null
        }
        revision = null
        // For example, 409 drops the draft and reports CONFLICT, and 403 drops it with REJECTED. A
        // 500, or a 200 whose mode differs from the draft, keeps the draft pending with
        // UNKNOWN_WRITE for resumeSync.
        uiState.value = uiState.value!!.copy(
            ready = false,
            loading = false,
            pending = if (terminal) null else modeFromWire(draft.mode),
            failure = when {
                code == 409 -> Failure.CONFLICT
                terminal -> Failure.REJECTED
                else -> Failure.UNKNOWN_WRITE
            },
        )
    }

    /**
     * Unparseable JSON yields null instead of throwing, which submitDraft then reports as ACCOUNT.
     */
    fun loadDraft(): Draft? = runCatching {
        savedState.get<String>("friend_pending")?.let { JSON.parseObject(it, Draft::class.java) }
    }.getOrNull()

    fun modeFromWire(wire: String?) = Mode.entries.firstOrNull { it.wire == wire }

    fun isValidPolicy(policy: Policy?) = policy != null &&
            policy.uid == gateway.uid() &&
            modeFromWire(policy.mode) != null &&
            (policy.revision ?: "").matches(Regex("[a-f0-9]{64}"))

    private fun accepts(generation: Int) = !closed && generation == this.generation && checkSession()

    private fun checkSession(): Boolean {
        if (closed) return false
        // On mismatch, bumping the generation discards any in-flight callback before the gateway
        // is closed.
        if (owner.isNotBlank() && owner == gateway.identity() && gateway.uid().isNotBlank()) return true
        generation++
        revision = null
        gateway.close()
        uiState.value = State(failure = Failure.ACCOUNT)
        return false
    }

    override fun onCleared() {
        closed = true
        // With closed set and the generation bumped, late callbacks fail accepts and leave the
        // state alone.
        generation++
        gateway.close()
    }
}
