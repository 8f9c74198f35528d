/*
 * Builds a pinned-message bar inside the given container, a bottom sheet that lists every pin, and
 * a chat popup item for pinning or unpinning a message. Repository work runs on
 * PinnedCacheManager.executor through runAsync, and results are posted to the main thread into
 * applyLoadResult, which drops locally hidden ids, redraws the bar and sheet and syncs pinned
 * flags in the chat adapter. One loading flag lets only one job run at a time, and reloads asked
 * for meanwhile are queued once. bindBar attaches the views and registers the popup item; release
 * unregisters it and drops queued posts.
 */
package app.pinned

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvafen.base.config.KbxxApiConfig
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.endpoint.entity.ChatItemPopupMenu
import com.ixvafen.base.endpoint.entity.MsgConfig
import com.ixvafen.base.msg.IConversationContext
import com.ixvafen.base.msgitem.KbxxUIChatMsgItemEntity
import com.ixvafen.imapi.entity.KbxxChannelType
import com.ixvafen.imapi.entity.KbxxMsg
import com.ixvafen.kongbai.KbxxIM
import com.ixvafen.kongbai.R
import java.text.DateFormat
import java.util.Date
import org.json.JSONObject
import router.AppRouter

/**
 * 置顶消息菜单
 * 提供置顶栏、菜单入口与列表管理。
 */
class ChatPinMenu @JvmOverloads constructor(
    private val conversation: IConversationContext,
    private val container: LinearLayout,
    private val channelId: String,
    private val channelType: Byte,
    private val callback: PinMenuCallback,
    private val repository: PinnedCache = PinnedCacheManager.getCache(channelId, channelType)
) {

    /**
     * onPinSelected fires from the bar preview or a sheet row; onEmptyChanged receives true when
     * at least one pin is shown, and false when pins are cleared or the session changed.
     */
    interface PinMenuCallback {
        fun onPinSelected(entity: PinnedCache.PinnedEntry)
        fun onEmptyChanged(hasPins: Boolean)
    }

    private val activity = conversation.getChatActivity()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The identity hash makes the key unique per instance, so each menu registers its own popup
     * provider; release removes the same key.
     */
    private val popupItemKey = "tx_pin_menu_${System.identityHashCode(this)}"
    /**
     * uid and token are captured once here; isSessionValid compares them with the current config
     * to detect an account change.
     */
    private val uid = KbxxConfig.getInstance().getUid()
    private val token = KbxxConfig.getInstance().getToken()

    /**
     * Already filtered by hiddenPinIds; written only on the main thread, in applyLoadResult and
     * hidePin.
     */
    private var pins: List<PinnedCache.PinnedEntry> = emptyList()
    /**
     * Kept across reloads so server results cannot bring hidden pins back; an id leaves this set
     * only when the user pins it again in confirmPin.
     */
    private val hiddenPinIds = mutableSetOf<String>()
    private var released = false
    /**
     * True from runAsync start until applyLoadResult; while set, runAsync ignores new jobs and
     * reload only sets reloadPending.
     */
    private var loading = false
    private var reloadPending = false
    /**
     * Copied from repository.isLoaded() with each non-null result; when false, the adapter is left
     * untouched and the popup reads pinned state from the message itself.
     */
    private var useServerPins = false
    /**
     * These sheet references are non-null only while the sheet is open; the dismiss listener
     * clears them.
     */
    private var pinSheet: BottomSheetDialog? = null
    private var sheetListContainer: LinearLayout? = null
    private var statusView: TextView? = null
    private var clearButton: TextView? = null
    /**
     * Holds the in-progress text or the last error message; an empty value hides the status line.
     */
    private var statusText = ""

    /**
     * Shows the first pin; tapping it selects that pin through the callback.
     */
    private val previewView = createTextView("", 13f).apply {
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        setPadding(dpToPx(12), 0, dpToPx(8), 0)
        gravity = Gravity.CENTER_VERTICAL
        isFocusable = true
        setOnClickListener { onFirstPinClicked(it) }
    }

    /**
     * Shows the pin count; tapping it opens the sheet.
     */
    private val countView = createTextView("", 12f).apply {
        gravity = Gravity.CENTER
        setPadding(dpToPx(10), 0, dpToPx(12), 0)
        isFocusable = true
        setTextColor(getColor(R.color.tx_primary))
        setOnClickListener { onPinBarClicked(it) }
    }

    /**
     * After this every entry point returns early; removing handler callbacks drops applyLoadResult
     * posts not yet run, and any posted later returns on the released check.
     */
    fun release() {
        released = true
        AppRouter.getInstance().remove(popupItemKey)
        pinSheet?.dismiss()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Requests arriving while loading are dropped, not queued. If the task returns null or throws,
     * the cached entries are used instead; the error is still kept and shown as status.
     */
    private fun runAsync(forceToast: Boolean, task: () -> List<PinnedCache.PinnedEntry>?) {
        if (released || loading) return
        loading = true
        if (forceToast) statusText = getStringRes(R.string.tx_pin_working)
        refreshViews()
        PinnedCacheManager.executor.execute {
            var result: List<PinnedCache.PinnedEntry>? = null
            var error: Exception? = null
            try {
                result = task()
            } catch (e: Exception) {
                error = e
            }
            if (result == null) {
                try {
                    result = repository.getPinnedEntries()
                } catch (_: Exception) {
                }
            }
            // Read on the worker thread together with the result, so useServerPins matches the
            // list it arrives with.
            val snapshotServer = repository.isLoaded()
            mainHandler.post { applyLoadResult(result, error, forceToast, snapshotServer) }
        }
    }

    private fun applyLoadResult(
        result: List<PinnedCache.PinnedEntry>?,
        error: Exception?,
        forceToast: Boolean,
        snapshotServer: Boolean
    ) {
        // No UI work once released or once the activity is going away.
        if (released || activity.isDestroyed || activity.isFinishing) return
        // An account change hides the bar and releases the whole menu instead of showing another
        // user's pins.
        if (!isSessionValid()) {
            pins = emptyList()
            callback.onEmptyChanged(false)
            release()
            return
        }
        loading = false
        // A null result keeps the previous pins; for example, if the task threw and the cache read
        // failed too, the old list stays and only the error text changes.
        if (result != null) {
            pins = result.filter { it.messageId !in hiddenPinIds }
            useServerPins = snapshotServer
        }
        // A successful run clears the status; a failed one shows the exception message.
        statusText = error?.message.orEmpty()
        if (forceToast) showToast(if (error == null) getStringRes(R.string.tx_pin_updated) else statusText)
        refreshViews()
        markPinnedInAdapter()
        // Runs after loading is cleared, so the queued reload is not dropped by runAsync.
        if (reloadPending) {
            reloadPending = false
            reload()
        }
    }

    /** Hides one pin locally (or all pins when [messageId] is null) and persists it in the background. */
    fun hidePin(messageId: String?) {
        // With a null id, only the pins currently shown are hidden; pins added later still appear.
        if (released) return
        if (messageId == null) {
            hiddenPinIds.addAll(pins.map { it.messageId })
        } else {
            hiddenPinIds.add(messageId)
        }
        pins = if (messageId == null) emptyList() else pins.filter { it.messageId != messageId }
        refreshViews()
        markPinnedInAdapter()
        // Persisted off the main thread without touching loading; failures are ignored, so the
        // local hide stays even if the repository call fails.
        PinnedCacheManager.executor.execute {
            try {
                repository.removeMessage(messageId)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Refresh from repository.syncOrFail; if a job is running, one reload is queued, and repeated
     * calls while loading still give one reload.
     */
    private fun reload() {
        if (released) return
        if (loading) {
            reloadPending = true
            return
        }
        runAsync(forceToast = false) { repository.syncOrFail() }
    }

    /**
     * Runs only when the list came from a loaded repository. A row counts as pinned only if its id
     * is in pins, its remote extra is not revoked and it is not deleted; only changed rows are
     * notified, and the flag is also written to remoteExtra so the popup fallback agrees.
     */
    private fun markPinnedInAdapter() {
        if (!useServerPins || released) return
        val pinnedIds = pins.mapTo(hashSetOf()) { it.messageId }
        val adapter = conversation.getChatAdapter() ?: return
        adapter.data.forEachIndexed { index, item ->
            val uiItem = item as KbxxUIChatMsgItemEntity
            val message = uiItem.imMsg
            if (message != null) {
                val pinned = if (pinnedIds.contains(message.messageID) &&
                    message.remoteExtra?.revoke != 1 &&
                    message.isDeleted == 0
                ) 1 else 0
                if (uiItem.isPinned != pinned) {
                    uiItem.isPinned = pinned
                    adapter.notifyItemChanged(index)
                }
                message.remoteExtra?.isPinned = pinned
            }
        }
    }

    /**
     * Redraws the bar every time; sheet parts only while it is open, rebuilding the whole list
     * from pins.
     */
    private fun refreshViews() {
        if (released) return
        callback.onEmptyChanged(pins.isNotEmpty())
        // With no pins the preview keeps its old text; the bar is hidden through onEmptyChanged
        // instead.
        pins.firstOrNull()?.let {
            previewView.text = "${resolveSenderName(it)}：${describePin(it)}"
        }
        countView.text = activity.getString(R.string.tx_pin_all, pins.size)
        statusView?.apply {
            text = if (statusText.isEmpty()) "" else activity.getString(R.string.tx_pin_status, statusText)
            visibility = if (statusText.isEmpty()) View.GONE else View.VISIBLE
        }
        clearButton?.apply {
            // Clear is shown only to users who may manage pins and only when pins exist; it is
            // disabled while a job runs.
            visibility = if (canManagePinned() && pins.isNotEmpty()) View.VISIBLE else View.GONE
            isEnabled = !loading
        }
        // Sheet closed: nothing more to draw.
        val list = sheetListContainer ?: return
        list.removeAllViews()
        if (pins.isEmpty()) list.addView(createTextView(getStringRes(R.string.tx_pin_empty)))
        // Computed once per redraw and used to show or hide the remove button on every row.
        val canManageCustom = canMemberPin()
        for (pin in pins) {
            val row = LinearLayout(activity).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dpToPx(12), dpToPx(6), dpToPx(8), dpToPx(6))
            }
            val content = LinearLayout(activity).apply {
                gravity = Gravity.CENTER_VERTICAL
                minimumHeight = dpToPx(60)
                isFocusable = true
                setOnClickListener { onPinItemClicked(pin, it) }
            }
            val extra = parseContentExtra(pin)
            // Thumbnail source depends on content type: types 2 and 3 use url, type 5 uses cover,
            // other types show no image.
            val imageUrl = when (extra.optInt("type")) {
                2, 3 -> extra.optString("url")
                5 -> extra.optString("cover")
                else -> ""
            }
            if (imageUrl.isNotEmpty()) {
                val image = ImageView(activity).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(activity).load(KbxxApiConfig.getShowUrl(imageUrl)).into(this)
                }
                content.addView(image, LinearLayout.LayoutParams(dpToPx(44), dpToPx(44)).apply { marginEnd = dpToPx(8) })
            }
            val textBox = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
            textBox.addView(createTextView(resolveSenderName(pin), 13f).apply {
                setPadding(0, 0, 0, dpToPx(3))
                setTypeface(typeface, Typeface.BOLD)
            })
            textBox.addView(createTextView(describePin(pin), 14f).apply {
                setPadding(0, 0, 0, 0)
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
            })
            // Non-positive timestamps are treated as unknown and show no time line; others use the
            // short locale date-time format.
            if (pin.timestamp > 0L) {
                textBox.addView(createTextView(
                    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(pin.timestamp)),
                    11f
                ).apply {
                    setPadding(0, dpToPx(4), 0, 0)
                    setTextColor(getColor(R.color.tx_text_secondary))
                })
            }
            // Zero width with weight 1 lets the text take the remaining row width next to the
            // fixed 44dp thumbnail.
            content.addView(textBox, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(content, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            if (canManageCustom) {
                row.addView(createTextView(getStringRes(R.string.tx_pin_remove), 12f).apply {
                    minimumHeight = dpToPx(48)
                    gravity = Gravity.CENTER
                    isEnabled = !loading
                    isFocusable = true
                    setTextColor(getColor(R.color.tx_primary))
                    setOnClickListener { onUnpinClicked(pin, it) }
                })
            }
            list.addView(row)
        }
    }

    /**
     * Only one sheet at a time. The list area is half the screen height, e.g. 2000px gives a
     * 1000px scroll area.
     */
    private fun showSheet() {
        if (released) return
        if (pinSheet?.isShowing == true) return
        val scrollHeight = (activity.resources.displayMetrics.heightPixels * 0.5f).toInt()
        pinSheet = BottomSheetDialog(activity).apply {
            setContentView(LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(0, dpToPx(12), 0, dpToPx(20))
                setBackgroundColor(getColor(R.color.tx_surface))
                addView(createTextView(getStringRes(R.string.tx_pin_title), 18f).apply {
                    setTypeface(typeface, Typeface.BOLD)
                })
                statusView = createTextView(statusText, 12f).also { addView(it) }
                addView(LinearLayout(activity).apply {
                    addView(createTextView(getStringRes(R.string.tx_pin_refresh)).apply {
                        minimumHeight = dpToPx(48)
                        isFocusable = true
                        setOnClickListener { onRefreshClicked(it) }
                    }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    clearButton = createTextView(getStringRes(R.string.tx_pin_clear)).apply {
                        minimumHeight = dpToPx(48)
                        isFocusable = true
                        setOnClickListener { onClearClicked(it) }
                    }.also { addView(it) }
                })
                val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
                sheetListContainer = list
                addView(ScrollView(activity).apply {
                    addView(list)
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollHeight))
            })
            // Clearing the references stops refreshViews from touching views of a closed sheet.
            setOnDismissListener {
                pinSheet = null
                sheetListContainer = null
                statusView = null
                clearButton = null
            }
            show()
        }
        // Fill the sheet from the current pins at once, then ask the repository for fresh data.
        refreshViews()
        reload()
    }

    /**
     * Rebuilds the bar from scratch, registers the popup provider and starts loading.
     */
    fun bindBar() {
        container.removeAllViews()
        container.setBackgroundColor(getColor(R.color.tx_surface_selected))
        container.addView(ImageView(activity).apply {
            setImageResource(R.mipmap.msg_pin)
            setColorFilter(getColor(R.color.tx_primary))
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }, LinearLayout.LayoutParams(dpToPx(20), dpToPx(20)).apply {
            gravity = Gravity.CENTER_VERTICAL
            marginStart = dpToPx(12)
        })
        container.addView(previewView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        container.addView(countView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The provider returns null to omit the item for other channels, messages that cannot be
        // pinned, users without pin rights, or a released menu.
        AppRouter.getInstance().setMethod(popupItemKey, "im_chat_popup_item", 85) { message ->
            val msg = message as? KbxxMsg
            if (released || !conversation.isShowChatActivity() || msg == null || msg.channelID != channelId || msg.channelType != channelType || !MessageRules.canPinMessage(msg) || !canMemberPin()) return@setMethod null
            // A per-type message config can turn the pin item off.
            val config = AppRouter.getInstance().invoke("msg_config${msg.type}", null) as? MsgConfig
            if (config != null && !config.isCanShowPinMenu) return@setMethod null
            // With server pins the list decides; otherwise the pinned flag in the message's remote
            // extra is used.
            val pinned = if (useServerPins) pins.any { it.messageId == msg.messageID } else msg.remoteExtra?.isPinned == 1
            // The action only runs for this menu's own activity and toggles the current state.
            ChatItemPopupMenu(
                if (pinned) R.mipmap.msg_unpin else R.mipmap.msg_pin,
                getStringRes(if (pinned) R.string.tx_pin_remove else R.string.tx_pin_add)
            ) { selectedMsg, chat ->
                if (chat.chatActivity == activity) confirmPin(selectedMsg.messageID, selectedMsg.messageSeq, !pinned)
            }
        }
        // Shows cached pins first; because this sets loading, the reload below only queues itself,
        // so the sync runs right after the cache load.
        runAsync(forceToast = false) { repository.getPinnedEntries() }
        reload()
    }

    /**
     * Ignored while a job runs. Rights are checked again on confirm, since they may change while
     * the dialog is open.
     */
    private fun confirmPin(messageId: String, messageSeq: Int, shouldPin: Boolean) {
        if (loading || released) return
        AlertDialog.Builder(activity).setTitle(if (shouldPin) R.string.tx_pin_add else R.string.tx_pin_remove)
            .setMessage(if (shouldPin) R.string.tx_pin_shared else R.string.tx_pin_remove_tip)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.sure) { _, _ ->
                if (!canMemberPin()) {
                    showToast(getStringRes(R.string.tx_pin_no_permission))
                    return@setPositiveButton
                }
                // Pinning an id the user had hidden un-hides it so the new pin shows.
                if (shouldPin) hiddenPinIds.remove(messageId)
                runAsync(forceToast = true) {
                    repository.setPinned(messageId, messageSeq, shouldPin)
                    repository.getPinnedEntries()
                }
            }.show()
    }

    /**
     * Name priority: member remark, user remark, member name, user name, then the raw uid. The
     * member is looked up only in groups; the user as a channel of type 1.
     */
    private fun resolveSenderName(pin: PinnedCache.PinnedEntry): String {
        val uid = pin.payload.optString("from_uid")
        val member = if (channelType == KbxxChannelType.GROUP) KbxxIM.getInstance().getChannelMembersManager().getMember(channelId, channelType, uid) else null
        val user = KbxxIM.getInstance().getChannelManager().getChannel(uid, 1.toByte())
        return when {
            !member?.memberRemark.isNullOrBlank() -> member!!.memberRemark
            !user?.channelRemark.isNullOrBlank() -> user!!.channelRemark
            !member?.memberName.isNullOrBlank() -> member!!.memberName
            !user?.channelName.isNullOrBlank() -> user!!.channelName
            else -> uid
        }
    }

    /**
     * Maps content type to a label: types 1 and 14 show their text or the generic label, type 8
     * appends the file name, unknown types get the generic label.
     */
    private fun describePin(pin: PinnedCache.PinnedEntry): String {
        val extra = parseContentExtra(pin)
        return when (extra.optInt("type")) {
            1, 14 -> extra.optString("content").ifBlank { getStringRes(R.string.tx_pin_message) }
            2 -> getStringRes(R.string.tx_pin_image)
            3, 12, 13 -> getStringRes(R.string.tx_pin_sticker)
            4 -> getStringRes(R.string.tx_pin_voice)
            5 -> getStringRes(R.string.tx_pin_video)
            6 -> getStringRes(R.string.tx_pin_location)
            7 -> getStringRes(R.string.tx_pin_card)
            8 -> "${getStringRes(R.string.tx_pin_file)} ${extra.optString("name")}"
            11 -> getStringRes(R.string.tx_pin_forward)
            else -> getStringRes(R.string.tx_pin_message)
        }
    }

    /**
     * Edited content wins: message_extra.content_edit as an object or a non-blank JSON string; a
     * malformed string or no edit falls back to payload, then to an empty object.
     */
    private fun parseContentExtra(pin: PinnedCache.PinnedEntry): JSONObject {
        return when (val edit = (pin.payload.optJSONObject("message_extra"))?.opt("content_edit")) {
            is JSONObject -> edit
            is String -> runCatching { edit.takeIf { it.isNotBlank() }?.let(::JSONObject) }.getOrNull()
                ?: pin.payload.optJSONObject("payload") ?: JSONObject()
            else -> pin.payload.optJSONObject("payload") ?: JSONObject()
        }
    }

    private fun createTextView(value: String, size: Float = 14f) = TextView(activity).apply {
        text = value
        textSize = size
        setTextColor(getColor(R.color.tx_text_primary))
        setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8))
    }

    /**
     * Truncates toward zero, e.g. 12dp at density 2.75 gives 33px.
     */
    private fun dpToPx(value: Int) = (value * activity.resources.displayMetrics.density).toInt()

    private fun getStringRes(res: Int): String = activity.getString(res)

    private fun showToast(message: String) = Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    private fun getColor(res: Int): Int = ContextCompat.getColor(activity, res)

    /**
     * Does nothing when there are no pins.
     */
    private fun onFirstPinClicked(view: View) = pins.firstOrNull()?.let(callback::onPinSelected) ?: Unit
    private fun onPinBarClicked(view: View) = showSheet()
    /**
     * The sheet is closed before the selection is handed on.
     */
    private fun onPinItemClicked(pin: PinnedCache.PinnedEntry, view: View) {
        pinSheet?.dismiss()
        callback.onPinSelected(pin)
    }
    private fun onUnpinClicked(pin: PinnedCache.PinnedEntry, view: View) = confirmPin(pin.messageId, pin.messageSeq, false)
    private fun onRefreshClicked(view: View) = reload()
    /**
     * Ignored while loading or without manage rights; rights are checked again when the user
     * confirms.
     */
    private fun onClearClicked(view: View) {
        if (loading || !canManagePinned()) return
        AlertDialog.Builder(activity).setTitle(R.string.tx_pin_clear).setMessage(R.string.tx_pin_clear_tip)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.sure) { _, _ ->
                if (!canManagePinned()) {
                    showToast(getStringRes(R.string.tx_pin_no_permission))
                    return@setPositiveButton
                }
                runAsync(forceToast = true) {
                    repository.clearPinned()
                    repository.getPinnedEntries()
                }
            }.show()
    }

    /**
     * An active member is one that exists with isDeleted 0; outside groups member is null, so the
     * check gets false and role 0.
     */
    private fun canManagePinned(): Boolean {
        if (!isSessionValid()) return false
        val member = if (channelType == KbxxChannelType.GROUP) KbxxIM.getInstance().getChannelMembersManager().getMember(channelId, channelType, uid) else null
        return MessageRules.canPinType(channelType.toInt(), member != null && member.isDeleted == 0, member?.role ?: 0)
    }

    /**
     * Like canManagePinned, plus the channel's allow_member_pinned_message flag; a missing or
     * non-numeric value counts as 0.
     */
    private fun canMemberPin(): Boolean {
        if (!isSessionValid()) return false
        val member = if (channelType == KbxxChannelType.GROUP) KbxxIM.getInstance().getChannelMembersManager().getMember(channelId, channelType, uid) else null
        val channel = conversation.getChatChannelInfo()
        val raw = channel?.remoteExtraMap?.get("allow_member_pinned_message")?.toString()
        return MessageRules.canPinTypeFlags(channelType.toInt(), member != null && member.isDeleted == 0, member?.role ?: 0, raw?.toIntOrNull() ?: 0)
    }

    /**
     * False once the logged-in uid or token differs from the values captured at construction.
     */
    private fun isSessionValid(): Boolean {
        return uid == KbxxConfig.getInstance().getUid() && token == KbxxConfig.getInstance().getToken()
    }

}
