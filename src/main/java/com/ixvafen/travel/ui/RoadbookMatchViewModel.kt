/*
 * Loads roadbook matches and exposes their count as LiveData, or null while loading or after any
 * failure. Each load records a request id and the DataVersion.counter value, and callbacks that
 * arrive for an older id or counter are dropped or restarted. Before each step, isRequestActive
 * checks that the ViewModel is not cleared and that the account still owns it.
 */
package com.ixvafen.travel.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvafen.travel.data.ApiCaller
import ixdenex.DataVersion
import retrofit2.Call

class RoadbookMatchViewModel @JvmOverloads constructor(
    private val repository: ApiCaller = ApiCaller(),
    currentAccount: () -> String = { currentAccountId() },
) : ViewModel() {
    private val accountGuard = OwnerPrompt(currentAccount)
    private val mutableState = MutableLiveData<Int?>(null)
    val state: LiveData<Int?> = mutableState
    private var requestId = 0
    private var pendingCall: Call<*>? = null
    private var loading = false
    private var lastAccountId = -1L
    private var cleared = false

    fun refresh() {
        if (!isRequestActive()) return
        // Reloads when a failure path has reset loading, or when DataVersion.counter has moved
        // since the last load.
        if (!loading || lastAccountId != DataVersion.counter.get()) {
            load()
        }
    }

    fun load() {
        if (!isRequestActive()) return
        // Cancelling and then bumping requestId makes any earlier callback fail the id check
        // below.
        pendingCall?.cancel()
        val id = ++requestId
        loading = true
        lastAccountId = DataVersion.counter.get()
        mutableState.setValue(null)
        val call = repository.api.getMatches()
        pendingCall = call
        repository.enqueue(call, { page ->
            if (id != requestId || !isRequestActive()) return@enqueue
            // The counter changed while the call was in flight, so the result is discarded and a
            // fresh load starts.
            if (lastAccountId != DataVersion.counter.get()) { load(); return@enqueue }
            // A null item or a null roadbook maps to an empty id, which the blank check below
            // rejects.
            val objectIds = page.items?.map { it?.roadbook?.id.orEmpty() }
            if (objectIds?.any(String::isBlank) == true) {
                loading = false
                mutableState.setValue(null)
                return@enqueue
            }
            // Duplicate ids count as a failure; for [a, b, a], the set size 2 differs from 3, so
            // the state becomes null.
            val matchCount = objectIds?.toSet()?.size
            if (objectIds == null || matchCount != objectIds.size) {
                loading = false
                mutableState.setValue(null)
                return@enqueue
            }
            mutableState.setValue(objectIds.size)
        }, {
            if (id != requestId || !isRequestActive()) return@enqueue
            loading = false
            mutableState.setValue(null)
        })
    }

    override fun onCleared() {
        cleared = true
        requestId++
        pendingCall?.cancel()
    }

    // Besides answering, this tears down an inactive request: it bumps requestId, cancels the call
    // and clears the state.
    private fun isRequestActive(): Boolean {
        if (cleared || !accountGuard.isCurrentOwner()) {
            requestId++
            pendingCall?.cancel()
            mutableState.setValue(null)
            return false
        }
        return true
    }

    private companion object {
        fun currentAccountId(): String = OwnerPrompt.getCurrentUid()
    }
}
