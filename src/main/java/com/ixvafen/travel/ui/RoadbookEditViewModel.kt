/*
 * Keeps a roadbook editor's form text, cover choice, loaded version and any unconfirmed draft in a
 * SavedStateHandle, and reports progress through a LiveData of State. Loading fetches a roadbook,
 * checks that the current account owns it and copies its draft into the fields. Submitting builds
 * a Draft from those fields or reuses the pending one, uploads a newly picked cover first when
 * there is one, then creates or updates the roadbook through saveDraft. Public entry points and
 * network callbacks pass checkAccount, which cancels the in-flight call once the account differs
 * or the model is cleared. While a draft is pending, field edits, cover picks and loads are
 * refused.
 */
package com.ixvafen.travel.ui

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.ixvafen.travel.data.ApiCaller
import com.ixvafen.travel.data.CommunityModels.Media
import com.ixvafen.travel.data.TravelModels.Draft
import com.ixvafen.travel.data.TravelModels.Roadbook
import com.ixvafen.travel.data.TravelModels.Version
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import java.util.UUID

internal class RoadbookEditViewModel @JvmOverloads constructor(
    private val saved: SavedStateHandle,
    private val repository: ApiCaller = ApiCaller(),
    private val currentAccount: () -> String = { OwnerPrompt.getCurrentUid() },
) : ViewModel() {
    // Most updates assign a new State rather than copying, so error, savedId and invalidField last
    // only until the next assignment.
    data class State(
        val loading: Boolean = false,
        val error: String? = null,
        val revision: Int = 0,
        val savedId: String? = null,
        val accountChanged: Boolean = false,
        val invalidField: String? = null,
    )
    val state = MutableLiveData(State())
    // Only the most recent request is held here, and it is the one that checkAccount and onCleared
    // cancel.
    private var pendingCall: Call<*>? = null
    private val accountGuard = OwnerPrompt(currentAccount, saved, true)
    // Not kept in the saved state, so after recreation the counter starts again at 0.
    private var revision = 0
    private var cleared = false

    // A pending draft counts as unsaved work even when the dirty flag is false.
    val isDirty: Boolean get() = saved.get<Boolean>("dirty") == true || pendingDraft != null
    // Owner-gated getters return null, or an empty string, for another account, so that account
    // never sees the previous owner's values.
    val existingStartDate: String? get() = if (accountGuard.isCurrentOwner()) saved.get<String>("existing_start_date") else null
    val isLoaded: Boolean get() = saved.get<Boolean>("loaded") == true
    val memberCount: Int? get() = if (accountGuard.isCurrentOwner()) saved.get<Int>("member_count") else null
    // JSON of a draft that was sent but not yet confirmed by the server
    val pendingDraft: String? get() = if (accountGuard.isCurrentOwner()) saved.get<String>("pending") else null

    // Ignores unknown keys. The first edit seeds the bundle with an empty Draft's mapping plus
    // blank budget_min and budget_max, so buildFieldMap keeps returning every key. No State is
    // posted for a field edit.
    fun field(key: String, value: String) {
        if (!checkAccount() || state.value?.loading == true || pendingDraft != null) return
        if (key !in RoadbookForm.labels) return
        (saved.get<Bundle>("fields") ?: Bundle().also { bundle ->
            (RoadbookForm.draftToMap(com.ixvafen.travel.data.TravelModels.Draft()) + mapOf("budget_min" to "", "budget_max" to "")).forEach { (name, text) ->
                bundle.putString(name, text)
            }
        }).also { bundle ->
            bundle.putString(key, value)
            // Assigning stores a newly created bundle; for an existing bundle it sets the same
            // object again.
            saved["fields"] = bundle
            saved["dirty"] = true
        }
    }

    // A new pick clears the uploaded media id, so submit has to upload again. A blank uri drops
    // the upload key. A non-blank uri gets a fresh key that submit reuses across retries of this
    // same upload.
    fun selectCover(uri: String) {
        if (!checkAccount() || state.value?.loading == true || pendingDraft != null) return
        saved["cover_uri"] = uri
        saved["cover_id"] = ""
        saved["dirty"] = true
        saved["cover_upload_key"] = if (uri.isBlank()) null else UUID.randomUUID().toString()
        state.value = State(revision = ++revision)
    }

    val coverUri: String get() = if (accountGuard.isCurrentOwner()) saved.get<String>("cover_uri") ?: "" else ""
    val coverMediaId: String get() = if (accountGuard.isCurrentOwner()) saved.get<String>("cover_id") ?: "" else ""

    // Without force, an editor that is already loaded is not fetched again. loaded is cleared
    // before the request, so a failed load leaves the editor unloaded and a later call can retry.
    fun loadRoadbook(id: String, force: Boolean = false) {
        if (!checkAccount() || id.isBlank() || (!force && isLoaded) || state.value?.loading == true || pendingDraft != null) return
        saved["loaded"] = false
        state.value = State(loading = true)
        pendingCall = enqueueRequest(repository.api.getRoadbook(id), { onRoadbookLoaded(id, it) }, ::onLoadFailure)
    }

    /** The owner cancels the loaded roadbook at its loaded version; the editor then reloads it. */
    fun cancelRoadbook(id: String) {
        if (!checkAccount() || !isLoaded || state.value?.loading == true || pendingDraft != null) return
        state.value = State(loading = true)
        // isLoaded means onRoadbookLoaded stored version together with loaded, so the version sent
        // here is the one that was loaded.
        pendingCall = enqueueRequest(repository.api.cancelRoadbook(id, Version(saved.get<Long>("version") ?: 0L)), {
            state.value = State(revision = revision)
            // The forced reload at once replaces the State posted above with a loading State.
            loadRoadbook(id, force = true)
        }, ::onLoadFailure)
    }

    private fun onRoadbookLoaded(id: String, value: Roadbook) {
        // Only an existing roadbook owned by the current account may be edited
        if (value.id != id || value.owner_uid != currentAccount() || value.version < 1 || value.member_count < 1) {
            state.value = State(error = TravelEditorText.BOOK_OWNER.text(), revision = revision)
            return
        }
        // Local edits are discarded and the fields are rebuilt from the server's draft. cover_uri
        // is blanked so an earlier pick is not uploaded, and the start date is kept only for an
        // ongoing roadbook, because buildDraft receives it as localToday.
        saved["fields"] = Bundle().also { bundle -> RoadbookForm.draftToMap(value.draft()).forEach { (name, text) -> bundle.putString(name, text) } }
        saved["version"] = value.version
        saved["loaded"] = true
        saved["pending"] = null
        saved["member_count"] = value.member_count
        saved["dirty"] = false
        saved["existing_start_date"] = value.start_date.takeIf { value.status == "ongoing" }
        saved["cover_id"] = value.cover_media_id ?: ""
        saved["cover_uri"] = ""
        saved["cover_upload_key"] = null
        state.value = State(revision = ++revision)
    }

    private fun onLoadFailure(error: ApiCaller.Failure) { state.value = State(error = error.message) }
    // Results are dropped when the account changed or the model was cleared meanwhile
    private fun <T : Any> enqueueRequest(call: Call<T>, onSuccess: (T) -> Unit, onFailure: (ApiCaller.Failure) -> Unit) = repository.enqueue(call, { if (checkAccount()) onSuccess(it) }, { if (checkAccount()) onFailure(it) })

    // For an existing id, the editor must be loaded first. A blank id means a new roadbook is
    // created.
    fun submit(id: String, uriToBody: ((String) -> RequestBody)?) {
        if (!checkAccount() || state.value?.loading == true) return
        if (id.isNotBlank() && !isLoaded) return
        val draft = try {
            // A pending draft is resent unchanged and current form fields are ignored; it is
            // cleared by a confirmed save, a new load or a non-retryable save failure.
            pendingDraft?.let { JSON.parseObject(it, Draft::class.java) }
                ?: RoadbookForm.buildDraft(
                    buildFieldMap(),
                    saved.get<Long>("version") ?: 0L,
                    localToday = existingStartDate,
                ).also {
                    it.cover_media_id = coverMediaId
                    // Example: with 3 members and capacity 2, this throws MEMBER_CAPACITY. A new
                    // roadbook skips the check, and a null memberCount counts as 1.
                    if (id.isNotBlank() && it.capacity < (memberCount ?: 1)) throw IllegalArgumentException(TravelEditorText.MEMBER_CAPACITY.text())
                }
        } catch (thrown: IllegalArgumentException) {
            // Only RoadbookForm.InvalidField carries a field name; any other
            // IllegalArgumentException leaves invalidField null.
            state.value = State(error = thrown.message, invalidField = (thrown as? RoadbookForm.InvalidField)?.field)
            return
        }
        // A newly picked cover is uploaded first; the draft is saved once the upload succeeds
        if (pendingDraft == null && coverUri.isNotBlank()) {
            val body = try {
                // A null uriToBody throws from requireNotNull. That error is caught with read
                // failures and shown as COVER_UNREADABLE, so the COVER_SELECT message is not
                // displayed.
                requireNotNull(uriToBody) { TravelEditorText.COVER_SELECT.text() }(coverUri)
            } catch (e: Exception) {
                state.value = State(error = TravelEditorText.COVER_UNREADABLE.text())
                return
            }
            // The key normally comes from selectCover; one is created and stored here only when
            // none is saved.
            val key = saved.get<String>("cover_upload_key") ?: UUID.randomUUID().toString().also { saved["cover_upload_key"] = it }
            state.value = State(loading = true)
            pendingCall = enqueueRequest(repository.api.uploadRoadbookMedia(key, MultipartBody.Part.createFormData("file", "roadbook-cover", body)), { value -> onCoverUploaded(draft, id, value as Media) }, { error -> onCoverUploadFailed(error as ApiCaller.Failure) })
            return
        }
        saveDraft(id, draft)
    }

    private fun onCoverUploaded(draft: Draft, id: String, value: Media) {
        // Only an id of exactly 32 lowercase hex characters is accepted. Otherwise cover_uri stays
        // set, so the next submit uploads again with the same key.
        if (value.id.orEmpty().matches(Regex("[a-f0-9]{32}"))) {
            saved["cover_id"] = value.id
            saved["cover_uri"] = ""
            saved["cover_upload_key"] = null
            draft.cover_media_id = value.id
            saveDraft(id, draft)
        } else {
            state.value = State(error = TravelEditorText.COVER_ACK.text())
        }
    }
    private fun onCoverUploadFailed(error: ApiCaller.Failure) {
        state.value = State(error = TravelEditorText.COVER_FAILED.text(error.message))
    }

    // Returns an empty map for another account, and the seeded defaults when no field has been
    // edited.
    fun buildFieldMap(): Map<String, String> {
        if (!accountGuard.isCurrentOwner()) return emptyMap()
        return saved.get<Bundle>("fields")?.let { bundle ->
            bundle.keySet().associateWith { key -> bundle.getString(key) ?: "" }
        } ?: (RoadbookForm.draftToMap(com.ixvafen.travel.data.TravelModels.Draft()) + mapOf("budget_min" to "", "budget_max" to ""))
    }

    // The draft is stored as pending before the request, so after a failure or recreation submit
    // resends it unchanged. Unlike submit, this does not check for a request already in flight.
    fun saveDraft(id: String, draft: Draft) {
        if (!checkAccount()) return
        saved["pending"] = JSON.toJSONString(draft)
        // The same key is reused on retries so the server can drop duplicate creations
        val key = saved.get<String>("key") ?: UUID.randomUUID().toString().also { saved["key"] = it }
        state.value = State(loading = true)
        val call = if (id.isBlank()) {
            repository.api.createRoadbook(key, draft)
        } else {
            // Updates go by id and do not send the key.
            repository.api.updateRoadbook(id, draft)
        }
        pendingCall = enqueueRequest(call, { value -> onSaveResponse(id, value as Roadbook) }, { error -> onSaveFailure(id, error as ApiCaller.Failure) })
    }

    private fun onSaveResponse(id: String, value: Roadbook) {
        // A create accepts any non-blank id from the current owner; an update also requires the
        // returned id to match.
        if (!value.id.isNullOrBlank() && value.owner_uid == currentAccount() && (id.isBlank() || value.id == id)) {
            saved["pending"] = null
            saved["dirty"] = false
            state.value = State(savedId = value.id)
        } else {
            state.value = State(error = TravelEditorText.BOOK_ACK.text())
        }
    }

    private fun onSaveFailure(id: String, error: ApiCaller.Failure) {
        // These statuses will not succeed on retry, so the pending draft is discarded
        if (error.httpStatus in listOf(400, 403, 404, 409)) {
            saved["pending"] = null
            // After an update is rejected, submit refuses until a reload, and loadRoadbook can
            // fetch again without force. Other statuses, such as 500, keep the pending draft for a
            // resend.
            if (id.isNotBlank()) {
                saved["loaded"] = false
            }
        }
        // A 409 on an update shows BOOK_CONFLICT; for a create it shows the server's message.
        state.value = State(
            error = if (error.httpStatus == 409 && id.isNotBlank()) TravelEditorText.BOOK_CONFLICT.text() else error.message,
        )
    }

    // The !! holds because state is initialised with State() and only ever receives new values.
    fun bumpRevision() { if (checkAccount()) state.value = state.value!!.copy(revision = ++revision) }
    fun checkAccount(): Boolean {
        if (cleared || !accountGuard.isCurrentOwner()) {
            // Each failing check posts a new accountChanged State and raises revision, even if one
            // was already posted.
            pendingCall?.cancel(); state.value = State(error = accountGuard.getPromptText(), revision = ++revision, accountChanged = true); return false
        }; return true
    }
    // Setting cleared makes every later checkAccount fail, so late callbacks are dropped.
    public override fun onCleared() { cleared = true; pendingCall?.cancel() }
}
