/*
 * Builds the roadbook form once in init from RoadbookForm.labels, then changes it only through
 * bindState. Text fields report each edit through Actions.onFieldChanged, keyed by field name. The
 * date row, the two cover buttons and the delete button each call their own Actions callback.
 * bindState writes the model's values back into the views. While it does, the binding flag mutes
 * the text watchers, so writing state back does not report a new change.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.ixvafen.base.ui.R

/**
 * The roadbook form: each field of RoadbookForm.labels with its label in order (the two dates as
 * one row that opens the range picker), the cover with pick and clear, the error of the last
 * check beside the field it names, and, for a saved roadbook, the cancel button.
 */
internal class RoadbookEditorLayout(
    context: Context,
    private val actions: Actions,
) : LinearLayout(context) {
    /**
     * Callbacks to the owner. onFieldChanged receives the RoadbookForm.labels key and the new
     * text; onPickDate is only ever called with "range", from the date row.
     */
    class Actions(
        val onFieldChanged: (String, String) -> Unit,
        val onPickDate: (String) -> Unit,
        val onPickCover: () -> Unit,
        val onClearCover: () -> Unit,
        val onDeleteClick: () -> Unit,
    )

    private val ui = LayoutFactory(context)
    /**
     * Inputs keyed by field name, kept in the order of RoadbookForm.labels. There is no entry for
     * start_date or end_date, so bindState never writes dates into an EditText.
     */
    private val inputs = LinkedHashMap<String, EditText>()
    /**
     * Label views kept by key so that bindState can rewrite the capacity label later.
     */
    private val labels = HashMap<String, TextView>()
    private val dateRow: MaterialButton
    private val cover = ImageView(context)
    private val pickCover: MaterialButton
    private val clearCover: MaterialButton
    private val errorView = ui.createTextView("", 14f).apply {
        tag = "editor_error"
        setTextColor(ui.resolveColor(R.color.tx_danger))
    }
    private val deleteButton: MaterialButton
    /**
     * True only while bindState is writing into the inputs; the text watchers check it and report
     * nothing then.
     */
    private var binding = false

    init {
        orientation = VERTICAL
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, ui.dp(160)))
        pickCover = ui.createButton("选择封面") { actions.onPickCover() }.apply { tag = "editor_cover_pick" }
        clearCover = ui.createButton("移除封面") { actions.onClearCover() }.apply { tag = "editor_cover_clear" }
        addView(ui.createRowLayout().apply {
            addView(pickCover, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(clearCover, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = ui.dp(8) })
        })
        dateRow = ui.createButton("") { actions.onPickDate("range") }.apply { tag = "editor_dates" }
        // end_date gets no row of its own. start_date's label becomes the shared date label and is
        // followed by the single dateRow button, which covers both dates.
        RoadbookForm.labels.forEach { (key, label) ->
            if (key == "end_date") return@forEach
            ui.addSpacer(this, 8)
            val labelView = ui.createTextView(if (key == "start_date") "出行日期" else label, 13f, secondary = true)
            labels[key] = labelView
            addView(labelView)
            if (key == "start_date") {
                addView(dateRow)
                return@forEach
            }
            val input = EditText(context).apply {
                tag = "field_$key"
                hint = label
                textSize = 15f
                background = ui.createFieldBackground(12)
                setPadding(ui.dp(12), ui.dp(10), ui.dp(12), ui.dp(10))
                // Budget fields take decimal numbers, capacity takes whole numbers and summary
                // takes multi-line text; every other key is plain text.
                inputType = when (key) {
                    "budget_min", "budget_max" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    "capacity" -> InputType.TYPE_CLASS_NUMBER
                    "summary" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    else -> InputType.TYPE_CLASS_TEXT
                }
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                    override fun afterTextChanged(s: Editable?) {
                        if (!binding) actions.onFieldChanged(key, s?.toString().orEmpty())
                    }
                })
            }
            inputs[key] = input
            addView(input)
        }
        ui.addSpacer(this, 8)
        addView(errorView)
        deleteButton = ui.createButton("取消路书") { actions.onDeleteClick() }.apply {
            tag = "editor_delete"
            setTextColor(ui.resolveColor(R.color.tx_danger))
        }
        addView(deleteButton)
    }

    fun bindState(
        values: Map<String, String>,
        memberCount: Int?,
        state: RoadbookEditViewModel.State,
        fieldsEnabled: Boolean,
        allowClear: Boolean,
        deleteVisible: Boolean,
        coverUri: String,
        coverPreviewUri: String,
    ) {
        binding = true
        // The finally block resets binding even if setText throws; otherwise every later user edit
        // would be dropped silently.
        try {
            inputs.forEach { (key, input) ->
                val value = values[key].orEmpty()
                // Only differing text is replaced, so echoing back the value the user just typed
                // leaves the cursor where it is.
                if (input.text.toString() != value) input.setText(value)
                input.isEnabled = fieldsEnabled
                // Only the field named by state.invalidField shows the error; every other field
                // has its error cleared.
                input.error = if (state.invalidField == key) state.error else null
            }
        } finally {
            binding = false
        }
        val start = values["start_date"].orEmpty()
        val end = values["end_date"].orEmpty()
        // With both dates blank the button shows a prompt. Otherwise the two values are joined by
        // a dash, so if only the start is set the side after the dash stays empty.
        dateRow.text = if (start.isBlank() && end.isBlank()) "选择出发和结束日期" else "$start — $end"
        dateRow.isEnabled = fieldsEnabled
        // With a member count of 3, the label is the capacity label followed by （已加入 3 人）; a null
        // count restores the plain label.
        labels["capacity"]?.text = memberCount?.let { "${RoadbookForm.labels["capacity"]}（已加入 $it 人）" } ?: RoadbookForm.labels["capacity"]
        RoadbookCoverLoader.loadCover(cover, coverUri, coverPreviewUri)
        pickCover.isEnabled = fieldsEnabled
        // Clear is enabled when the fields are editable or allowClear permits it, and only if
        // there is a saved cover or a preview to remove.
        clearCover.isEnabled = (fieldsEnabled || allowClear) && (coverUri.isNotBlank() || coverPreviewUri.isNotBlank())
        errorView.text = state.error.orEmpty()
        // A null or blank error hides the view entirely, so no empty gap is left.
        errorView.visibility = if (state.error.isNullOrBlank()) GONE else VISIBLE
        deleteButton.visibility = if (deleteVisible) VISIBLE else GONE
        // Even when the delete button is visible, it is enabled only if the fields are.
        deleteButton.isEnabled = fieldsEnabled
    }
}
