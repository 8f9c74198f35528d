/*
 * Holds the sticker library for the signed-in account and sends refresh, chat-bar and claim
 * requests. Each request runs through enqueueRequest, which shows the last known library as
 * loading. A result is kept only if the request is still the latest and the account has not
 * changed. Mutations read the library via currentLibrary, which refuses while loading, after an
 * error, or after an account switch.
 */
package com.ixvafen.travel.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.travel.data.ApiCaller
import com.ixvafen.travel.data.StickerModels
import retrofit2.Call

class StickerLibraryViewModel @JvmOverloads constructor(
    private val repository: ApiCaller = ApiCaller(),
    private val currentAccount: () -> String = { currentUid() },
) : ViewModel() {
    data class State(
        val library: StickerModels.Library? = null,
        val loading: Boolean = false,
        val error: String? = null,
        val needsRefresh: Boolean = false,
    )

    private val mutableState = MutableLiveData(State())
    val state: MutableLiveData<State>
        get() = mutableState
    private var accountId = ""
    private var requestId = 0
    private var pendingCall: Call<*>? = null

    fun refresh() {
        val nextAccount = currentAccount()
        // The old library stays visible during reload only for the same account; a switched
        // account starts empty.
        val previous = if (nextAccount == accountId) mutableState.value?.library else null
        pendingCall?.cancel()
        requestId++
        accountId = nextAccount
        // A blank account gets a login error with needsRefresh set, so currentLibrary refuses
        // mutations until a later refresh works.
        if (nextAccount.isBlank()) {
            mutableState.setValue(
                State(
                    error = TravelEditorText.STICKER_LOGIN.text(),
                    needsRefresh = true,
                )
            )
            return
        }
        enqueueRequest(repository.api.getStickerPacks(), previous)
    }

    fun updateChatBar(ids: List<String>) {
        val library = currentLibrary() ?: return
        // Rejects duplicate ids and ids the user does not own. An unchanged list is skipped to
        // avoid a useless request.
        if (ids.distinct().size != ids.size || !library.owned_ids.containsAll(ids)) return
        if (ids == library.chat_bar_ids) return
        // The request carries library.version, and a version_conflict error code maps to the
        // conflict text in enqueueRequest.
        enqueueRequest(repository.api.updateStickerBar(StickerModels.BarUpdate(library.version, ids)), library)
    }

    fun claimPack(id: String) {
        val library = currentLibrary() ?: return
        // Only packs in the catalog that are not already owned can be claimed.
        library.catalog.firstOrNull { it.id == id } ?: return
        if (id in library.owned_ids) return
        enqueueRequest(repository.api.claimStickerPack(id), library)
    }

    fun enqueueRequest(call: Call<StickerModels.Library>, previous: StickerModels.Library?) {
        val id = ++requestId
        mutableState.setValue(State(previous, loading = true))
        // Both callbacks drop results from a superseded request or a changed account. A failure
        // keeps the previous library but sets needsRefresh.
        pendingCall = repository.enqueue(call, { library ->
            if (id != requestId || accountId != currentAccount()) return@enqueue
            mutableState.setValue(State(library))
        }, { error ->
            if (id != requestId || accountId != currentAccount()) return@enqueue
            mutableState.setValue(
                State(
                    previous,
                    error = if (error.code == "version_conflict") TravelEditorText.STICKER_CONFLICT.text() else error.message,
                    needsRefresh = true,
                )
            )
        })
    }

    fun currentLibrary(): StickerModels.Library? {
        // On an account switch, the pending call is cancelled, stale callbacks are invalidated and
        // a reload prompt replaces the state.
        if (accountId != currentAccount()) {
            pendingCall?.cancel()
            requestId++
            mutableState.setValue(State(error = TravelEditorText.ACCOUNT_RELOAD.text(), needsRefresh = true))
            return null
        }
        val state = mutableState.value ?: return null
        return if (state.loading || state.needsRefresh) null else state.library
    }

    override fun onCleared() {
        requestId++
        pendingCall?.cancel()
    }

    private companion object { fun currentUid(): String = KbxxConfig.getInstance().uid.orEmpty() }
}
