/*
 * Keeps a travel profile edit session in the SavedStateHandle, so the draft, a pending write, the
 * chosen cover URI and the request keys survive when the model is recreated. load reads the server
 * profile through the gateway, checks its shape and stores it as the draft. The editors change
 * that stored draft only while ready is true. save trims and validates the draft, uploads any
 * selected cover first, and then publish writes it and forces a reload once the write succeeds.
 * Each async call takes a generation ticket, so any bump of generation makes older callbacks drop
 * their results.
 */
package com.ixvafen.uikit.user

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.ixvafen.travel.data.ProfileModels
import java.util.UUID

class TravelProfileModel(
    private val saved: SavedStateHandle,
    private val gateway: Gateway,
) : ViewModel() {
    interface Gateway {
        fun identity(): String
        fun uid(): String
        fun read(done: (ProfileModels.Profile?, Int) -> Unit)
        fun write(key: String, draft: ProfileModels.Draft, done: (ProfileModels.Profile?, Int) -> Unit)
        fun upload(key: String, uri: String, done: (String?) -> Unit)
        fun persist(profile: ProfileModels.Profile)
        fun close()
    }

    /**
     * CONFLICT comes only from a 409 write, ACCOUNT from checkAccount, and INVALID from validation
     * in tag or save.
     */
    enum class Failure { READ, SAVE, CONFLICT, UPLOAD, ACCOUNT, INVALID }

    /**
     * Most updates build a fresh State, which resets every flag that is not passed. Only field
     * copies the current one.
     */
    data class State(
        val loading: Boolean = false,
        val failure: Failure? = null,
        val invalid: TravelProfileForm.Error? = null,
        val revision: Int = 0,
        val saved: Boolean = false,
        val syncPending: Boolean = false,
    )

    constructor(saved: SavedStateHandle) : this(saved, ProfileGateway())

    val state = MutableLiveData(State())
    // 没有保存的所有者时：若已有恢复的草稿或待提交内容则记为空（视为无效账号），
    // 否则绑定当前账号。
    private val owner = saved.get<String>(KEY_OWNER) ?: run {
        val draft = saved.contains(KEY_DRAFT)
        val pending = saved.contains(KEY_PENDING)
        /**
         * The empty owner is saved under KEY_OWNER, so valid stays false in this session,
         * including after later recreation.
         */
        val restored = if (draft || pending) "" else gateway.identity()
        saved.set(KEY_OWNER, restored)
        restored
    }
    /**
     * Each async request captures a ticket from this counter. checkAccount, onCleared and newer
     * requests advance it, which makes older callbacks stale.
     */
    private var generation = 0
    /**
     * Raised by edits and by successful loads, so observers can tell when the draft content has
     * changed.
     */
    private var revision = 0
    private var closed = false

    fun load(force: Boolean = false) {
        // load never runs during a pending write, so a server read cannot overwrite edits that
        // have not been sent.
        if (!checkAccount() || state.value!!.loading || pending) return
        val muted = saved.get<Boolean>(KEY_ACK) == true
        // A profile that is already loaded is skipped unless force is true or an acknowledged save
        // is waiting for its refresh.
        if (!force && saved.get<Boolean>(KEY_LOADED) == true && !muted) return
        val ticket = ++generation
        state.value = State(loading = true, revision = revision)
        // Clearing KEY_LOADED makes ready false, which blocks edits until the read succeeds.
        saved.set(KEY_LOADED, false)
        gateway.read { profile, _ ->
            if (!accept(ticket)) return@read
            // The profile is accepted only if its uid matches, its version is 0 or more, every
            // text field and the tag list are non-null, and identity_revision is 64 lowercase hex
            // characters.
            val shape = profile?.takeIf {
                it.uid == gateway.uid() && it.version >= 0L &&
                        listOf(it.name, it.birthday, it.province, it.city,
                            it.address, it.introduction, it.cover_media_id)
                            .all { part -> part != null } &&
                        it.tags != null && (it.identity_revision ?: "").matches(REVISION)
            }
            if (shape == null) {
                state.value = State(failure = Failure.READ, revision = revision)
                return@read
            }
            // KEY_ACK is read before it is cleared below, so State.saved reports that this load
            // followed a successful write.
            val update = saved.get<Boolean>(KEY_ACK) == true
            val draft = shape.draft()
            put(draft)
            saved.set(KEY_LOADED, true)
            saved.set(KEY_ACK, false)
            saved.set(KEY_COVER, "")
            saved.set(KEY_UPLOAD, null as String?)
            // put has just set the dirty flag to true, so this must come after it so that freshly
            // loaded data counts as unedited.
            saved.set(KEY_DIRTY, false)
            gateway.persist(shape)
            state.value = State(
                revision = ++revision, saved = update,
                syncPending = shape.sync_pending)
        }
    }

    fun field(key: String, value: String) {
        if (!ready) return
        val current = draft ?: return
        // Unknown keys return before anything is stored or the state changes.
        when (key) {
            "name" -> current.name = value
            "province" -> current.province = value
            "city" -> current.city = value
            "address" -> current.address = value
            "introduction" -> current.introduction = value
            else -> return
        }
        put(current)
        // The state is copied rather than replaced, so revision does not change on each keystroke.
        state.value = state.value!!.copy(saved = false, failure = null, invalid = null, syncPending = false)
    }

    fun birthday(value: String) {
        if (!ready) return
        draft?.let {
            it.birthday = value
            put(it)
            state.value = State(revision = ++revision)
        }
    }

    fun sex(value: Int) {
        if (!ready || value !in 0..1) return
        draft?.let {
            it.sex = value
            put(it)
            state.value = State(revision = ++revision)
        }
    }

    fun selectCover(uri: String) {
        if (!ready) return
        draft?.let {
            // Picking a cover drops the old media id. It also makes a new upload key for each URI,
            // or removes the key when the URI is blank.
            it.cover_media_id = ""
            put(it)
            saved.set(KEY_COVER, uri)
            saved.set(KEY_UPLOAD, if (uri.isBlank()) null else UUID.randomUUID().toString())
            state.value = State(revision = ++revision)
        }
    }

    fun tag(value: String, remove: Boolean = false) {
        if (!ready) return
        draft?.let {
            // Removal uses the value as given, without trimming.
            if (remove) it.tags.remove(value) else {
                val tag = value.trim()
                // A tag is accepted only if it is non-blank after trimming, has at most 6 code
                // points, and has no control characters. The list must also hold fewer than 4 tags
                // and not contain it yet. For example, "  beach " becomes "beach", which has 5
                // code points and is accepted.
                if (tag.isBlank() || tag.codePointCount(0, tag.length) > 6 ||
                    tag.any(Char::isISOControl) || it.tags.size >= 4 || it.tags.contains(tag)) {
                    state.value = State(
                        failure = Failure.INVALID,
                        invalid = TravelProfileForm.Error.TAGS,
                        revision = revision,
                    )
                    return
                }
                it.tags.add(tag)
                // The draft getter parses a fresh copy, so returning before put throws away the
                // tag that was just added.
                if (TravelProfileForm.invalid(it) == TravelProfileForm.Error.TAGS) {
                    state.value = State(
                        failure = Failure.INVALID,
                        invalid = TravelProfileForm.Error.TAGS,
                        revision = revision,
                    )
                    return
                }
            }
            put(it)
            state.value = State(revision = ++revision)
        }
    }

    fun save() {
        if (!checkAccount()) return
        if (state.value!!.loading) return
        if (pending) {
            // A pending write is sent again from its stored JSON, whatever the current draft now
            // holds.
            val draft = JSON.parseObject(saved.get<String>(KEY_PENDING), ProfileModels.Draft::class.java)
            publish(draft)
            return
        }
        if (!ready) return
        val current = draft ?: return
        // The trimmed values are checked here. On this path they reach saved state only through
        // put after an upload, or through publish.
        current.name = current.name.trim()
        current.province = current.province.trim()
        current.city = current.city.trim()
        current.address = current.address.trim()
        current.introduction = current.introduction.trim()
        current.tags = current.tags.map { it.trim() }.toMutableList()
        TravelProfileForm.invalid(current)?.let {
            state.value = State(failure = Failure.INVALID, invalid = it, revision = revision)
            return
        }
        if (coverUri.isBlank()) {
            publish(current)
            return
        }
        val ticket = ++generation
        val uri = coverUri
        val request = saved.get<String>(KEY_UPLOAD)
            ?: UUID.randomUUID().toString().also { saved.set(KEY_UPLOAD, it) }
        // 先上传封面，拿到媒体 ID 后才提交资料；上传键会保留，重试时复用同一个键。
        state.value = State(loading = true, revision = revision)
        gateway.upload(request, uri) { mediaId ->
            if (!accept(ticket)) return@upload
            // A null id becomes an empty string and fails the 32-character lowercase hex check.
            if (!mediaId.orEmpty().matches(MEDIA)) {
                state.value = State(failure = Failure.UPLOAD, revision = revision)
                return@upload
            }
            current.cover_media_id = mediaId
            put(current)
            // Once the media id is in the draft, the cover URI and upload key are cleared, so a
            // later save does not upload again.
            saved.set(KEY_COVER, "")
            saved.set(KEY_UPLOAD, null as String?)
            publish(current)
        }
    }

    /**
     * Each read parses a new object, so changes are kept only after they are written back with
     * put.
     */
    val draft: ProfileModels.Draft?
        get() = if (!valid()) null else saved.get<String>(KEY_DRAFT)?.let {
            JSON.parseObject(it, ProfileModels.Draft::class.java)
        }

    val pending: Boolean
        get() = saved.get<String>(KEY_PENDING) != null

    val hasEdits: Boolean
        get() = saved.get<Boolean>(KEY_DIRTY) == true || pending

    val coverUri: String
        get() = if (!valid()) "" else saved.get<String>(KEY_COVER).orEmpty()

    /**
     * Edits are allowed only after a load, with no pending write, no refresh waiting, no request
     * in flight, and a valid account.
     */
    val ready: Boolean
        get() = saved.get<Boolean>(KEY_LOADED) == true && !pending &&
                saved.get<Boolean>(KEY_ACK) != true && !state.value!!.loading && valid()

    /**
     * Advancing generation makes every callback still in flight fail accept, so results never
     * reach another account.
     */
    fun checkAccount(): Boolean {
        if (valid()) return true
        generation++
        gateway.close()
        state.value = State(failure = Failure.ACCOUNT, revision = ++revision)
        return false
    }

    override fun onCleared() {
        closed = true
        generation++
        gateway.close()
    }

    /**
     * A callback is dropped when a newer request has started or when the account has changed.
     */
    private fun accept(ticket: Int) = ticket == generation && checkAccount()

    /**
     * The owner must be non-blank and equal to the current identity, and the gateway uid must be
     * non-blank.
     */
    private fun valid() = !closed && owner.isNotBlank() && owner == gateway.identity() &&
            gateway.uid().isNotBlank()

    private fun put(value: ProfileModels.Draft) {
        saved.set(KEY_DRAFT, JSON.toJSONString(value))
        saved.set(KEY_DIRTY, true)
    }

    private fun publish(value: ProfileModels.Draft) {
        if (!checkAccount()) return
        // The draft is stored as pending before the request starts, so save can send it again
        // after a failure or recreation.
        saved.set(KEY_PENDING, JSON.toJSONString(value))
        // The write key is reused on every retry until the write succeeds or the server returns
        // 400 or 409.
        val request = saved.get<String>(KEY_SAVE)
            ?: UUID.randomUUID().toString().also { saved.set(KEY_SAVE, it) }
        val ticket = ++generation
        state.value = State(loading = true, revision = revision)
        gateway.write(request, value) { profile, code ->
            if (!accept(ticket)) return@write
            // A successful write must return a version of at least 1, the matching uid and a valid
            // revision hash.
            val complete = profile != null && profile.uid == gateway.uid() &&
                    profile.version >= 1L && (profile.identity_revision ?: "").matches(REVISION)
            if (complete) {
                saved.set(KEY_PENDING, null as String?)
                saved.set(KEY_SAVE, null as String?)
                saved.set(KEY_ACK, true)
                // loading is cleared first because load returns early while loading is true.
                state.value = State(revision = revision)
                load(true)
                return@write
            }
            // 只有 400 或 409 时才丢弃待提交内容和写入键；其他错误都保留，
            // 以便之后用同一个键重试。
            if (code == 400 || code == 409) {
                saved.set(KEY_PENDING, null as String?)
                saved.set(KEY_SAVE, null as String?)
                // Clearing KEY_LOADED keeps ready false until a fresh load runs.
                saved.set(KEY_LOADED, false)
            }
            state.value = State(
                failure = if (code == 409) Failure.CONFLICT else Failure.SAVE,
                revision = revision)
        }
    }

    private companion object {
        const val KEY_OWNER = "profile_owner"
        const val KEY_DRAFT = "profile_draft"
        const val KEY_PENDING = "profile_pending"
        const val KEY_SAVE = "profile_write_key"
        const val KEY_COVER = "profile_cover_uri"
        const val KEY_UPLOAD = "profile_upload_key"
        const val KEY_LOADED = "profile_loaded"
        const val KEY_ACK = "profile_ack"
        const val KEY_DIRTY = "profile_dirty"
        val MEDIA = Regex("[a-f0-9]{32}")
        val REVISION = Regex("[a-f0-9]{64}")
    }
}
