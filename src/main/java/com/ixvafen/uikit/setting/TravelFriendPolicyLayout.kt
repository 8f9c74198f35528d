/*
 * Renders the friend-policy settings section from a `State`. It shows a title, a card that opens
 * a bottom-sheet editor, a status line, an optional retry button and a spacer. Each `render`
 * rebuilds all views and increments `generation`. Click handlers, retry actions and the open sheet
 * capture the generation current when they were created, and they do nothing once it has moved on.
 * Detaching from the window also advances the generation. The editor's options report through
 * `finishSelection`. A shared `handled` flag there lets only the first choice, cancel or dismissal
 * take effect.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvafen.kongbai.R
import com.ixvafen.uikit.setting.TravelFriendPolicyModel.Failure
import kotlin.jvm.internal.Ref
import com.ixvafen.uikit.setting.SettingViewFactory.createActionButton
import com.ixvafen.uikit.setting.SettingViewFactory.createLabel
import com.ixvafen.uikit.setting.SettingViewFactory.createRoundedBackground
import com.ixvafen.uikit.setting.SettingViewFactory.friendPolicyLabel

internal class TravelFriendPolicyLayout(
    context: Context,
    private val onRetry: () -> Unit,
    private val onUpdate: (TravelFriendPolicyModel.Mode) -> Unit
) : LinearLayout(context) {
    private var state = TravelFriendPolicyModel.State()
    /**
     * Incremented by every `render` and by detaching. Stale callbacks compare against it and stop
     * when it differs.
     */
    private var generation = 0
    private var sheet: BottomSheetDialog? = null
    /**
     * Truncates rather than rounds. For example, 10dp at density 1.5 gives 15px, and 5dp at 1.5
     * gives 7px.
     */
    private fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()
    private fun createText(id: Int, size: Float, bold: Boolean = false): TextView = createLabel(context, id, size, bold)

    init {
        orientation = VERTICAL
    }

    fun render(newState: TravelFriendPolicyModel.State) {
        val renderGeneration = ++generation
        state = newState
        // Any open editor is closed before rebuilding, because its choices were based on the old
        // state.
        sheet?.dismiss(); sheet = null
        removeAllViews()
        addView(createText(R.string.tx_friend_section, 13f, true), LayoutParams(-1, -2)
            .apply { bottomMargin = dpToPx(10) })

        val open = LinearLayout(context).apply {
            orientation = VERTICAL
            tag = "friend_policy_open"
            minimumHeight = dpToPx(64)
            setPadding(dpToPx(16), dpToPx(14), dpToPx(16), dpToPx(14))
            background = createRoundedBackground(context, R.color.tx_surface)
            isFocusable = true
            isClickable = true
            // Disabled unless `canEdit` holds, so the card ignores taps while loading, saving,
            // failed or unready.
            isEnabled = canEdit
            addView(createText(R.string.tx_friend_title, 14f, true))
            val value = createText(
                if (newState.ready && newState.mode != null) friendPolicyLabel(newState.mode)
                else R.string.tx_privacy_unknown, 12f
            ).apply { tag = "friend_policy_value" }
            addView(value, LayoutParams(-1, -2).apply { topMargin = dpToPx(6) })
            setOnClickListener {
                // Besides the generation, the state is checked again at tap time, because
                // `showEditor` throws when these conditions fail.
                if (generation != renderGeneration || !isAttachedToWindow || !canEdit) return@setOnClickListener
                newState.mode?.let { showEditor(it) }
            }
        }
        addView(open)

        // The order of the branches sets priority. A load with a pending mode shows "saving" even
        // if a failure is also set, and the plain note appears only when ready with no failure.
        val statusText = when {
            newState.loading && newState.pending != null -> R.string.tx_friend_saving
            newState.loading -> R.string.tx_friend_loading
            newState.failure == Failure.UNKNOWN_WRITE -> R.string.tx_friend_unknown
            newState.failure == Failure.CONFLICT -> R.string.tx_friend_conflict
            newState.failure == Failure.REJECTED -> R.string.tx_friend_rejected
            newState.failure == Failure.ACCOUNT -> R.string.tx_friend_account
            newState.failure == Failure.READ -> R.string.tx_friend_read_failed
            newState.ready -> R.string.tx_friend_note
            else -> R.string.tx_friend_loading
        }
        addView(createText(statusText, 12f).apply { accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE },
            LayoutParams(-1, -2).apply { topMargin = dpToPx(8) })
        // Retry is offered for every failure except ACCOUNT. When a mode is pending, it is
        // labelled as retrying the write.
        if (newState.failure != null && newState.failure != Failure.ACCOUNT) addView(
            createActionButton(
                context,
                if (newState.pending != null) R.string.tx_friend_retry_write else R.string.tx_privacy_retry,
                "friend_policy_retry"
            ) { if (generation == renderGeneration) onRetry() },
            LayoutParams(-1, -2).apply { topMargin = dpToPx(8) }
        )
        // The 24dp empty view adds fixed bottom spacing after the section.
        addView(View(context), LayoutParams(1, dpToPx(24)))
    }

    /**
     * Editing requires a ready, idle state with a known mode, no failure and no pending write.
     */
    private val canEdit: Boolean
        get() = state.ready && !state.loading && state.pending == null &&
            state.failure == null && state.mode != null

    /**
     * Throws IllegalStateException unless the view is attached, editable and still showing
     * `current`. If a sheet is already showing, it returns that sheet instead of opening a second
     * one.
     */
    fun showEditor(current: TravelFriendPolicyModel.Mode): BottomSheetDialog {
        check(isAttachedToWindow && canEdit && state.mode == current)
        sheet?.takeIf { it.isShowing }?.let { return it }
        val openGeneration = generation
        val dialog = BottomSheetDialog(context, R.style.TravelKeyboardSheetTheme)
        // A mutable flag shared by the option callbacks and the dismiss listener, so the sheet
        // acts on at most one outcome.
        val handled = Ref.BooleanRef()
        val options = TravelFriendPolicyOptions(
            context,
            current,
            { finishSelection(handled, dialog, openGeneration, null) },
            { finishSelection(handled, dialog, openGeneration, it) }
        )
        dialog.setContentView(ScrollView(context).apply {
            isFillViewport = false
            isVerticalScrollBarEnabled = false
            overScrollMode = OVER_SCROLL_NEVER
            addView(options)
        })
        // Any dismissal, including swipe or back, marks the sheet handled and clears `sheet` only
        // if it still points at this dialog.
        dialog.setOnDismissListener {
            handled.element = true
            if (sheet == dialog) sheet = null
        }
        sheet = dialog
        dialog.show()
        dialog.behavior.apply { skipCollapsed = true; state = 3 }
        val window = dialog.window
        if (window != null) {
            // A transparent window background leaves only the sheet content visible over a light
            // 15% dim.
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setDimAmount(0.15f)
            window.navigationBarColor = ContextCompat.getColor(window.context, R.color.tx_surface)
            // light bar appearance unless night mode is active
            WindowInsetsControllerCompat(window, window.decorView)
                .setAppearanceLightNavigationBars((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES)
        }
        return dialog
    }

    /**
     * Applies one outcome from the editor. A null `selected` only closes the sheet, and a mode is
     * passed to `onUpdate`. It returns without acting if the outcome was already handled, the
     * sheet was replaced or closed, the view was detached or re-rendered, or the state no longer
     * allows editing.
     */
    private fun finishSelection(
        handled: Ref.BooleanRef,
        dialog: BottomSheetDialog,
        openGeneration: Int,
        selected: TravelFriendPolicyModel.Mode?
    ) {
        if (handled.element || sheet != dialog || !dialog.isShowing ||
            !isAttachedToWindow || generation != openGeneration || !canEdit
        ) return
        // The flag is set before `dismiss` so the dismiss listener and any second callback cannot
        // repeat the action.
        handled.element = true
        dialog.dismiss()
        selected?.let(onUpdate)
    }

    /**
     * Advancing the generation makes callbacks that are still queued do nothing after the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() { generation++; sheet?.dismiss(); sheet = null; super.onDetachedFromWindow() }
}
