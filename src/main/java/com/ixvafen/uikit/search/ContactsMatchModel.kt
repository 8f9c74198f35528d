/*
 * Drives a contact-matching flow and publishes its progress as one immutable State in LiveData. It
 * fetches a batch policy from the gateway, reads phone contacts for the chosen region through the
 * reader, then sends the numbers to the gateway in batches and adds the matched users to the
 * state. Every asynchronous call captures the current generation as a ticket, and stop() bumps it
 * so that late callbacks are dropped. A policy must load successfully before contacts are read.
 * Batches then chain through nextBatch until every scanned phone has been checked.
 */
package com.ixvafen.uikit.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Locale

class ContactsMatchModel(
    private val gateway: Gateway,
    private val reader: Reader
) : ViewModel() {
    enum class Phase { POLICY, READY, UNAVAILABLE, PERMISSION, READING, MATCHING, DONE, ERROR, RATE, ACCOUNT }
    data class Phone(val name: String, val number: String)
    data class Scan(val phones: List<Phone>, val skipped: Int, val truncated: Boolean)
    data class Found(val localName: String, val user: ContactMatchApi.User)
    data class State(
        val phase: Phase = Phase.POLICY,
        val found: List<Found> = emptyList(),
        val total: Int = 0,
        val checked: Int = 0,
        val skipped: Int = 0,
        val truncated: Boolean = false
    )

    interface Gateway {
        fun identity(): String
        fun policy(done: (ContactMatchApi.Policy?, Int) -> Unit)
        fun match(phones: List<String>, done: (ContactMatchApi.Result?, Int) -> Unit)
        fun cancel()
    }

    interface Reader {
        fun read(region: String, done: (Scan?, Boolean) -> Unit)
        fun cancel()
    }

    val state = MutableLiveData(State())
    var region = Locale.getDefault().country.takeIf { it in Locale.getISOCountries() } ?: "CN"
        private set
    /**
     * Captured once at construction. ownsSession() compares the gateway's current identity against
     * this value.
     */
    private val owner = gateway.identity()
    /**
     * Replaced by the policy's max_batch, which is only accepted within 1..100.
     */
    private var batchSize = 100
    private var generation = 0
    private var policyReady = false
    private var closed = false
    private var scanned = false
    private var phones = emptyList<Phone>()

    val busy get() = state.value!!.phase in listOf(Phase.POLICY, Phase.READING, Phase.MATCHING)
    val needsPolicy get() = !policyReady || state.value!!.phase == Phase.UNAVAILABLE

    fun loadPolicy() {
        // A running policy load may be restarted, because POLICY is exempt from the busy check.
        // stop() then invalidates the earlier callback's ticket.
        if (!ownsSession() || busy && state.value!!.phase != Phase.POLICY) return
        stop()
        val ticket = generation
        state.value = State(Phase.POLICY)
        gateway.policy { result, _ ->
            if (!accepts(ticket)) return@policy
            val available = result?.available
            val max = result?.max_batch
            // A max_batch of 0 or 150 is rejected as ERROR here, and policyReady keeps its
            // previous value.
            if (available == null || max == null || max !in 1..100) {
                state.value = State(Phase.ERROR)
                return@policy
            }
            policyReady = true
            batchSize = max
            state.value = State(if (available) Phase.READY else Phase.UNAVAILABLE)
        }
    }

    fun startOrRetry() {
        if (!ownsSession() || busy || state.value!!.phase == Phase.UNAVAILABLE) return
        if (!policyReady) {
            loadPolicy()
            return
        }
        // After a failed or rate-limited batch, the retry resumes from the state's checked count
        // without rereading contacts. The failed batch is therefore sent again.
        if (scanned && state.value!!.phase in listOf(Phase.ERROR, Phase.RATE)) {
            nextBatch()
            return
        }
        stop()
        val ticket = generation
        state.value = State(Phase.READING)
        reader.read(region) { scan, granted ->
            if (!accepts(ticket)) return@read
            if (!granted) {
                state.value = State(Phase.PERMISSION)
                return@read
            }
            if (scan == null) {
                state.value = State(Phase.ERROR)
                return@read
            }
            phones = scan.phones
            scanned = true
            // A fresh State resets checked to 0 and clears found before the first batch.
            state.value = State(Phase.MATCHING, total = scan.phones.size, skipped = scan.skipped, truncated = scan.truncated)
            nextBatch()
        }
    }

    fun requirePermission() {
        if (!ownsSession()) return
        stop()
        state.value = State(Phase.PERMISSION)
    }

    fun permissionRestored() {
        if (state.value!!.phase != Phase.PERMISSION || !ownsSession()) return
        // Without a loaded policy, leaving PERMISSION goes through loadPolicy() instead of
        // straight to READY.
        if (policyReady) state.value = State(Phase.READY)
        else loadPolicy()
    }

    fun chooseRegion(value: String) {
        if (busy || state.value!!.phase == Phase.UNAVAILABLE ||
            value !in Locale.getISOCountries() || !ownsSession()) return
        stop()
        region = value
        // stop() discards any previous scan, so the next start rereads contacts for the new
        // region.
        state.value = State(if (policyReady) Phase.READY else Phase.ERROR)
    }

    fun cancel() {
        if (!ownsSession()) return
        stop()
        state.value = State(if (policyReady) Phase.READY else Phase.ERROR)
    }

    fun close() {
        stop()
        closed = true
        // Once closed is set, ownsSession() returns false, so every public entry point does
        // nothing afterwards.
        state.value = State(Phase.READY)
    }

    public override fun onCleared() = close()

    private fun nextBatch() {
        if (!ownsSession()) return
        val current = state.value!!
        // With 250 phones and a batch size of 100, batches cover 0–99, 100–199 and 200–249. Once
        // checked reaches 250 the phase becomes DONE. An empty scan goes straight to DONE.
        if (current.checked >= phones.size) {
            state.value = current.copy(phase = Phase.DONE)
            return
        }
        val batch = phones.drop(current.checked).take(batchSize)
        // Each batch takes a new ticket without calling stop(), so the scanned phones survive
        // between batches.
        val ticket = ++generation
        state.value = current.copy(phase = Phase.MATCHING)
        gateway.match(batch.map { it.number }) { result, code ->
            if (!accepts(ticket)) return@match
            // An explicit unavailable answer clears the scan, so a later start cannot resume
            // batches.
            if (result?.available == false) {
                stop()
                state.value = State(Phase.UNAVAILABLE)
                return@match
            }
            val indices = result?.matches?.mapNotNull { it.index } ?: emptyList()
            // Every match must point at a distinct entry of this batch and carry a complete user
            val malformed = result == null || result.available != true || result.checked != batch.size ||
                result.matches == null || indices.size != result.matches.size ||
                indices.toSet().size != indices.size || result.matches.any {
                    val index = it.index
                    val user = it.user
                    index == null || index !in batch.indices || user?.uid == null ||
                        !Regex("[A-Za-z0-9_-]{1,64}").matches(user.uid) ||
                        user.name == null || user.vercode == null
                }
            // found and checked are kept unchanged, so startOrRetry() resends this same batch.
            // HTTP code 429 maps to RATE.
            if (malformed) {
                state.value = state.value!!.copy(phase = if (code == 429) Phase.RATE else Phase.ERROR)
                return@match
            }
            val matched = result!!.matches!!.map {
                Found(
                    batch[it.index!!].name,
                    it.user!!
                )
            }
            val old = state.value!!
            // The count comes from current, the snapshot taken before the request. It advances by
            // the whole batch, matched or not.
            val checked = current.checked + batch.size
            state.value = old.copy(
                found = (old.found + matched).distinctBy { it.user.uid },
                checked = checked
            )
            nextBatch()
        }
    }

    fun ownsSession(): Boolean {
        if (closed) return false
        // A blank owner, or a change of account since construction, cancels all work and moves the
        // flow to ACCOUNT.
        if (owner.isEmpty() || owner != gateway.identity()) {
            stop()
            state.value = State(Phase.ACCOUNT)
            return false
        }
        return true
    }

    // A callback is only honoured if no stop() or newer request happened since it was issued
    private fun accepts(ticket: Int) = !closed && generation == ticket && ownsSession()

    private fun stop() {
        // Bumping the generation makes every outstanding ticket fail accepts().
        generation++
        gateway.cancel()
        reader.cancel()
        phones = emptyList()
        scanned = false
    }
}
