/*
 * Drives the reporting of one community post while keeping its progress in a SavedStateHandle.
 * start binds the post id and restores any earlier receipt. setReason and setDetail edit the draft
 * until it is locked. submit validates the draft and saves it with a random key before sending it.
 * refreshReceipt reloads the stored report. Every entry point and callback first calls
 * checkAccount, so state changes only while the account captured in "owner" is still the current
 * one.
 */
package com.ixvafen.travel.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.ixvafen.travel.data.ApiCaller
import com.ixvafen.travel.data.CommunityModels.Report
import com.ixvafen.travel.data.CommunityModels.ReportDraft
import retrofit2.Call
import java.util.UUID

class CommunityReportModel @JvmOverloads constructor(
    private val savedState: SavedStateHandle,
    private val repository: ApiCaller = ApiCaller(),
    private val currentAccount: () -> String = { OwnerPrompt.getCurrentUid() }
) : ViewModel() {
    // ACCOUNT, RESTORED and TARGET are always set together with unavailable = true, while INVALID
    // and UNKNOWN leave the model usable.
    enum class Problem { ACCOUNT, INVALID, UNKNOWN, RESTORED, TARGET }

    data class ReportState(
        val busy: Boolean = false,
        val problem: Problem? = null,
        val error: String? = null,
        val receipt: Report? = null,
        val unavailable: Boolean = false
    ) {
        override fun toString(): String =
            "State(busy=$busy, problem=$problem, error=$error, receipt=$receipt, unavailable=$unavailable)"
    }

    companion object {
        val REASONS = listOf("harassment", "fraud", "sexual", "illegal", "impersonation", "spam", "other")
        private val ID_PATTERN = Regex("[0-9a-f]{32}")

        // Rejects text containing unpaired UTF-16 surrogates
        private fun isValidText(value: String): Boolean {
            // Walks UTF-16 units, so a surrogate pair passes, while a lone high surrogate at the
            // end fails because index reaches value.length.
            var index = 0
            while (index < value.length) {
                val unit = value[index++]
                if (Character.isHighSurrogate(unit)) {
                    if (index == value.length || !Character.isLowSurrogate(value[index])) return false
                    index++
                } else if (Character.isLowSurrogate(unit)) return false
            }
            return true
        }
    }
    // Saved report data found without a recorded owner is bound to no account
    private val owner = savedState.get<String>("owner") ?: run {
        // Report keys without an owner give a blank owner, which isOwnerActive rejects, so that
        // state stays locked; otherwise the current account is stored once and reused on later
        // rebuilds.
        val restored = listOf("reason", "detail", "pending", "receipt").any { key -> savedState.contains(key) }
        (if (restored) "" else currentAccount()).also { savedState["owner"] = it }
    }
    // Set only by onCleared, after which checkAccount returns false without touching state, so
    // late callbacks are ignored.
    private var closed = false
    val state = MutableLiveData(ReportState())
    // Holds the latest request so an account change, a target mismatch or clearing can cancel it.
    private var call: Call<*>? = null

    fun isReportedPost(postId: String): Boolean =
        isOwnerActive() && postId.matches(ID_PATTERN) && (
            postId == savedState.get<String>("report_post") && (
                savedState.contains("pending") || savedState.contains("receipt")))

    val pending: Boolean get() = isOwnerActive() && savedState.contains("pending")
    val postId: String get() = savedState.get<String>("report_post") ?: ""
    val reason: String get() = if (isOwnerActive()) savedState.get<String>("reason") ?: REASONS[0] else ""
    val detail: String get() = if (isOwnerActive()) savedState.get<String>("detail") ?: "" else ""
    // Editing stops once a request is running, the model is unavailable, a draft is pending or a
    // receipt exists.
    val locked: Boolean get() = !isOwnerActive() || state.value?.busy == true || state.value?.unavailable == true ||
                pending || state.value?.receipt != null

    fun start(postId: String) {
        if (!checkAccount()) return
        // A pending draft or receipt with no stored post id cannot be tied to any post.
        val targetChanged = pending || savedState.contains("receipt")
        if (targetChanged && savedState.get<String>("report_post").orEmpty().isBlank()) {
            state.value = ReportState(problem = Problem.RESTORED, unavailable = true)
            return
        }
        // && binds tighter than ||, so this fails on a malformed id, or when a different post was
        // already stored; the stored target is never replaced.
        if (!postId.matches(ID_PATTERN) || savedState.get<String>("report_post").orEmpty().isNotEmpty() && savedState.get<String>("report_post") != postId) {
            call?.cancel()
            state.value = ReportState(problem = Problem.TARGET, unavailable = true)
            return
        }
        savedState["report_post"] = postId
        // The post id is stored first, but state is left alone while a request is in flight.
        if (state.value?.busy == true) return
        val restored = savedState.get<String>("receipt")
            ?.let { runCatching { JSON.parseObject(it, Report::class.java) }.getOrNull() }
        val pendingDraft = loadDraft()
        // A restored receipt is shown only when it parses and matches the pending draft; a
        // leftover receipt otherwise makes the model unavailable, and a bare pending draft becomes
        // UNKNOWN so it can be resent.
        if (restored != null && pendingDraft != null && matchesDraft(restored, pendingDraft)) {
            state.value = ReportState(receipt = restored)
        } else if (savedState.contains("receipt") ||
            (pending && (pendingDraft == null || savedState.get<String>("key").isNullOrBlank()))
        ) {
            state.value = ReportState(problem = Problem.RESTORED, unavailable = true)
        } else if (pending && state.value?.busy != true) state.value = ReportState(problem = Problem.UNKNOWN)
    }
    fun setReason(value: String) { if (!locked && value in REASONS) savedState["reason"] = value }
    fun setDetail(value: String) { if (!locked) savedState["detail"] = value }
    fun submit() {
        if (!checkAccount()) return
        if (state.value?.busy == true || state.value?.unavailable == true || state.value?.receipt != null || !postId.matches(ID_PATTERN)) return
        // On a first submit the trimmed detail must be at most 1000 code points, and an emoji
        // counts once. The draft and a new UUID key are saved before sending, so a retry resends
        // both unchanged.
        if (!pending) {
            val draft = ReportDraft().apply { reason = this@CommunityReportModel.reason; detail = this@CommunityReportModel.detail.trim() }
            if (draft.reason !in REASONS || draft.detail.codePointCount(0, draft.detail.length) > 1000 || !isValidText(draft.detail)) {
                state.value = ReportState(problem = Problem.INVALID); return
            }
            savedState["reason"] = draft.reason; savedState["detail"] = draft.detail
            savedState["pending"] = JSON.toJSONString(draft); savedState["key"] = UUID.randomUUID().toString()
        }
        // Both fresh and retried submissions send the draft as read back from saved state.
        val draft = loadDraft()
        val key = savedState.get<String>("key")
        if (draft == null || key.isNullOrBlank()) { state.value = ReportState(problem = Problem.RESTORED, unavailable = true); return }
        state.value = ReportState(busy = true)
        val request = repository.api.reportPost(postId, key, draft)
        call = repository.enqueue(request, { loaded ->
            if (!checkAccount()) return@enqueue
            // A response that does not echo the draft is not stored.
            if (!matchesDraft(loaded, draft)) { state.value = ReportState(problem = Problem.UNKNOWN); return@enqueue }
            savedState["receipt"] = JSON.toJSONString(loaded)
            state.value = ReportState(receipt = loaded)
        }, { failure -> if (checkAccount()) state.value = ReportState(problem = Problem.UNKNOWN, error = failure.message) })
    }

    fun refreshReceipt() {
        if (!checkAccount()) return
        if (state.value?.busy == true || state.value?.unavailable == true) return
        val receipt = state.value?.receipt ?: return
        val draft = loadDraft() ?: return
        state.value = ReportState(busy = true, receipt = receipt)
        val request = repository.api.getReport(receipt.id)
        call = repository.enqueue(request, { loaded ->
            if (!checkAccount()) return@enqueue
            // A reload must keep the same id and creation time and must not lower the version, and
            // a reviewed receipt must keep its status and version. For example, pending v1 to
            // dismissed v2 passes, but dismissed v2 to removed v2 is rejected.
            if (!matchesDraft(loaded, draft) || loaded.id != receipt.id || loaded.created_at != receipt.created_at ||
                loaded.version < receipt.version || receipt.status != "pending" &&
                (loaded.status != receipt.status || loaded.version != receipt.version)) {
                state.value = ReportState(problem = Problem.UNKNOWN, receipt = receipt); return@enqueue
            }
            savedState["receipt"] = JSON.toJSONString(loaded)
            state.value = ReportState(receipt = loaded)
        }, { failure -> if (checkAccount()) state.value = ReportState(error = failure.message, receipt = receipt) })
    }
    // Returns null for a missing or unparsable draft, or for one that fails the checks submit
    // applies.
    private fun loadDraft() = savedState.get<String>("pending")?.let {
        runCatching { JSON.parseObject(it, ReportDraft::class.java) }.getOrNull()?.takeIf { draft ->
            draft.reason in REASONS && draft.detail != null && draft.detail.codePointCount(0, draft.detail.length) <= 1000 &&
                isValidText(draft.detail)
        }
    }
    fun checkAccount(): Boolean {
        if (closed) return false
        if (isOwnerActive()) return true
        call?.cancel(); state.value = ReportState(problem = Problem.ACCOUNT, unavailable = true); return false
    }
    private fun isOwnerActive() = !closed && owner.isNotBlank() && owner == currentAccount()
    override fun onCleared() { closed = true; call?.cancel() }
    // A valid report is either pending at version 1 with reviewed_at 0, or removed or dismissed at
    // version 2 with reviewed_at no earlier than created_at.
    private fun matchesDraft(report: Report, draft: ReportDraft) = report.id.orEmpty().matches(ID_PATTERN) &&
        report.post_id == postId && report.reason == draft.reason && report.detail == draft.detail &&
        report.created_at > 0 && (report.status == "pending" && report.version == 1L && report.reviewed_at == 0L ||
            report.status in listOf("removed", "dismissed") && report.version == 2L && report.reviewed_at >= report.created_at)
}
