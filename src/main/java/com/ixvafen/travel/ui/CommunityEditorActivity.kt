/*
 * Hosts the post editor screen, passing edits, photo picks and publishing from a
 * CommunityEditorLayout to CommunityPostViewModel. Every state emission rebuilds the layout's
 * DraftState from both the state and the view-model's getters. A posted result opens the detail
 * screen and ends this one. Both the layout's back action and the system back press go through one
 * discard dialog. `model` is assigned in initView and must exist before the picker callback or
 * observer runs.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.ixvafen.travel.R.string as StringIds

class CommunityEditorActivity : TravelPageActivity() {
    internal lateinit var model: CommunityPostViewModel
    internal lateinit var page: CommunityEditorLayout
    var dialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * Registered during construction, as activity-result launchers must be. Picks that arrive
     * while the model is busy are dropped.
     */
    val imagePicker: androidx.activity.result.ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
            if (model.isBusy()) return@registerForActivityResult
            // Keep read access to the picked documents beyond this session
            uris.forEach { uri ->
                runCatching {
                    // Each uri gets its own runCatching, so one failed grant doesn't stop the
                    // rest, and addPhotos still receives every uri.
                    contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
            model.addPhotos(uris)
        }

    override fun initView() {
        model = ViewModelProvider(this)[CommunityPostViewModel::class.java]
        page = CommunityEditorLayout(
            this,
            back = { requestDiscard() },
            change = { name, value ->
                if (name == "text") {
                    model.setDraftText(value)
                } else {
                    model.field(name, value)
                }
            },
            choose = {
                if (!model.isBusy()) {
                    imagePicker.launch(arrayOf("image/jpeg", "image/png"))
                }
            },
            remove = { model.removeUri(it) },
            publish = { model.save() }
        ).also { imPage ->
            imVBinding.root.removeAllViews()
            imVBinding.root.addView(imPage, LinearLayout.LayoutParams(-1, -1))
        }
        model.state.observe(this) { state ->
            state.posted?.let {
                // A posted result wins over rendering: the return skips bindState for an activity
                // that is finishing.
                CommunityDetailActivity.start(this@CommunityEditorActivity, it)
                finish()
                return@observe
            }
            page.bindState(
                CommunityEditorLayout.DraftState(
                    fields = listOf("title", "destination", "tags").associateWith(model::readDraftField) + ("text" to model.draftText()),
                    uris = model.selectedUris(),
                    locked = model.isBusy(),
                    busy = state.busy,
                    canPublish = model.isLoggedIn(),
                    pending = model.pendingPostId() != null,
                    message = state.message
                )
            )
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requestDiscard()
            }
        })
    }

    private fun requestDiscard() {
        // Repeated back presses reuse the dialog that is already showing instead of stacking new
        // ones.
        if (dialog?.isShowing == true) return
        dialog = androidx.appcompat.app.AlertDialog.Builder(this).setMessage(StringIds.discardPrompt).setNegativeButton(StringIds.cancel, null)
            .setPositiveButton(StringIds.discard) { _, _ -> finish() }.show()
    }

    override fun onDestroy() {
        // Dismissed here so the dialog doesn't outlive its window.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the image picker.
        model.showAccountRequired()
    }

    companion object {
        fun launch(context: Context) = context.startActivity(Intent(context, CommunityEditorActivity::class.java))
    }
}
