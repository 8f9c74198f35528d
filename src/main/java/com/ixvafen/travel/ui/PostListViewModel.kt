/*
 * Keeps a paged list of community posts for the signed-in account and publishes it as State
 * LiveData. load() requests pages of 20 and tags each request with a new requestId. Callbacks
 * discard their result unless isCurrentRequest still matches that id and the account. Valid pages
 * are appended to earlier ones. The DataVersion.counter value read when a request starts lets
 * reloadIfStale() skip a load when nothing has changed.
 */
package com.ixvafen.travel.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.travel.data.ApiCaller
import com.ixvafen.travel.data.CommunityModels.Post
import com.ixvafen.travel.data.CommunityModels.PostPage
import retrofit2.Call
import ixdenex.DataVersion

class PostListViewModel @JvmOverloads constructor(
    private val repository: ApiCaller = ApiCaller(),
    private val currentAccount: () -> String = { KbxxConfig.getInstance().getUid() ?: "" }
) : ViewModel() {
    data class State(
        val items: List<Post> = emptyList(),
        val loading: Boolean = false,
        val error: String? = null,
        val more: Boolean = false,
        val confirmed: Boolean = false
    )

    private val state = MutableLiveData(State())
    private val stateLiveData: LiveData<State> = state

    private var call: Call<*>? = null
    private var requestId = 0
    private var page = 0
    // Counter value read when the last load began; a failed load puts back the value it had
    // before.
    private var lastUpdateTime = -1L
    private var currentUid = ""
    // 为 true 时 reload() 从第一页重新加载，否则继续加载下一页
    private var refreshOnReload = true

    fun getState(): LiveData<State> = stateLiveData

    fun reload() {
        load(refreshOnReload)
    }

    // Skips the load only when the account is unchanged and either a load is already running, or
    // the last load succeeded and the counter has not moved since it began.
    fun reloadIfStale() {
        if (cleared) return
        val uid = currentAccount()
        if (currentUid == uid) {
            if (state.value?.loading == true) return
            if (state.value?.confirmed == true && lastUpdateTime == DataVersion.counter.get()) return
        }
        load(true)
    }

    override fun onCleared() {
        cleared = true
        requestId++
        call?.cancel()
    }

    private var cleared = false

    private fun isCurrentRequest(id: Int): Boolean {
        if (cleared || id != requestId) return false
        // An account switch during a request cancels it and replaces the whole state, which drops
        // the old account's posts.
        if (currentUid != currentAccount()) {
            requestId++
            call?.cancel()
            state.setValue(State(error = "账号已变化，请重新读取社区分享"))
            return false
        }
        return true
    }

    fun load(refresh: Boolean) {
        if (cleared) return
        val uid = currentAccount()
        if (uid.isBlank()) {
            requestId++
            call?.cancel()
            currentUid = ""
            state.setValue(State(error = "请登录后查看社区分享"))
            return
        }
        // A refresh or an account change starts again at page 1; any other call is a next-page
        // load, which is ignored while a load is running or when no more pages exist.
        val resetForCurrentUid = refresh || currentUid != uid
        if (!resetForCurrentUid && (state.value?.loading == true || state.value?.more != true)) return
        val base = if (currentUid == uid) state.value ?: State() else State()
        currentUid = uid
        val previousUpdateTime = lastUpdateTime
        lastUpdateTime = DataVersion.counter.get()
        call?.cancel()

        val currentId = ++requestId
        val nextPage = if (resetForCurrentUid) 1 else page + 1
        // Lets reload() retry a failed load of the same kind: page 1 after a failed refresh,
        // otherwise the next page, because page only advances on success.
        refreshOnReload = resetForCurrentUid
        state.setValue(base.copy(loading = true, error = null))
        val callback: Call<PostPage> = repository.api.getPosts(nextPage, 20)
        call = repository.enqueue(
            callback,
            {
                if (!isCurrentRequest(currentId)) return@enqueue
                val pageData = it
                val newItems = pageData.items.orEmpty()
                // Rejects a response that is not the page requested, has no item list, holds more
                // than 20 items, claims more pages while empty, has an item with a blank id or
                // owner or a negative count, or repeats an id; e.g. asking for page 2 and getting
                // page 3 fails.
                if (pageData.page != nextPage ||
                    pageData.items == null ||
                    newItems.size > 20 ||
                    (pageData.has_more && newItems.isEmpty()) ||
                    newItems.any { item ->
                        item.id.isNullOrBlank() ||
                            item.owner_uid.isNullOrBlank() ||
                            item.like_count < 0 ||
                            item.comment_count < 0
                    } ||
                    newItems.map { it.id }.toSet().size != newItems.size
                ) {
                    lastUpdateTime = previousUpdateTime
                    return@enqueue state.setValue(
                        base.copy(
                            loading = false,
                            error = "社区列表响应不完整，请重试"
                        )
                    )
                }

                page = nextPage
                val merged = if (resetForCurrentUid) newItems else base.items + newItems

                state.setValue(
                    State(
                        merged.distinctBy { it.id },
                        false,
                        null,
                        pageData.has_more,
                        true
                    )
                )
                // The counter moved while this request ran, so a page-1 reload follows.
                if (lastUpdateTime != DataVersion.counter.get()) reloadIfStale()
            },
            {
                if (!isCurrentRequest(currentId)) return@enqueue
                // Auth failures clear the list and reset paging; other errors keep the items
                // already loaded.
                if (it.httpStatus in listOf(401, 403)) {
                    page = 0
                    refreshOnReload = true
                    state.setValue(State(error = it.message))
                } else {
                    lastUpdateTime = previousUpdateTime
                    state.setValue(base.copy(loading = false, error = it.message))
                }
            }
        )
    }
}
