/*
 * Lets the user create a roadbook when no id extra is given, or edit an existing one, in a screen
 * built in code: a header with a back button, the editor form, and a save button docked below the
 * scrolling content. The form and button reflect the state published by RoadbookEditViewModel, and
 * user edits, cover picks, date ranges, saves and deletes all go back to that model. `model` must
 * be assigned in initView before anything touches it, and the roadbook is loaded only after the
 * state observer is attached. Once a save yields an id, the screen may open the detail page and
 * then closes.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.ixvafen.travel.R.string as StringIds

class RoadbookEditorActivity : TravelPageActivity() {
    /**
     * Read from the intent on every access; a missing extra becomes an empty string, and a blank
     * value means create mode throughout the class.
     */
    private val roadbookId: String
        get() = intent.getStringExtra(EXTRA_ROADBOOK_ID).orEmpty()
    internal lateinit var model: RoadbookEditViewModel

    /**
     * A cancelled pick (null) or a failed account check leaves the cover alone. The read grant is
     * made persistable so the URI stays readable after this pick; runCatching ignores a failure
     * there so the cover is still selected.
     */
    val pickImageLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri == null || !model.checkAccount()) return@registerForActivityResult
        runCatching { contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
        model.selectCover(uri.toString())
    }

    override fun initView() {
        model = ViewModelProvider(this)[RoadbookEditViewModel::class.java]
        imVBinding.header.removeAllViews()
        imVBinding.header.setPadding(ui.dp(16), 0, ui.dp(16), 0)
        imVBinding.header.addView(FrameLayout(this).apply {
            minimumHeight = ui.dp(48)
            addView(ui.createColumnLayout().apply {
                // The 48dp side padding keeps the centred title clear of the 48dp back button at
                // the start edge.
                addView(ui.createTextView(getString(if (roadbookId.isBlank()) StringIds.newRoadbookTitle else StringIds.editRoadbookTitle), 17.5f, bold = true).apply { tag = "editor_title"; gravity = Gravity.CENTER; includeFontPadding = false; minimumHeight = ui.dp(28); setPadding(ui.dp(48), 0, ui.dp(48), 0) })
                addView(ui.createTextView(getString(if (roadbookId.isBlank()) StringIds.newRoadbookSubtitle else StringIds.editRoadbookSubtitle), 12f, secondary = true).apply { gravity = Gravity.CENTER; includeFontPadding = false })
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            addView(ImageButton(context).apply {
                tag = "editor_back"; contentDescription = getString(StringIds.back); setImageResource(com.ixvafen.base.ui.R.drawable.np_ic_back); setColorFilter(ui.resolveColor(com.ixvafen.base.ui.R.color.tx_text_primary)); setBackgroundColor(Color.TRANSPARENT); setPadding(ui.dp(7), ui.dp(12), ui.dp(17), ui.dp(12)); setOnClickListener { leave() }
            }, FrameLayout.LayoutParams(ui.dp(48), ui.dp(48), Gravity.START or Gravity.TOP))
        })

        content.setPadding(ui.dp(16), ui.dp(13), ui.dp(16), ui.dp(16))
        (content.parent as? ScrollView)?.isVerticalScrollBarEnabled = false
        // Field edits go straight to model.field, and clearing the cover stores an empty string as
        // the cover value.
        val editorView = RoadbookEditorLayout(
            context = this,
            actions = RoadbookEditorLayout.Actions(
                onFieldChanged = model::field,
                onPickDate = { openDatePicker(it) },
                onPickCover = { pickImageLauncher.launch(arrayOf("image/jpeg", "image/png")) },
                onClearCover = { model.selectCover("") },
                onDeleteClick = { showDeleteDialog() },
            )
        )
        content.addView(editorView)
        val saveButton: MaterialButton = ui.createButton(
            label = getString(StringIds.save),
            primary = true,
            action = { saveRoadbook() },
        ).apply {
            tag = "editor_save"
            textSize = 15f
            minHeight = ui.dp(49)
            cornerRadius = ui.dp(16)
            typeface = Typeface.create("sans-serif", Typeface.BOLD)
            letterSpacing = 0.03f
        }
        // The dock is added to the root, not to the scroll content, so the save button stays in
        // view while the form scrolls. The layered background draws a 1dp outline strip at its top
        // edge as a divider over the surface colour.
        imVBinding.root.addView(ui.createPaddedColumn(16).apply {
            tag = "editor_save_dock"
            setBackgroundColor(ui.resolveColor(com.ixvafen.base.ui.R.color.tx_surface))
            setPadding(ui.dp(16), ui.dp(12), ui.dp(16), ui.dp(12))
            background = LayerDrawable(
                arrayOf(
                    ui.createRoundedBackground(com.ixvafen.base.ui.R.color.tx_surface, 0),
                    GradientDrawable().apply { setColor(ui.resolveColor(com.ixvafen.base.ui.R.color.tx_outline)) },
                )
            ).apply {
                setLayerHeight(1, ui.dp(1))
                setLayerGravity(1, Gravity.TOP)
            }
            addView(saveButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        model.state.observe(this) { state ->
            state.savedId?.let {
                if (!intent.getBooleanExtra(EXTRA_RETURN_TO_DETAIL, false) || roadbookId.isBlank() || roadbookId != state.savedId) {
                    RoadbookDetailActivity.launch(this, it)
                }
                finish()
                return@observe
            }
            // Fields lock while the account has changed, while loading, while a draft is pending,
            // or while an existing roadbook has not finished loading. A new roadbook shows one
            // member.
            editorView.bindState(
                values = model.buildFieldMap(),
                memberCount = if (roadbookId.isBlank()) 1 else model.memberCount,
                state = state,
                fieldsEnabled = !(state.accountChanged || state.loading || model.pendingDraft != null || (roadbookId.isNotBlank() && !model.isLoaded)),
                allowClear = model.pendingDraft != null,
                deleteVisible = roadbookId.isNotBlank(),
                coverUri = model.coverMediaId,
                coverPreviewUri = model.coverUri,
            )
            // A pending draft does not disable saving; it only switches the label to the draft
            // wording. A disabled button is dimmed to 0.55 alpha.
            saveButton.isEnabled = !state.accountChanged && !state.loading && (roadbookId.isBlank() || model.isLoaded)
            saveButton.alpha = if (saveButton.isEnabled) 1f else 0.55f
            saveButton.setText(when {
                state.loading -> StringIds.loading
                model.pendingDraft != null -> StringIds.saveDraft
                else -> StringIds.save
            })
        }

        // System back goes through leave so unsaved changes still prompt.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = leave()
        })
        // Runs after the observer is registered so the first state update is bound; a blank id is
        // passed on unchanged in create mode.
        model.loadRoadbook(roadbookId)
    }

    private fun saveRoadbook() {
        // The model gets a function that builds the upload body through this activity's
        // contentResolver.
        model.submit(roadbookId) { RoadbookCoverLoader.buildUploadBody(contentResolver, it) }
    }

    private fun showDeleteDialog() {
        // Cancel just closes the dialog; confirming asks the model to cancel the roadbook with the
        // current id.
        AlertDialog.Builder(this)
            .setMessage(StringIds.deleteConfirmMessage)
            .setNegativeButton(StringIds.cancel, null)
            .setPositiveButton(StringIds.deleteConfirm) { _, _ -> model.cancelRoadbook(roadbookId) }
            .show()
    }

    fun leave() {
        // The model only exists once initView has run
        if (this::model.isInitialized && model.isDirty && model.state.value?.accountChanged != true) {
            AlertDialog.Builder(this)
                .setMessage(StringIds.discardChangesMessage)
                .setNegativeButton(StringIds.cancel, null)
                .setPositiveButton(StringIds.discard) { _, _ -> finish() }
                .show()
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the account on every return to the screen; the result is ignored here, and any
        // change reaches the UI through the state observer.
        model.checkAccount()
    }

    /**
     * Only the "range" key opens a picker; any other key does nothing. Nothing opens while a draft
     * is pending or the model is loading.
     */
    fun openDatePicker(key: String) {
        if (!model.checkAccount()) return
        if (model.pendingDraft != null || model.state.value?.loading == true) return
        if (key == "range") {
            DateRangePicker.showStartDatePicker(
                context = this,
                values = model.buildFieldMap().toMutableMap(),
                rangeText = model.existingStartDate
            ) { start, end ->
                if (model.checkAccount() && model.pendingDraft == null && model.state.value?.loading != true) {
                    model.field("start_date", start)
                    model.field("end_date", end)
                    model.bumpRevision()
                }
            }
            return
        }
    }

    companion object {
        private const val EXTRA_ROADBOOK_ID = "roadbook_id"
        private const val EXTRA_RETURN_TO_DETAIL = "return_to_detail"

        /**
         * With the default empty id the editor opens in create mode.
         */
        fun start(context: Context, roadbookId: String = "", returnToDetail: Boolean = false) {
            context.startActivity(Intent(context, RoadbookEditorActivity::class.java)
                .putExtra(EXTRA_ROADBOOK_ID, roadbookId)
                .putExtra(EXTRA_RETURN_TO_DETAIL, returnToDetail))
        }
    }
}
