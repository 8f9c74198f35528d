/*
 * Drives a post detail screen: it loads a post and its paged comments through ApiCaller, and runs
 * like, unlike, delete and comment mutations whose intent is kept in SavedStateHandle so they can
 * be retried after process death. Every entry point and every callback first calls checkAccount,
 * which compares the recorded owner uid with the current account. On a mismatch, or after
 * onCleared, it cancels the in-flight request and publishes an account-changed State. A saved
 * action or pending comment blocks canAct, so mutations run one at a time. Successful mutations
 * end in refreshPost, which reloads the post and then comment page 1.
 */
package com.ixvafen.travel.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.travel.data.ApiCaller
import com.ixvafen.travel.data.CommunityModels.Comment
import com.ixvafen.travel.data.CommunityModels.CommentDraft
import com.ixvafen.travel.data.CommunityModels.Post
import com.ixvafen.travel.data.TravelModels.MutationAck
import java.util.UUID
import retrofit2.Call

/**
 * Yields an empty uid when the config has none, and a blank uid fails every owner check below.
 */
private fun currentUid(): String = KbxxConfig.getInstance().uid.orEmpty()

class PostDetailViewModel @JvmOverloads constructor(
    private val savedState: SavedStateHandle,
    private val repository: ApiCaller = ApiCaller(),
    private val currentAccount: () -> String = { currentUid() }
) : ViewModel() {
    // Immutable snapshot published through state. confirmed marks a post that passed response
    // validation, more mirrors the last page's has_more, and pendingAction echoes the saved action
    // so the UI can offer a retry.
    data class State(
        val post: Post? = null,
        val comments: List<Comment> = emptyList(),
        val busy: Boolean = false,
        val more: Boolean = false,
        val error: String? = null,
        val removed: Boolean = false,
        val confirmed: Boolean = false,
        val accountChanged: Boolean = false,
        val pendingAction: String? = null,
        val readRequired: Boolean = false
    )

    // Work saved without an owner cannot be attributed to any account, so it is locked out.
    private val ownerUid = savedState.get<String>("owner") ?: run {
        /**
         * Example: a restored handle holding comment but no owner gives ownerUid "", so
         * draftComment reads as empty and checkAccount fails on every call.
         */
        val markedPostId = savedState.keys().any {
            it == "comment" || it == "pending_comment" || it == "action"
        }
        /**
         * On a fresh handle the current account is recorded once, so later restores compare
         * against it.
         */
        if (markedPostId) "" else currentAccount().also { savedState["owner"] = it }
    }
    // The initial state is rebuilt from saved keys; the accessors it calls read only savedState,
    // which is already set at this point.
    val state = MutableLiveData(State(
        removed = savedState.get<Boolean>("removed") == true,
        pendingAction = currentAction,
        readRequired = isReadRequired()
    ))
    var draftComment: String
        get() = if (ownerUid == currentAccount() && ownerUid.isNotBlank() && !cleared) {
            savedState.get<String>("comment").orEmpty()
        } else ""
        set(value) {
            if (!cleared && ownerUid.isNotBlank() && ownerUid == currentAccount() &&
                pendingComment == null && currentAction == null) {
                savedState["comment"] = value
            }
        }
    var currentAction: String?
        get() = savedState["action"]
        // The private setter keeps action changes inside this class.
        private set(value) { savedState["action"] = value }

    private var actionTarget: String?
        get() = savedState["action_target"]
        set(value) { savedState["action_target"] = value }

    // A non-null value means a comment was sent but not confirmed; it is the exact content resent
    // with the saved comment_key.
    val pendingComment: String?
        get() = if (!ownerUid.isBlank() && ownerUid == currentAccount() && !cleared) {
            savedState.get<String>("pending_comment")
        } else null

    fun isReadRequired(): Boolean = savedState.get<Boolean>("read_required") == true

    // Last accepted comment page; an append asks for the page after it.
    private var commentPage = 0
    // Only the latest request is held, so checkAccount and onCleared cancel just that one.
    private var request: Call<*>? = null
    private var cleared = false

    fun getPostId(): String = savedState.get<String>("post_id").orEmpty()

    // While a comment page loads, busy is true, so this returns false and all actions are refused.
    fun hasLoadedPost(): Boolean {
        if (!checkAccount()) return false
        val value = state.value
        return value?.confirmed == true && !value.busy && !value.removed
            && value.post?.id == getPostId()
    }

    fun isOwnPost(): Boolean = canAct() && state.value?.post?.owner_uid == ownerUid

    fun isOwnComment(commentID: String): Boolean = canAct() &&
        state.value?.comments?.any { it.id == commentID && it.owner_uid == ownerUid } == true

    fun canAct(): Boolean = hasLoadedPost() && currentAction == null && pendingComment == null

    fun savePostId(id: String) { savedState["post_id"] = id }

    // A saved post_id takes precedence over postID once set.
    fun loadPost(postID: String) {
        if (!checkAccount()) return
        if (getPostId().isBlank()) {
            // With a pending comment but no post_id, the retry target is unknown, so binding to
            // postID is refused.
            if (pendingComment != null) {
                state.value = State(error = "无法确认原评论所属分享，请返回原页面")
                return
            }
            savePostId(postID)
        }
        // Fetches only when nothing is shown, loading or removed, so repeated calls do not stack
        // requests.
        if (state.value?.post == null && state.value?.busy != true && state.value?.removed != true) {
            refreshPost()
        }
    }

    fun refreshPost() {
        if (!checkAccount() || getPostId().isBlank() || state.value?.busy == true ||
            state.value?.removed == true) return
        val current = state.value!!
        // The shown post and comments survive a reload only if they belong to the saved post_id.
        val previous = current.post?.takeIf { it.id == getPostId() }
        val previousComments = if (previous != null) current.comments else emptyList()
        fun retainedState(error: String? = null, busy: Boolean = false) = State(
            post = previous, comments = previousComments, busy = busy, error = error,
            pendingAction = currentAction, readRequired = isReadRequired())
        state.value = retainedState(busy = true)
        request = repository.enqueue(repository.api.getPost(getPostId()), { post ->
            if (!checkAccount()) return@enqueue
            // Rejects a response for another post, one without an owner, or one with negative
            // counts, keeping the previous content.
            if (post.id != getPostId() || post.owner_uid.isNullOrBlank() ||
                post.like_count < 0 || post.comment_count < 0) {
                state.value = retainedState(error = "分享响应不完整，请重新读取")
                return@enqueue
            }
            // A fresh post settles a pending like or unlike; other saved actions remain.
            if (currentAction in setOf("like", "unlike")) clearPendingAction()
            savedState["read_required"] = false
            // Replaces state entirely, dropping old comments before page 1 is fetched.
            state.value = State(post = post, confirmed = true, pendingAction = currentAction)
            loadComments(reset = true)
        }) { failure ->
            if (!checkAccount()) return@enqueue
            when { failure.httpStatus == 404 -> markRemoved()
                failure.httpStatus in listOf(401, 403) -> onAuthRequired(failure.message)
                else -> state.value = retainedState(error = failure.message)
            }
        }
    }

    fun loadComments(reset: Boolean = false) {
        if (!checkAccount()) return
        val previous = state.value ?: return
        if (previous.busy || !previous.confirmed || previous.post == null ||
            (!reset && !previous.more)) return
        // Example: after page 2 was accepted, an append requests page 3, while a reset always
        // requests page 1.
        val page = if (reset) 1 else commentPage + 1
        state.value = previous.copy(busy = true)
        request = repository.enqueue(repository.api.getComments(getPostId(), page, 20), { result ->
            if (!checkAccount()) return@enqueue
            val items = result.items.orEmpty()
            // A page is accepted only if it echoes the requested page number, has at most 20
            // items, and is not empty while claiming more. Every item must also belong to this
            // post with an id, owner and content, and the ids must be unique.
            val valid = result.items != null && result.page == page && items.size <= 20 &&
                (!result.has_more || items.isNotEmpty()) &&
                items.all {
                    !it.id.isNullOrBlank() && it.post_id == getPostId() &&
                        !it.owner_uid.isNullOrBlank() && !it.content.isNullOrBlank()
                } && items.map { it.id }.distinct().size == items.size
            // previous was captured before busy was set, so restoring it also clears busy.
            if (!valid) { state.value = previous.copy(error = "评论响应范围不正确，请重试"); return@enqueue }
            commentPage = page
            // The merged list is deduplicated by id, keeping the first copy, so an item repeated
            // across pages appears once.
            state.value = previous.copy(
                comments = (if (reset) emptyList() else previous.comments)
                    + items,
                more = result.has_more, busy = false).let { loaded ->
                    loaded.copy(comments = loaded.comments.distinctBy { it.id })
                }
        }) { failure ->
            if (!checkAccount()) return@enqueue
            when { failure.httpStatus in listOf(401, 403) -> onAuthRequired(failure.message)
                failure.httpStatus == 404 -> markRemoved()
                else -> state.value = previous.copy(busy = false, error = failure.message) }
        }
    }

    fun toggleLike() {
        // An unfinished like or unlike is resent as saved rather than toggled again.
        if (currentAction in setOf("like", "unlike")) { runPendingAction(); return }
        if (!canAct()) return
        val liked = state.value?.post?.liked == true
        currentAction = if (liked) "unlike" else "like"
        runPendingAction()
    }

    fun deletePost() {
        // isOwnPost already includes canAct, so a pending action also blocks deletion.
        if (!isOwnPost()) return
        currentAction = "delete_post"
        runPendingAction()
    }

    fun deleteComment(commentID: String) {
        if (!isOwnComment(commentID)) return
        currentAction = "delete_comment"
        // The target is saved so a retry after restore knows which comment to delete.
        actionTarget = commentID
        runPendingAction()
    }

    fun submitComment() {
        // Also reached when resending a pending comment, whose saved content takes precedence over
        // the draft.
        if (!hasLoadedPost() || currentAction != null) return
        val content = pendingComment ?: draftComment.trim()
        // Length is counted in code points, so 500 emoji pass even though their UTF-16 length is
        // 1000.
        if (content.isBlank() || content.codePointCount(0, content.length) > 500) {
            state.value = state.value?.copy(error = "评论需为 1–500 字")
            return
        }
        // Without the original key, a resend would go out under a new key, so it is refused.
        if (pendingComment != null && savedState.get<String>("comment_key").isNullOrBlank()) {
            state.value = state.value?.copy(error = "原评论标识缺失，无法安全重试")
            return
        }
        // Content and key are saved before sending, so the same request can be repeated with the
        // same key after process death.
        savedState["pending_comment"] = content
        val key = savedState.get<String>("comment_key")
            ?: UUID.randomUUID().toString().also { savedState["comment_key"] = it }
        val action = state.value!!
        state.value = action.copy(busy = true)
        request = repository.enqueue(repository.api.createComment(getPostId(), key,
            CommentDraft().apply { this.content = content }), { comment ->
                if (!checkAccount()) return@enqueue
                // The receipt must echo this post, this owner and the exact content sent.
                val valid = !comment.id.isNullOrBlank() && comment.post_id == getPostId() &&
                    comment.owner_uid == ownerUid && comment.content == content
                if (!valid) {
                    state.value = action.copy(error = "评论回执不完整，请确认原评论结果")
                    return@enqueue
                }
                savedState["pending_comment"] = null
                savedState["comment_key"] = null
                savedState["comment"] = ""
                state.value = action
                refreshPost()
            }) { failure ->
            if (!checkAccount()) return@enqueue
            when {
                failure.httpStatus in listOf(401, 403) -> onAuthRequired(failure.message)
                // 400, 404 and 409 are final, so the pending content and key are dropped; other
                // failures keep them for retry.
                failure.httpStatus in listOf(400, 404, 409) -> {
                    savedState["pending_comment"] = null
                    savedState["comment_key"] = null
                    if (failure.httpStatus == 404) markRemoved()
                    else state.value = action.copy(error = failure.message)
                }
                else -> state.value = action.copy(error = failure.message)
            }
        }
    }

    fun runPendingAction() {
        // Blocks while read-required, loading, removed or awaiting a comment, leaving the saved
        // action intact for a later call.
        if (!checkAccount() || isReadRequired() || getPostId().isBlank() ||
            state.value?.busy == true || state.value?.removed == true ||
            pendingComment != null) return
        val action = currentAction ?: return
        val target = actionTarget.orEmpty()
        // An unknown action, or delete_comment without a target, returns without sending or
        // changing anything.
        val call: Call<MutationAck> = if (action == "like") repository.api.likePost(getPostId())
        else if (action == "unlike") repository.api.unlikePost(getPostId())
        else if (action == "delete_post") repository.api.deletePost(getPostId())
        else if (action == "delete_comment" && target.isNotBlank())
            repository.api.deleteComment(getPostId(), target)
        else return
        val current = state.value!!.copy(pendingAction = action)
        state.value = current.copy(busy = true)
        request = repository.enqueue(call, { ack ->
            if (!checkAccount()) return@enqueue
            // Only ok == true counts; otherwise the action stays saved and an error is shown.
            if (ack.ok != true) { state.value = current.copy(
                error = "操作结果尚未确认，请重试原操作"); return@enqueue }
            clearPendingAction()
            if (action == "delete_post") markRemoved()
            else { state.value = current.copy(pendingAction = null); refreshPost() }
        }) { failure ->
            if (!checkAccount()) return@enqueue
            if (failure.httpStatus in listOf(401, 403)) onAuthRequired(failure.message)
            else state.value = current.copy(error = failure.message)
        }
    }

    /** Switches to read-required mode after an auth failure, keeping any pending action. */
    fun onAuthRequired(message: String?) {
        // Persisted, so runPendingAction stays blocked until a successful refreshPost clears it.
        savedState["read_required"] = true
        commentPage = 0
        state.value = State(error = message, pendingAction = currentAction,
            readRequired = true)
    }

    /** Re-checks that the signed-in account still owns this screen. */
    fun verifyAccount() { checkAccount() }

    // Persisting removed means a restored screen starts removed and never fetches again.
    fun markRemoved() { clearPendingAction(); savedState["removed"] = true; state.value = State(removed = true) }
    fun clearPendingAction() { currentAction = null; actionTarget = null }

    // The first call that sees a mismatch cancels the request, so its callback never updates
    // state.
    fun checkAccount(): Boolean {
        if (cleared) return false
        if (ownerUid.isNotBlank() && ownerUid == currentAccount()) return true
        request?.cancel()
        state.value = State(error = "账号已变化，请返回后重新打开", accountChanged = true)
        return false
    }

    // After this, every callback and entry point returns early, because checkAccount checks
    // cleared first.
    override fun onCleared() { cleared = true; request?.cancel() }
}
