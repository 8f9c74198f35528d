/*
 * Drives an account email-binding screen: it loads the account, sends a verification challenge to
 * a draft address, checks a six-digit code, and unbinds or toggles discoverability through the
 * injected Gateway, whose callbacks deliver a Result. Each request takes a new requestGeneration,
 * and its callback must pass accepts, so only the newest request can change state. Pending-send
 * and challenge data are kept under email_ keys in the SavedStateHandle, so an unanswered send can
 * be retried with the same key after the model is recreated. Each public action first calls
 * ensureActive, which wipes those keys when the gateway identity no longer matches the saved
 * owner.
 */
package com.ixvafen.uikit.setting

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.ixvafen.uikit.setting.AccountEmailApi.Account
import com.ixvafen.uikit.setting.AccountEmailApi.Challenge
import java.util.Locale
import java.util.UUID

/**
 * clock returns epoch seconds, and every saved expiry and resend time is compared against it.
 */
class AccountEmailModel(
    private val savedState: SavedStateHandle,
    private val gateway: Gateway,
    private val clock: () -> Long = { System.currentTimeMillis() / 1000L },
) : ViewModel() {
    enum class Notice {
        LOADING,
        READY,
        SENT,
        INVALID_EMAIL,
        INVALID_CODE,
        CODE_REJECTED,
        USED,
        RATE,
        UNAVAILABLE,
        READ_FAILED,
        SEND_UNKNOWN,
        RECONCILE,
        CONFLICT,
        ACCOUNT,
    }

    data class State(
        val account: Account? = null,
        val ready: Boolean = false,
        val busy: Boolean = false,
        val notice: Notice = Notice.LOADING
    )

    // value is cast by the caller to Account or Challenge; status is matched against numbers such
    // as 401 and 409, and code is an error key checked before status in getRunRequest.
    data class Result(
        val value: Any?,
        val status: Int,
        val code: String = ""
    )

    // identity decides who owns the saved email keys; close is called from onCleared and whenever
    // ensureActive finds a different identity.
    interface Gateway {
        fun loadAccount(done: (Result) -> Unit)
        fun sendChallenge(
            sendKey: String,
            address: String,
            version: Long,
            done: (Result) -> Unit
        )
        fun unbind(version: Long, done: (Result) -> Unit)
        fun verifyCode(challengeId: String, code: String, done: (Result) -> Unit)
        fun updateDiscoverable(version: Long, discoverable: Boolean, done: (Result) -> Unit)
        fun identity(): String
        fun close()
    }

    // Uses AccountEmailRepository as the gateway and the default seconds clock.
    constructor(savedState: SavedStateHandle) : this(
        savedState,
        AccountEmailRepository(),
    )

    // Starts at SEND_UNKNOWN when a send key survived recreation, because that send never got a
    // definite answer.
    val state = MutableLiveData(
        State(
            ready = false,
            busy = false,
            notice = if (isSendPending) Notice.SEND_UNKNOWN else Notice.LOADING
        )
    )

    // Saved email keys without a recorded owner leave the owner blank, so they get wiped on first use.
    private var owner = savedState.get<String>("email_owner") ?: savedState.keys()
        .none { key -> key.startsWith("email_") }
        .let { fresh -> if (fresh) gateway.identity() else "" }
        .also { savedState["email_owner"] = it }

    // Bumped for every request so that callbacks of superseded requests are ignored.
    private var requestGeneration = 0
    private var closed = false

    val draft get() = savedState.get<String>("email_draft") ?: ""
    val challengeId get() = savedState.get<String>("email_challenge") ?: ""
    val challengeAddress get() = savedState.get<String>("email_challenge_address") ?: ""
    val isSendPending get() = !savedState.get<String>("email_send_key").isNullOrEmpty()
    val isDeliveryAvailable get() = state.value?.account?.delivery_available == true
    // A missing expiry reads as 0, so a model with no challenge counts as expired.
    val isChallengeExpired get() = (savedState.get<Long>("email_expires") ?: 0L) <= clock.invoke()
    // Example: resend 1060 and clock 1000 give 60; once the clock passes 1060 the result stays at
    // 0.
    val resendRemaining get() = ((savedState.get<Long>("email_resend") ?: 0L) - clock.invoke()).coerceAtLeast(0L)

    fun saveDraft(value: String) {
        // The null-safe test also rejects a null state, so drafts are only saved while idle.
        if (!ensureActive() || state.value?.busy != false) return
        savedState["email_draft"] = value
        // copy() with no changes still sets a new value, so observers re-read draft.
        state.value = state.value!!.copy()
    }

    fun loadAccount() {
        if (!ensureActive() || state.value?.busy != false) return
        val generation = ++requestGeneration
        state.value = state.value!!.copy(
            ready = false,
            busy = true,
            notice = Notice.LOADING
        )
        gateway.loadAccount { result ->
            if (!accepts(generation)) return@loadAccount
            val account = result.value as Account?
            if (!account.complete || account!!.delivery_available == null) {
                state.value = state.value!!.copy(
                    ready = false,
                    busy = false,
                    notice = if (result.status == 401) Notice.ACCOUNT else Notice.READ_FAILED
                )
                return@loadAccount
            }
            // A still-pending send keeps SEND_UNKNOWN so the screen offers a retry rather than a
            // fresh send.
            state.value = state.value!!.copy(
                account = account,
                ready = true,
                busy = false,
                notice = if (isSendPending) Notice.SEND_UNKNOWN else Notice.READY
            )
        }
    }

    fun sendEmail() {
        if (!ensureActive()) return
        val current = state.value ?: return
        if (current.busy) return
        // A pending send is retried with its saved key, address and version, skipping the draft,
        // ready and cooldown checks below.
        if (isSendPending) {
            performSend()
            return
        }
        if (!current.ready || !isDeliveryAvailable || resendRemaining > 0) return
        val address = draft.normalizeEmail()
        if (!address.validEmail) {
            state.value = current.copy(notice = Notice.INVALID_EMAIL)
            return
        }
        // The key, address and version are saved before the request, so a retry after an unclear
        // result or recreation sends the same triple.
        savedState["email_send_key"] = UUID.randomUUID().toString()
        savedState["email_send_address"] = address
        savedState["email_send_version"] = current.account!!.version
        // A local 60-second cooldown applies at once; a valid challenge later replaces it with the
        // returned resend_at.
        savedState["email_resend"] = clock.invoke() + 60
        // clearChallenge leaves email_resend alone, so the cooldown just set survives.
        clearChallenge()
        performSend()
    }

    fun submitCode(code: String) {
        if (!ensureActive()) return
        val current = state.value ?: return
        if (current.busy || !current.ready || challengeId.isEmpty()) return
        if (!isDeliveryAvailable) return
        // Only exactly six ASCII digits pass; "12345" or "12a456" give INVALID_CODE without a
        // request.
        if (!code.matches("[0-9]{6}".toRegex())) {
            state.value = current.copy(notice = Notice.INVALID_CODE)
            return
        }
        // An expired challenge is rejected locally, without asking the gateway.
        if (isChallengeExpired) {
            state.value = current.copy(notice = Notice.CODE_REJECTED)
            return
        }
        getRunRequest { gateway.verifyCode(challengeId, code, it) }
    }

    fun unbind() {
        if (!ensureActive()) return
        val current = state.value ?: return
        if (!current.ready || current.busy || current.account?.email.isNullOrEmpty()) return
        if (isSendPending) return
        // The version is read when the request starts, from the account last loaded.
        getRunRequest { gateway.unbind(state.value!!.account!!.version, it) }
    }

    fun setDiscoverable(discoverable: Boolean) {
        if (!ensureActive()) return
        val current = state.value ?: return
        if (!current.ready || current.busy || current.account?.email.isNullOrEmpty()) return
        // Skips the request when the flag already has the wanted value.
        if (isSendPending || current.account!!.discoverable == discoverable) return
        getRunRequest { gateway.updateDiscoverable(state.value!!.account!!.version, discoverable, it) }
    }

    override fun onCleared() {
        closed = true
        // The bump makes accepts false for any callback that arrives after clearing.
        requestGeneration += 1
        gateway.close()
    }

    // Shared runner for verify, unbind and discoverable: success means the result holds a complete
    // Account, and it then clears saved challenge and send data and reloads.
    fun getRunRequest(request: ((Result) -> Unit) -> Unit) {
        val generation = ++requestGeneration
        state.value = state.value!!.copy(
            busy = true,
            notice = Notice.LOADING
        )
        request.invoke { result ->
            if (!accepts(generation)) return@invoke
            val complete = (result.value as Account?).complete
            if (complete) {
                clearChallenge()
                clearSend()
                // busy must be false here because loadAccount returns early while busy.
                state.value = state.value!!.copy(
                    ready = false,
                    busy = false
                )
                loadAccount()
            } else {
                // Works out to 400, 404, 429 or 503: only these keep ready true; 401, 403, 409 and
                // any other status such as 500 set it false.
                val reconcile =
                    result.status in listOf(400, 401, 403, 404, 409, 429, 503) &&
                            result.status !in listOf(401, 403, 409)
                state.value = state.value!!.copy(
                    ready = reconcile,
                    busy = false,
                    notice = when (result.code) {
                        "email_already_bound" -> Notice.USED
                        "email_code_invalid" -> Notice.CODE_REJECTED
                        "email_rate_limited" -> Notice.RATE
                        "email_delivery_unavailable" -> Notice.UNAVAILABLE
                        else -> when (result.status) {
                            401, 403 -> Notice.ACCOUNT
                            409 -> Notice.CONFLICT
                            else -> Notice.RECONCILE
                        }
                    }
                )
            }
        }
    }

    fun performSend() {
        val key = savedState.get<String>("email_send_key")
        val address = savedState.get<String>("email_send_address")
        val version = savedState.get<Long>("email_send_version")
        // A missing key, address or version cannot be retried, so the send data is dropped and the
        // account must be reloaded; busy is not set on this path.
        if (key.isNullOrBlank() || address.isNullOrBlank() || version == null) {
            clearSend()
            state.value = state.value!!.copy(
                ready = false,
                notice = Notice.RECONCILE
            )
            return
        }
        val generation = ++requestGeneration
        state.value = state.value!!.copy(
            busy = true,
            notice = Notice.LOADING
        )
        gateway.sendChallenge(key, address, version) { result ->
            if (!accepts(generation)) return@sendChallenge
            val challenge = result.value as Challenge?
            val challengeId = challenge?.challenge_id.orEmpty()
            // Needs a 32-character lowercase hex id and 0 < resend_at <= expires_at; any other
            // response falls through to the status handling below.
            val validChallenge = challengeId.matches("[a-f0-9]{32}".toRegex()) &&
                    challenge?.expires_at != null &&
                    challenge.resend_at != null &&
                    challenge.expires_at >= challenge.resend_at &&
                    challenge.resend_at > 0
            if (validChallenge) {
                clearSend()
                savedState["email_challenge"] = challenge!!.challenge_id
                savedState["email_challenge_address"] = address
                savedState["email_expires"] = challenge.expires_at
                savedState["email_resend"] = challenge.resend_at
                state.value = state.value!!.copy(
                    busy = false,
                    notice = Notice.SENT
                )
                return@sendChallenge
            }
            // These statuses are definite answers, so the send key is dropped; any other status,
            // such as 500, keeps it so the next sendEmail retries with the same key.
            if (result.status in listOf(
                    400,
                    401,
                    403,
                    404,
                    409,
                    429,
                    503
                )
            ) clearSend()
            // ready only falls on 401, 403 or 409; otherwise it stays as it was.
            val ready =
                state.value!!.ready && result.status !in listOf(401, 403, 409)
            state.value = state.value!!.copy(
                ready = ready,
                busy = false,
                notice = when (result.status) {
                    // A 400 becomes INVALID_EMAIL; unlisted statuses give SEND_UNKNOWN, matching
                    // the key kept above.
                    400 -> Notice.INVALID_EMAIL
                    401, 403 -> Notice.ACCOUNT
                    404 -> Notice.UNAVAILABLE
                    409 -> Notice.CONFLICT
                    429 -> Notice.RATE
                    503 -> Notice.UNAVAILABLE
                    else -> Notice.SEND_UNKNOWN
                }
            )
        }
    }

    // A callback counts only if the model is open, its generation is still the newest and the
    // owner still matches.
    fun accepts(generation: Int) =
        !closed && generation == requestGeneration && ensureActive()

    // Wipes the saved email state when the signed-in identity no longer matches its owner.
    fun ensureActive(): Boolean {
        if (closed) return false
        // A blank owner never matches, so the first call after a blank owner goes through the wipe
        // below.
        if (owner.isNotBlank() && owner == gateway.identity()) return true
        // Bumping the generation drops callbacks of in-flight requests. email_owner is kept while
        // the other email_ keys are removed; a blank one then takes the signed-in identity, and a
        // non-blank result goes on from a fresh state.
        requestGeneration += 1
        gateway.close()
        savedState.keys()
            .filter { it.startsWith("email_") && it != "email_owner" }
            .forEach { savedState.remove<Any>(it) }
        if (owner.isBlank()) {
            owner = gateway.identity()
            savedState["email_owner"] = owner
            if (owner.isNotBlank()) {
                state.value = State()
                return true
            }
        }
        // Reached when a non-blank owner differs from the identity, or the identity is blank;
        // owner is left as is, so later calls keep returning false while the identity differs.
        state.value = State(
            account = null,
            ready = false,
            busy = false,
            notice = Notice.ACCOUNT
        )
        return false
    }

    // email_resend is kept, so clearing a challenge does not reset the resend cooldown.
    fun clearChallenge() {
        savedState["email_challenge"] = null
        savedState["email_challenge_address"] = null
        savedState["email_expires"] = null
    }

    // Removing email_send_key makes isSendPending false.
    fun clearSend() {
        savedState["email_send_key"] = null
        savedState["email_send_address"] = null
        savedState["email_send_version"] = null
    }

    fun String.normalizeEmail() = trim().lowercase(Locale.ROOT)

    // Printable ASCII only, 3..254 characters.
    val String.validEmail
        get() = length in 3..254 && all { it.code in 33..126 } &&
                Patterns.EMAIL_ADDRESS.matcher(this).matches()

    // email must be non-null and either empty or valid, version must be 0 or more, and
    // discoverable must be set; an account with an empty email and discoverable true is
    // incomplete.
    val Account?.complete
        get() = this != null && email.let { it != null && (it.isEmpty() || it.validEmail) } &&
                version != null && version >= 0 && discoverable != null &&
                (email.orEmpty().isNotEmpty() || !discoverable)

}
