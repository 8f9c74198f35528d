/*
 * Builds a report form in code, shown as a sheet with rounded top corners and a handle bar, and
 * binds it to a CommunityReportModel. The form has checkable reason buttons, a multi-line detail
 * field, a status line, and refresh, cancel and submit actions. User input flows into the model
 * through setReason, setDetail, submit and refreshReceipt, and each of these is guarded by
 * canInteract. renderState pushes the model and its ReportState back into the views, setting
 * `updating` meanwhile so listeners fired by those changes do not write back. Once the sheet is
 * closed or detached from the window, `detached` stays true, and later user actions never reach
 * the model.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.chip.ChipGroup
import com.ixvafen.base.ui.R
import com.ixvafen.travel.ui.CommunityReportModel.Problem
import com.ixvafen.travel.R.string as StringIds

/**
 * The constructor builds the whole view tree once. The close callback is captured only by the
 * cancel button's listener and runs through closeSheet.
 */
internal class CommunityReportLayout(
    context: Context,
    private val model: CommunityReportModel,
    close: () -> Unit,
) : LinearLayout(context) {

    private val viewFactory = LayoutFactory(context)
    /**
     * Position i in this list, in reasonLabels and in CommunityReportModel.REASONS must refer to
     * the same reason. selectReason and renderState convert between a button index and a reason
     * value by that position alone.
     */
    private val reasonButtons: List<com.google.android.material.button.MaterialButton>
    private val reasonGroup: ChipGroup
    private val detailInput: EditText
    private val statusText: TextView
    private val submitButton: com.google.android.material.button.MaterialButton
    private val refreshButton: com.google.android.material.button.MaterialButton
    private val closeButton: com.google.android.material.button.MaterialButton
    /**
     * Becomes true on close or on detach and is never reset, so canInteract stays false for the
     * rest of this view's life.
     */
    private var detached = false

    // Set while views are synced from state, so listeners do not write back to the model.
    private var updating = false

    /**
     * A caller can replace this hook to veto user actions. canInteract checks it on every listener
     * path together with detached, and the default allows everything.
     */
    internal var interactionAllowed: () -> Boolean = { true }

    init {
        val content = viewFactory.createColumnLayout().apply {
            setPadding(viewFactory.dp(16), viewFactory.dp(9), viewFactory.dp(16), viewFactory.dp(8))
        }

        statusText = viewFactory.createTextView("", 14f, subdued = true).apply {
            tag = "report_status"
            // The polite live region lets screen readers announce the messages that renderState
            // writes here.
            accessibilityLiveRegion = ACCESSIBILITY_LIVE_REGION_POLITE
        }

        reasonGroup = ChipGroup(context).apply {
            tag = "report_reasons"
            setChipSpacingHorizontal(viewFactory.dp(10))
            setChipSpacingVertical(0)
        }
        val reasonLabels = listOf(
            StringIds.reportReasonFirst,
            StringIds.reportReasonSecond,
            StringIds.reportReasonThird,
            StringIds.reportReasonFourth,
            StringIds.reportReasonFifth,
            StringIds.reportReasonSixth,
            StringIds.reportReasonSeventh,
        )
        // mapIndexed both creates each button and adds it to reasonGroup, returning the buttons in
        // label order.
        reasonButtons = reasonLabels.mapIndexed { index, labelId ->
            val button = viewFactory.createButton(context.getString(labelId)) { selectReason(index) }.apply {
                id = View.generateViewId()
                // The tag embeds the reason value at the same index, so tapping index 3
                // corresponds to the button tagged with REASONS[3].
                tag = "report_reason_${CommunityReportModel.REASONS[index]}"
                textSize = 13.5f
                minWidth = 0
                letterSpacing = 0f
                includeFontPadding = false
                // Being checkable, a click toggles the checked state before the click listener
                // runs, which is why selectReason may have to undo it.
                isCheckable = true
                cornerRadius = viewFactory.dp(12)
                insetTop = viewFactory.dp(5)
                insetBottom = viewFactory.dp(5)
                setTypeface(typeface, Typeface.BOLD)
                setPadding(viewFactory.dp(13), viewFactory.dp(8), viewFactory.dp(13), viewFactory.dp(5))
                setTextColor(viewFactory.resolveColor(R.color.tx_text_primary))
                // The first matching state set wins. A checked button is tinted with the danger
                // colour at alpha 24 of 255, and the empty set is the fallback for unchecked
                // buttons.
                backgroundTintList = android.content.res.ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(
                        androidx.core.graphics.ColorUtils.setAlphaComponent(viewFactory.resolveColor(R.color.tx_danger), 24),
                        viewFactory.resolveColor(R.color.tx_surface_selected),
                    ),
                )
                strokeWidth = viewFactory.dp(1)
                strokeColor = android.content.res.ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(
                        viewFactory.resolveColor(R.color.tx_danger),
                        viewFactory.resolveColor(R.color.tx_outline),
                    ),
                )
            }
            reasonGroup.addView(
                button,
                ChipGroup.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ),
            )
            button
        }

        detailInput = EditText(context).apply {
            tag = "report_detail"
            // The framework will not restore this text from saved state; the text comes only from
            // model.detail through renderState.
            isSaveEnabled = false
            hint = context.getString(StringIds.reportDetailHint)
            textSize = 14.4f
            typeface = Typeface.SANS_SERIF
            includeFontPadding = false
            letterSpacing = 0f
            minimumHeight = viewFactory.dp(97)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            minLines = 3
            maxLines = 5
            gravity = Gravity.TOP
            background = viewFactory.createRoundedBackground(R.color.tx_surface_selected, 16).apply {
                setStroke(viewFactory.dp(1), viewFactory.resolveColor(R.color.tx_outline))
            }
            setPadding(viewFactory.dp(13), viewFactory.dp(20), viewFactory.dp(13), viewFactory.dp(12))
            setTextColor(viewFactory.resolveColor(R.color.tx_text_primary))
            setHintTextColor(viewFactory.resolveColor(R.color.tx_text_hint))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(value: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) {
                    // During renderState's setText, updating is true, so that programmatic change
                    // is not echoed back into the model.
                    if (!updating && canInteract()) model.setDetail(value.toString())
                }

                override fun afterTextChanged(value: Editable?) = Unit
            })
        }

        submitButton = viewFactory.createButton(context.getString(StringIds.reportSubmit), primary = true) { submitReport() }.apply {
            tag = "report_submit"
            styleActionButton(this)
            backgroundTintList = android.content.res.ColorStateList.valueOf(viewFactory.resolveColor(R.color.tx_danger))
            setTextColor(viewFactory.resolveColor(R.color.tx_on_primary))
        }
        refreshButton = viewFactory.createButton(context.getString(StringIds.reportRefresh)) { requestRefresh() }.apply {
            tag = "report_refresh"
        }
        // The button starts labelled as cancel, and renderState may relabel it once a report is
        // under way.
        closeButton = viewFactory.createButton(context.getString(android.R.string.cancel)) { closeSheet(close) }.apply {
            tag = "report_close"
            styleActionButton(this)
            backgroundTintList = android.content.res.ColorStateList.valueOf(viewFactory.resolveColor(R.color.tx_background))
            setTextColor(viewFactory.resolveColor(R.color.tx_text_secondary))
            strokeWidth = viewFactory.dp(1)
            strokeColor = android.content.res.ColorStateList.valueOf(viewFactory.resolveColor(R.color.tx_text_secondary))
        }

        orientation = VERTICAL
        tag = "community_report_sheet"
        clipToOutline = true
        background = GradientDrawable().apply {
            setColor(viewFactory.resolveColor(R.color.tx_background))
            setStroke(viewFactory.dp(1), viewFactory.resolveColor(R.color.tx_surface))
            val radius = viewFactory.dp(32).toFloat()
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. Only the two top corners are rounded at 32dp, and clipToOutline
            // clips children to this shape.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }

        addView(
            View(context).apply {
                tag = "report_handle"
                background = viewFactory.createRoundedBackground(R.color.tx_outline, 2)
            },
            LinearLayout.LayoutParams(viewFactory.dp(40), viewFactory.dp(4)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = viewFactory.dp(14)
                bottomMargin = viewFactory.dp(14)
            },
        )
        addView(
            createLabel(StringIds.reportTitle, 16.4f, true, "report_title").apply {
                gravity = Gravity.CENTER
                minimumHeight = viewFactory.dp(28)
                setPadding(viewFactory.dp(16), 0, viewFactory.dp(16), 0)
            },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT),
        )
        content.addView(createLabel(StringIds.reportChooseReason, 14.2f, true, "report_choose"))
        viewFactory.addSpacer(content, 4)
        content.addView(reasonGroup)
        viewFactory.addSpacer(content, 12)
        content.addView(createLabel(StringIds.reportDetailLabel, 14f, true, "report_detail_label"))
        viewFactory.addSpacer(content, 8)
        content.addView(detailInput)
        viewFactory.addSpacer(content, 8)
        content.addView(createLabel(StringIds.reportPrivacy, 11.35f, tagName = "report_privacy"))
        viewFactory.addSpacer(content, 4)
        content.addView(statusText)

        // A height of 0 with weight 1 gives the scroll view whatever space remains after the
        // handle, the title and the actions, so the action buttons stay in view while the content
        // scrolls.
        addView(
            viewFactory.wrapInScrollView(content).apply {
                tag = "report_scroll"
                setBackgroundColor(Color.TRANSPARENT)
            },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f),
        )
        addView(
            viewFactory.createColumnLayout().apply {
                tag = "report_actions"
                setPadding(viewFactory.dp(16), viewFactory.dp(8), viewFactory.dp(16), viewFactory.dp(12))
                addView(refreshButton)
                addView(
                    viewFactory.createRowLayout().apply {
                        isBaselineAligned = false
                        addView(
                            closeButton,
                            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                                marginEnd = viewFactory.dp(12)
                            },
                        )
                        addView(
                            submitButton,
                            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f),
                        )
                    },
                )
            },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT),
        )
    }

    /**
     * Semibold labels are emphasized and all others are subdued, so exactly one of the two flags
     * is set.
     */
    private fun createLabel(stringResId: Int, fontSize: Float, semibold: Boolean = false, tagName: String): TextView =
        viewFactory.createTextView(context.getString(stringResId), fontSize, emphasized = semibold, subdued = !semibold).apply {
            tag = tagName
            includeFontPadding = false
            letterSpacing = 0f
        }

    /**
     * Single selection is enforced by renderState, which sets isChecked on every button from
     * model.reason, not by the ChipGroup. For example, if the model holds index 2 and the user
     * taps index 4 while locked, button 4 toggles on and is then reset to false because 2 is not
     * 4.
     */
    private fun selectReason(index: Int) {
        if (updating || !canInteract() || model.locked) {
            // The button has already toggled itself, so its checked state is put back to match the model.
            reasonButtons[index].isChecked = CommunityReportModel.REASONS.indexOf(model.reason) == index
            return
        }
        model.setReason(CommunityReportModel.REASONS[index])
        // requireNotNull throws if the model's state holds no value yet.
        renderState(requireNotNull(model.state.value))
    }

    private fun submitReport() {
        if (canInteract()) model.submit()
    }

    private fun requestRefresh() {
        if (canInteract()) model.refreshReceipt()
    }

    /**
     * detached is set before close() so that further taps while the sheet goes away are dropped,
     * and close runs at most once from here.
     */
    private fun closeSheet(close: () -> Unit) {
        if (!canInteract()) return
        detached = true
        close()
    }

    private fun styleActionButton(button: com.google.android.material.button.MaterialButton): com.google.android.material.button.MaterialButton =
        button.apply {
            textSize = 14.4f
            includeFontPadding = false
            letterSpacing = 0f
            setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
            insetTop = viewFactory.dp(4)
            insetBottom = viewFactory.dp(4)
        }

    private fun canInteract(): Boolean = !detached && interactionAllowed()

    /**
     * The flag is permanent, so re-attaching this view does not enable interaction again.
     */
    override fun onDetachedFromWindow() {
        detached = true
        super.onDetachedFromWindow()
    }

    /**
     * The width is fixed exactly and the height is unbounded, so the layout reports its full
     * natural height for that width. This also replaces any earlier measurement of this view.
     */
    fun measureHeight(width: Int): Int {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        )
        return measuredHeight
    }

    /**
     * renderState writes every view from model and state. Listeners that fire during it see
     * updating as true and leave the model alone.
     */
    fun renderState(state: CommunityReportModel.ReportState) {
        updating = true
        // The label switches to the close text once a submission is pending, running, or has a
        // receipt; otherwise it stays as cancel.
        closeButton.setText(if (model.pending || state.busy || state.receipt != null) StringIds.reportClose else android.R.string.cancel)

        // indexOf gives -1 when model.reason is not in REASONS, and then no button is checked.
        val selectedIndex = CommunityReportModel.REASONS.indexOf(model.reason)
        reasonButtons.forEachIndexed { index, button ->
            button.isChecked = index == selectedIndex
            button.isEnabled = !model.locked
            button.alpha = if (button.isEnabled) 1f else 0.6f
        }
        // The text is replaced only when it differs, so the user's own typing, which already
        // reached the model, does not reset the cursor. After a replacement the cursor moves to
        // the end.
        if (detailInput.text.toString() != model.detail) {
            detailInput.setText(model.detail)
            detailInput.setSelection(detailInput.length())
        }
        detailInput.isEnabled = !model.locked
        // Submit is enabled only when the state is not busy, not unavailable and has no receipt.
        // Once a receipt exists, submit is hidden and refresh is shown instead.
        submitButton.isEnabled = !state.busy && !state.unavailable && state.receipt == null
        submitButton.visibility = if (state.receipt == null) View.VISIBLE else View.GONE
        submitButton.alpha = if (submitButton.isEnabled) 1f else 0.5f
        // busy wins over pending, so a pending model that is also busy shows the submitting text.
        submitButton.setText(
            when {
                state.busy -> StringIds.reportSubmitting
                model.pending -> StringIds.reportSubmitPending
                else -> StringIds.reportSubmit
            },
        )
        refreshButton.visibility = if (state.receipt != null) View.VISIBLE else View.GONE
        refreshButton.isEnabled = !state.busy && !state.unavailable

        // Any problem takes precedence over the receipt. TARGET and RESTORED share one message,
        // and a receipt status other than removed or dismissed gets the generic received message.
        // With no problem and no receipt the result is null.
        val messageRes = when {
            state.problem == Problem.ACCOUNT -> StringIds.reportProblemAccount
            state.problem == Problem.TARGET || state.problem == Problem.RESTORED -> StringIds.reportProblemTarget
            state.problem == Problem.INVALID -> StringIds.reportProblemInvalid
            state.problem == Problem.UNKNOWN -> StringIds.reportProblemUnknown
            state.receipt?.status == "removed" -> StringIds.reportStatusRemoved
            state.receipt?.status == "dismissed" -> StringIds.reportStatusDismissed
            state.receipt != null -> StringIds.reportStatusReceived
            else -> null
        }
        // The message and error are joined with a newline, so problem ACCOUNT plus an error shows
        // two lines. With neither present the text is empty and the view is hidden.
        statusText.text = listOfNotNull(messageRes?.let(context::getString), state.error).joinToString("\n")
        statusText.visibility = if (statusText.text.isNotEmpty()) View.VISIBLE else View.GONE

        updating = false
    }
}
