/*
 * Keeps a community post draft in SavedStateHandle so it survives a restored process, uploads its
 * photos one at a time, then creates the post and checks the server's reply before reporting it as
 * posted. save starts the flow. uploadNextImage calls itself from each upload callback until every
 * selected URI has a media id. It then freezes the draft as JSON under "pending" and calls
 * submitPost. Per-photo keys and the post key are persisted, so a retry sends the same key again.
 * Every read and edit goes through isLoggedIn, so a draft bound to another account is neither
 * shown nor sent.
 */
package com.ixvafen.travel.ui

import android.app.Application
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.alibaba.fastjson.JSON
import com.ixvafen.travel.data.CommunityModels.Draft
import com.ixvafen.travel.data.TravelImageUpload
import com.ixvafen.travel.data.ApiCaller
import okhttp3.MultipartBody
import retrofit2.Call
import java.util.UUID

/** 管理发帖草稿、图片逐张上传和发布结果确认。 */
internal class CommunityPostViewModel @JvmOverloads constructor(
    application: Application,
    private val saved: SavedStateHandle,
    private val repository: ApiCaller = ApiCaller(),
    private val currentAccount: () -> String = { OwnerPrompt.getCurrentUid() }
) : AndroidViewModel(application) {
    // busy blocks edits and repeat saves, and message carries user-facing text. posted holds the
    // confirmed post id; once it is set, further saves and edits are refused.
    data class State(val busy: Boolean = false, val message: String? = null, val posted: String? = null)

    private val stateLiveData = MutableLiveData(State())
    private var pendingCall: Call<*>? = null
    private var cleared = false
    // Binds the saved draft to one account. On first use it takes the current uid. If draft keys
    // already exist with no owner recorded, it stores an empty owner instead, which keeps
    // isLoggedIn false and hides that draft. The value is written back so later restores keep the
    // same owner.
    private val ownerId = saved.get<String>("owner") ?: (if (
        listOf("text", "uris", "pending", "title", "destination", "tags")
            .any(saved::contains)
    ) "" else currentAccount()).also { saved.set("owner", it) }

    val state: MutableLiveData<State>
        get() = stateLiveData

    fun setDraftText(value: String) {
        if (!isBusy()) {
            saved.set("text", value)
        }
    }

    fun addPhotos(values: List<Uri>) {
        if (isBusy()) return
        // Duplicates collapse before counting. Example: 7 saved plus 4 new distinct URIs gives 11,
        // so the first 9 are kept and the limit message is shown.
        val result = (selectedUris() + values.map(Uri::toString)).distinct()
        saved.set("uris", ArrayList(result.take(9)))
        stateLiveData.value = State(message = if (result.size > 9) TravelEditorText.text(TravelEditorText.PHOTOS_LIMIT) else null)
    }

    fun removeUri(uri: String) {
        if (isBusy()) return
        saved.set("uris", ArrayList(selectedUris().filterNot { it == uri }))
        // Also drops the photo's media id and upload key, so adding it again uploads it afresh
        // under a new key.
        listOf("assets", "upload_keys").forEach { key ->
            (saved.get<Bundle>(key) ?: Bundle()).also { it.remove(uri); saved.set(key, it) }
        }
        stateLiveData.value = State()
    }

    fun field(name: String, value: String) {
        if (!isBusy() && name in listOf("title", "destination", "tags")) saved.set(name, value)
    }

    // save catches an IllegalArgumentException from the validator and shows its message to the
    // user.
    fun buildDraft(): Draft = PostDraftValidator.createDraft(
            content = draftText(),
            title = readDraftField("title"),
            destination = readDraftField("destination"),
            tags = readDraftField("tags"),
            roadbookMessage = selectedUris().isNotEmpty()
        )

    fun pendingPostId(): String? = if (isLoggedIn()) saved.get("pending") else null

    fun save() {
        // Ignored after clearing, while a request is running, or once the post is confirmed.
        if (cleared || stateLiveData.value?.busy == true || stateLiveData.value?.posted != null) return
        if (!isLoggedIn()) { stateLiveData.value = State(message = TravelEditorText.text(TravelEditorText.ACCOUNT_POST)); return }
        // A pending draft was already validated and frozen, so only a fresh draft is checked here.
        if (pendingPostId() == null) {
            try { buildDraft() } catch (error: IllegalArgumentException) {
                stateLiveData.value = State(message = error.message)
                return
            }
        }
        stateLiveData.value = State(true, TravelEditorText.text(TravelEditorText.PREPARING))
        // With a frozen draft the images were already uploaded, so only the post request is
        // retried.
        if (pendingPostId() != null) submitPost() else uploadNextImage()
    }

    fun showAccountRequired() {
        if (!cleared && !isLoggedIn()) {
            pendingCall?.cancel()
            stateLiveData.value = State(message = TravelEditorText.text(TravelEditorText.ACCOUNT_POST))
        }
    }

    fun uploadNextImage() {
        if (!isLoggedIn()) { stateLiveData.value = State(message = TravelEditorText.text(TravelEditorText.ACCOUNT_POST)); return }
        val assets = saved.get<Bundle>("assets") ?: Bundle()
        // Resumes at the first selected photo without a media id, so photos uploaded before a
        // failure or a restore are skipped.
        val uri = selectedUris().firstOrNull { assets.getString(it).isNullOrBlank() }
        if (uri == null) {
            // image_ids follow selection order. The !! holds because this branch is reached only
            // when every selected URI has an id. Once pending is set, isBusy blocks further edits.
            saved.set("pending", JSON.toJSONString(buildDraft().apply {
                image_ids = selectedUris().map { assets.getString(it)!! }
            }))
            submitPost()
            return
        }
        val keys = saved.get<Bundle>("upload_keys") ?: Bundle()
        // The key for each URI is created once and persisted, so retrying the same photo sends the
        // same key.
        val key = keys.getString(uri) ?: UUID.randomUUID().toString().also {
            keys.putString(uri, it)
            saved.set("upload_keys", keys)
        }
        // 1-based position for the progress text; for example, the second of three photos shows 2
        // of 3.
        val index = selectedUris().indexOf(uri) + 1
        stateLiveData.value = State(true, TravelEditorText.text(TravelEditorText.UPLOADING, index, selectedUris().size))
        val body = TravelImageUpload.createRequestBody(getApplication<Application>().contentResolver, uri)
        pendingCall = repository.enqueue(
            repository.api.uploadCommunityMedia(key, MultipartBody.Part.createFormData("file", "community-image", body)),
            { media ->
                if (!cleared) {
                    if (!isLoggedIn()) {
                        stateLiveData.value = State(message = TravelEditorText.text(TravelEditorText.ACCOUNT_POST))
                    } else if (TravelImageUpload.isValidMedia(media!!)) {
                        // Records the id and recurses for the next photo; the chain ends in
                        // submitPost.
                        assets.putString(uri, media.id); saved.set("assets", assets); uploadNextImage()
                    } else stateLiveData.value = State(message = TravelEditorText.text(TravelEditorText.IMAGE_ACK))
                }
            },
            { error -> if (isLoggedIn()) stateLiveData.value = State(message = TravelEditorText.text(TravelEditorText.IMAGE_FAILED, error.message)) else showAccountRequired() }
        )
    }

    fun submitPost() {
        if (!isLoggedIn()) { stateLiveData.value = State(message = TravelEditorText.text(TravelEditorText.ACCOUNT_POST)); return }
        // runCatching turns corrupt stored JSON into null instead of throwing.
        val draft = runCatching { JSON.parseObject(pendingPostId(), Draft::class.java) }.getOrNull()
        if (draft == null) {
            stateLiveData.value = State(message = TravelEditorText.text(TravelEditorText.POST_UNREADABLE))
            return
        }
        // One key per frozen draft, reused across retries until a client error clears it.
        val key = saved.get<String>("key")
            ?: UUID.randomUUID().toString().also { saved.set("key", it) }
        pendingCall = repository.enqueue(
            repository.api.createPost(key, draft),
            { post ->
                if (!cleared) {
                    if (!isLoggedIn()) showAccountRequired()
                    else
                    stateLiveData.value = if (post.id.isNullOrBlank() || post.owner_uid != ownerId ||
                        post.content != draft.content ||
                        (post.title ?: "") != (draft.title ?: "") ||
                        (post.destination ?: "") != (draft.destination ?: "") ||
                        (post.tags ?: emptyList<String>()) != (draft.tags ?: emptyList<String>()) ||
                        (post.image_ids ?: emptyList<String>()) != (draft.image_ids ?: emptyList<String>())
                    ) State(message = TravelEditorText.text(TravelEditorText.POST_ACK)) else State(posted = post.id)
                }
            },
            { error ->
                if (!isLoggedIn()) showAccountRequired()
                else
                if (error.httpStatus in listOf(400, 403, 404, 409)) {
                // These statuses end the frozen draft. Clearing pending and key lets the next save
                // rebuild and validate the draft under a new key, while uploaded media ids stay in
                // assets and are not sent again.
                saved.set("pending", null)
                saved.set("key", null)
                    stateLiveData.value = State(message = error.message)
                } else {
                    // Other failures keep pending and key, so the next save resends the same draft
                    // with the same key.
                    stateLiveData.value = State(message = error.message)
                }
            }
        )
    }

    fun selectedUris(): List<String> = if (isLoggedIn()) saved.get<ArrayList<String>>("uris") ?: emptyList() else emptyList()
    fun draftText(): String = if (isLoggedIn()) saved.get<String>("text") ?: "" else ""
    fun readDraftField(name: String): String = if (isLoggedIn() && name in listOf("title", "destination", "tags")) saved.get(name) ?: "" else ""
    // A frozen pending draft also counts as busy, so text, fields and photos can't change between
    // the uploads and the post.
    fun isBusy(): Boolean = !isLoggedIn() || stateLiveData.value?.busy == true || pendingPostId() != null || stateLiveData.value?.posted != null
    fun isLoggedIn(): Boolean = !cleared && ownerId.isNotBlank() && ownerId == currentAccount()
    // cleared is set before cancelling, so callbacks already queued see it and leave the state
    // alone.
    public override fun onCleared() { cleared = true; pendingCall?.cancel() }
}
