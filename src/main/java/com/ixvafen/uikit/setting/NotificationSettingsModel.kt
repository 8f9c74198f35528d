/*
 * Keeps the four notification toggles for the settings page in step with a SettingsGateway.
 * refresh loads all values, set writes one key, and both publish immutable State copies through
 * LiveData. A version counter that only increases, plus the identity captured when the gateway was
 * last seen, lets late callbacks from superseded requests or an earlier account be ignored. Only
 * one operation runs at a time: both methods return early while a load or a write is in flight.
 */
package com.ixvafen.uikit.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NotificationSettingsModel(
    private val gateway: SettingsGateway
) : ViewModel() {
    enum class Key(val field: String) {
        MESSAGES("new_msg_notice"),
        SOUND("voice_on"),
        VIBRATION("shock_on"),
        DETAILS("msg_show_detail")
    }

    enum class Failure {
        READ,
        WRITE
    }

    /**
     * ready turns true only after a successful load; pending and pendingValue describe the write
     * in flight; failure holds the last failed read or write.
     */
    data class State(
        val values: Map<Key, Boolean>,
        val ready: Boolean = false,
        val loading: Boolean = false,
        val pending: Key? = null,
        val pendingValue: Boolean = false,
        val failure: Failure? = null
    )

    interface SettingsGateway {
        val values: Map<Key, Boolean>

        fun identity(): String

        fun load(callback: (Map<Key, Boolean>?) -> Unit)

        fun save(values: Map<Key, Boolean>)

        fun update(key: Key, value: Boolean, callback: (Boolean) -> Unit)
    }

    /**
     * The no-argument constructor lets ViewModelProvider's default factory create the model.
     */
    constructor() : this(NotificationSettingsModelImpl())

    private var identity = gateway.identity()
    private val mutableState = MutableLiveData(State(gateway.values))
    val state: LiveData<State> = mutableState

    private var disposed = false
    private var version = 0L

    fun refresh(force: Boolean = false) {
        val nextIdentity = gateway.identity()
        // Another account: drop the cached state and invalidate running requests
        if (nextIdentity != identity) {
            identity = nextIdentity
            version++
            mutableState.value = State(gateway.values)
        }
        val snapshot = requireNotNull(mutableState.value)
        // Guard: skips when disposed, loading, pending, or ready and not forced. So refresh()
        // after a good load does nothing, while refresh(true) reloads.
        if (disposed || snapshot.loading || snapshot.pending != null || !force && snapshot.ready) {
            return
        }
        // Any later refresh, set or account switch bumps version, which makes this callback a
        // no-op.
        val request = ++version
        mutableState.value = snapshot.copy(loading = true, failure = null)
        gateway.load { loaded ->
            // Ignore results of superseded requests or of a previous account
            if (
                request != version ||
                identity != gateway.identity() ||
                disposed
            ) {
                return@load
            }
            if (loaded == null) {
                // A failed read keeps the earlier values and ready flag and only records READ.
                mutableState.value = snapshot.copy(loading = false, failure = Failure.READ)
            } else {
                gateway.save(loaded)
                // A fresh State resets loading, pending and failure to their defaults.
                mutableState.value = State(loaded.toMap(), ready = true)
            }
        }
    }

    fun set(key: Key, value: Boolean) {
        // After an account switch, set does not write. It triggers a refresh, which resets the
        // state to not ready and loads.
        if (gateway.identity() != identity) {
            refresh()
            return
        }
        val snapshot = requireNotNull(mutableState.value)
        // Writes only on a loaded, idle state with no failure and a changed value. After a WRITE
        // failure, toggles are ignored until a forced refresh or an account change clears it.
        if (
            disposed ||
            !snapshot.ready ||
            snapshot.loading ||
            snapshot.pending != null ||
            snapshot.failure != null ||
            snapshot.values[key] == value
        ) {
            return
        }
        val request = ++version
        mutableState.value = snapshot.copy(
            pending = key,
            pendingValue = value,
            failure = null
        )
        gateway.update(key, value) { success ->
            if (
                request != version ||
                identity != gateway.identity()
            ) {
                return@update
            }
            // The confirmed value is saved before the disposed check, so it persists even if the
            // model was cleared meanwhile.
            if (success) {
                gateway.save(mapOf(key to value))
            }
            if (disposed) {
                return@update
            }
            // The snapshot predates the pending mark, so copying it clears pending. If DETAILS was
            // false, set(DETAILS, true) shows pending=DETAILS, then on success
            // values[DETAILS]=true; on failure it stays false with WRITE.
            mutableState.value = if (success) {
                snapshot.copy(
                    values = snapshot.values + (key to value),
                    failure = null
                )
            } else {
                snapshot.copy(failure = Failure.WRITE)
            }
        }
    }

    override fun onCleared() {
        // Once set, new refresh and set calls return early, and later load callbacks publish
        // nothing.
        disposed = true
    }
}
