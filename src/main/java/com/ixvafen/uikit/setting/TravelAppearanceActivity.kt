/*
 * Edits a travel appearance draft (mode, glass, floating), a conversation-groups draft, a top-card
 * draft and a pending font scale, previews them live, and stores them only on save. initData loads
 * the stored values and then overlays any values from a saved instance state, so a recreated
 * activity keeps unsaved edits. Each UI callback is gated by canInteract, replaces one immutable
 * draft with a copy and rebinds or refreshes the surface. Group and card editing send the draft to
 * a child activity as a Bundle and read it back in onActivityResult. Saving checks the card, asks
 * for confirmation only when the font scale differs, then persists through PreferenceRestorer.
 */
package com.ixvafen.uikit.setting

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import app.travel.shell.AppearanceDraft
import app.travel.shell.TravelConversationGroups
import com.ixvafen.base.config.KbxxConstants
import com.ixvafen.base.ui.base.KbxxBaseActivity
import com.ixvafen.base.ui.components.AlertDialog
import com.ixvafen.kongbai.R
import com.ixvafen.kongbai.databinding.ActTravelAppearanceBinding
import com.ixvafen.travel.ui.StatusBarHelper
import com.ixvafen.uikit.shell.TravelTopCard
import kotlin.math.abs
import com.ixvafen.base.ui.R as BaseR

internal class TravelAppearanceActivity :
    KbxxBaseActivity<ActTravelAppearanceBinding>() {
    /**
     * Assigned only in initView, which is why onDestroy checks isInitialized before releasing the
     * preview.
     */
    private lateinit var surface: TravelAppearanceLayout
    private lateinit var draft: AppearanceDraft
    private lateinit var groupDraft: TravelConversationGroups
    private lateinit var cardDraft: TravelTopCard
    /**
     * The pending confirmation dialog, or null. While it is showing, canInteract returns false,
     * which blocks every edit.
     */
    private var dialog: AlertDialog? = null
    /**
     * True only while applySettings runs; it blocks a second save, further edits and incoming
     * child results.
     */
    private var saving = false
    /**
     * Set in onSaveInstanceState and cleared in onResume. While it is set, isStateSafe returns
     * false, so no change can slip in after the state was captured.
     */
    private var stateSaved = false
    private var savedScroll = 0
    /**
     * Pending scale, held apart from the global value in KbxxConstants until a confirmed save
     * writes it.
     */
    private var saveFontScale = 1f

    override fun getViewBinding(): ActTravelAppearanceBinding =
        ActTravelAppearanceBinding.inflate(layoutInflater)

    override fun initData(savedInstanceState: Bundle?) {
        savedScroll = savedInstanceState?.getInt(SCROLL) ?: 0
        // The stored draft supplies the default for any key missing from the saved bundle.
        draft = AppearanceDraft.load(this)
        if (savedInstanceState != null) {
            draft = AppearanceDraft(
                savedInstanceState.getString(MODE, draft.mode),
                savedInstanceState.getBoolean(GLASS, draft.glass),
                savedInstanceState.getBoolean(FLOATING, draft.floating)
            )
        }
        // Fallback order is the saved value, then the current global scale. NaN, infinity, 0f or a
        // negative value becomes 1f.
        saveFontScale = (savedInstanceState?.getFloat(FONT, KbxxConstants.getFontScale())
            ?: KbxxConstants.getFontScale())
            .takeIf { it.isFinite() && it > 0f } ?: 1f
        var groups = TravelConversationGroups.load(this)
        var topCard = TravelTopCard.load(this)
        if (savedInstanceState != null) {
            // The loaded values are passed as the base for decoding, and they are kept whole when
            // no bundle was saved.
            groups = savedInstanceState.getBundle(GROUP_DRAFT)
                ?.let { SettingsBundleCodec.orderFromBundle(it, groups) }
                ?: groups
            topCard = savedInstanceState.getBundle(CARD_DRAFT)
                ?.let { SettingsBundleCodec.fromBundle(it, topCard) }
                ?: topCard
        }
        groupDraft = groups
        cardDraft = topCard
    }

    override fun initView() {
        StatusBarHelper.applyWindowStyle(this)
        // One colour is used for both the root background and the status bar so the two match.
        val pageColor = ContextCompat.getColor(this, R.color.tx_settings_hub_background)
        imVBinding.root.setBackgroundColor(pageColor)
        window.statusBarColor = pageColor
        // The first child of the root is swapped for a custom header. Its back action closes the
        // screen without saving, and its save action calls saveDraft.
        imVBinding.root.removeViewAt(0)
        imVBinding.root.addView(
            TravelAppearanceLayout.createHeader(
                this,
                ::finishActivity,
                ::saveDraft
            ),
            0
        )
        // editGroups and editCard are wired to both the top-level controls and the message
        // section, so both entry points open the same editors.
        surface = TravelAppearanceLayout(
            context = this,
            actions = TravelAppearanceLayout.Actions(
                preset = ::setModeByIndex,
                mode = ::setMode,
                glass = ::setGlass,
                floating = ::setFloating,
                font = ::openFontSizeSettings,
                groups = ::editGroups,
                topCard = ::editCard,
                fontScale = ::setFontScale,
                messages = TravelMessageAppearanceLayout.Actions(
                    groupsEnabled = ::setGroupsFlag,
                    editOrder = ::editGroups,
                    cardEnabled = ::setCardEnabled,
                    cardType = ::setCardType,
                    details = ::editCard,
                    title = ::setCardTitle,
                    message = ::setCardMessage
                )
            )
        )
        // Clears left, top and right padding while keeping the bottom padding.
        imVBinding.appearanceContent.setPadding(0, 0, 0, imVBinding.appearanceContent.paddingBottom)
        imVBinding.appearanceContent.addView(surface)
        // The scale, the draft and the group/card preview all come from state resolved in
        // initData. Scroll restoring is posted so it runs after the content is added, and it only
        // applies when the parent is a NestedScrollView.
        surface.setFontScale(saveFontScale)
        surface.bindDraft(draft)
        refreshPreview()
        (imVBinding.appearanceContent.parent as? View)
            ?.post(::scrollToSavedPosition)
    }

    /**
     * A preset replaces the whole draft, discarding any individual mode, glass or floating choice
     * made before.
     */
    private fun setModeByIndex(index: Int) {
        if (canInteract()) {
            draft = AppearanceDraft.fromPresetIndex(index)
            surface.bindDraft(draft)
        }
    }

    /**
     * Nothing is persisted here; only the in-memory draft and the surface change.
     */
    private fun setMode(id: String) {
        if (canInteract()) {
            draft = draft.copy(mode = id)
            surface.bindDraft(draft)
        }
    }

    private fun setGlass(value: Boolean) {
        if (canInteract()) {
            draft = draft.copy(glass = value)
            surface.bindDraft(draft)
        }
    }

    private fun setFloating(value: Boolean) {
        if (canInteract()) {
            draft = draft.copy(floating = value)
            surface.bindDraft(draft)
        }
    }

    private fun openFontSizeSettings() {
        if (canInteract()) {
            startActivity(Intent(this, KbxxSetFontSizeActivity::class.java))
        }
    }

    /**
     * groupDraft travels under EXTRA_BUNDLE, and the edited copy comes back under the same key in
     * onActivityResult with REQUEST_GROUPS.
     */
    private fun editGroups() {
        if (canInteract()) {
            val intent = Intent(this, TravelConversationSettingsActivity::class.java)
                .putExtra(
                    EXTRA_BUNDLE,
                    SettingsBundleCodec.orderToBundle(groupDraft)
                )
            startActivityForResult(intent, REQUEST_GROUPS)
        }
    }

    private fun editCard() {
        if (canInteract()) {
            val intent = Intent(this, TravelTopCardSettingsActivity::class.java)
                .putExtra(
                    EXTRA_BUNDLE,
                    SettingsBundleCodec.toBundle(cardDraft)
                )
            startActivityForResult(intent, REQUEST_CARD)
        }
    }

    /**
     * Only the preview and the pending value change, and KbxxConstants stays untouched until a
     * confirmed save.
     */
    private fun setFontScale(value: Float) {
        if (canInteract()) {
            saveFontScale = value
            surface.setFontScale(value)
        }
    }

    /**
     * The message-section handlers update the group or card draft and call refreshPreview rather
     * than bindDraft.
     */
    private fun setGroupsFlag(value: Boolean) {
        if (canInteract()) {
            groupDraft = groupDraft.copy(enabled = value)
            refreshPreview()
        }
    }

    private fun setCardEnabled(value: Boolean) {
        if (canInteract()) {
            cardDraft = cardDraft.copy(enabled = value)
            refreshPreview()
        }
    }

    private fun setCardTitle(value: String) {
        if (canInteract()) {
            cardDraft = cardDraft.copy(title = value)
            refreshPreview()
        }
    }

    private fun setCardType(value: String) {
        if (canInteract()) {
            cardDraft = cardDraft.copy(type = value)
            refreshPreview()
        }
    }

    private fun setCardMessage(value: String) {
        if (canInteract()) {
            cardDraft = cardDraft.copy(message = value)
            refreshPreview()
        }
    }

    private fun saveDraft() {
        if (!canInteract()) return
        // Values are captured before any dialog, so the positive button applies exactly what was
        // on screen when save was pressed.
        val nextDraft = draft
        val nextScale = saveFontScale
        val nextGroups = groupDraft
        val nextCard = cardDraft
        // An invalid card aborts the whole save, and no part of any draft is persisted.
        if (!nextCard.isValid) {
            showToast(R.string.tx_card_text_required)
            return
        }
        // Uses a tolerance of 0.0001. For example, 1.0 against a global 1.00005 counts as
        // unchanged, so the save runs with no dialog and no recreate.
        val fontChanged = abs(nextScale - KbxxConstants.getFontScale()) >= 0.0001f
        if (!fontChanged) {
            applySettings(nextDraft, nextGroups, nextCard, false, nextScale)
            return
        }
        // A font scale change recreates the activity, so ask for confirmation first.
        lateinit var confirmDialog: AlertDialog
        // The local is declared before it is assigned so its listeners can compare it by identity
        // with the tracked dialog.
        confirmDialog = AlertDialog.Builder(this)
            .setTitle(getString(BaseR.string.str_base_tips))
            .setMessage(
                getString(
                    R.string.dark_save_tips,
                    getString(BaseR.string.app_name)
                )
            )
            .setNegativeButton(getString(BaseR.string.cancel)) { _, _ ->
                if (dialog === confirmDialog) dialog = null
            }
            .setPositiveButton(getString(BaseR.string.sure)) { _, _ ->
                if (dialog === confirmDialog && confirmDialog.isShowing && isStateSafe()) {
                    // Acts only if this dialog is still the tracked one, is showing, and the
                    // activity is resumed with no state saved. The field is cleared before
                    // applying.
                    dialog = null
                    applySettings(nextDraft, nextGroups, nextCard, true, nextScale)
                }
            }
            .create()
        dialog = confirmDialog
        // Any kind of dismissal releases the reference, but only if it still points to this
        // dialog, so canInteract unblocks.
        confirmDialog.setOnDismissListener {
            if (dialog === confirmDialog) dialog = null
        }
        confirmDialog.setBlurParams(1f, true, true)
        confirmDialog.setCanceledOnTouchOutside(true)
        confirmDialog.show()
        // The buttons are recoloured after show(): the positive one with the primary colour, the
        // negative one with the secondary.
        listOf(
            DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_POSITIVE
        ).forEach { which ->
            (confirmDialog.getButton(which) as TextView).setTextColor(
                ContextCompat.getColor(
                    this,
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        R.color.tx_primary
                    } else {
                        R.color.tx_text_secondary
                    }
                )
            )
        }
    }

    private fun applySettings(
        nextDraft: AppearanceDraft,
        nextGroups: TravelConversationGroups,
        nextCard: TravelTopCard,
        fontChanged: Boolean,
        nextScale: Float
    ) {
        // Refuses to run in an unsafe lifecycle state or while another save is in progress.
        if (!isStateSafe() || saving) return
        saving = true
        // On failure the flag is reset and a toast is shown, and the global font scale is left
        // unchanged.
        if (!PreferenceRestorer.applyChanges(this, nextDraft, nextGroups, nextCard)) {
            saving = false
            showToast(R.string.tx_appearance_save_failed)
            return
        }
        if (fontChanged) {
            // The new scale is written globally before recreating, and the drafts carry over
            // through onSaveInstanceState.
            KbxxConstants.setFontScale(nextScale)
            recreate()
        }
        saving = false
        showToast("\u5df2\u4fdd\u5b58\u65c5\u884c\u98ce\u683c")
    }

    override fun onDestroy() {
        // Dismissing the dialog here means no dialog outlives the activity.
        dismissDialog()
        if (::surface.isInitialized) {
            surface.releasePreview()
        }
        super.onDestroy()
    }

    override fun onPause() {
        // Pausing drops the confirmation, so a font change must be confirmed within one resumed
        // session.
        dismissDialog()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Set first so isStateSafe rejects any change after this snapshot until onResume.
        stateSaved = true
        // Saves the parent's scrollY if the parent is a View, otherwise 0.
        outState.putInt(
            SCROLL,
            imVBinding.appearanceContent.parent
                .takeIf { it is View }
                ?.let { (it as View).scrollY }
                ?: 0
        )
        outState.putString(MODE, draft.mode)
        outState.putBoolean(GLASS, draft.glass)
        outState.putBoolean(FLOATING, draft.floating)
        outState.putFloat(FONT, saveFontScale)
        // Uses the same codec as the child editors, so initData can decode these bundles the same
        // way.
        outState.putBundle(
            GROUP_DRAFT,
            SettingsBundleCodec.orderToBundle(groupDraft)
        )
        outState.putBundle(CARD_DRAFT, SettingsBundleCodec.toBundle(cardDraft))
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Cleared after super.onResume so edits become possible again once the activity is
        // resumed.
        stateSaved = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores results while finishing, destroyed or saving, as well as cancelled results,
        // results without data, and (next line) results without the bundle.
        if (isFinishing || isDestroyed || saving || resultCode != RESULT_OK || data == null) return
        val bundle = data.getBundleExtra(EXTRA_BUNDLE) ?: return
        when (requestCode) {
            REQUEST_GROUPS -> {
                // The current draft is the decoding base, so any field missing from the returned
                // bundle keeps its current value.
                groupDraft = SettingsBundleCodec.orderFromBundle(bundle, groupDraft)
                refreshPreview()
            }

            REQUEST_CARD -> {
                cardDraft = SettingsBundleCodec.fromBundle(bundle, cardDraft)
                refreshPreview()
            }
        }
    }

    private fun refreshPreview() {
        // Both drafts are passed together because one preview shows the groups and the card.
        surface.updateGroups(groupDraft, cardDraft)
    }

    private fun scrollToSavedPosition() {
        (imVBinding.appearanceContent.parent as? NestedScrollView)
            ?.scrollTo(0, savedScroll)
    }

    private fun canInteract(): Boolean =
        isStateSafe() && !saving && dialog?.isShowing != true

    private fun dismissDialog() {
        // The field is cleared before dismiss(), so the dismiss listener finds dialog !==
        // confirmDialog and does nothing more.
        dialog.also { dialog = null }?.dismiss()
    }

    /**
     * Requires RESUMED, so a started but paused activity rejects edits and saves.
     */
    private fun isStateSafe(): Boolean =
        !isFinishing && !isDestroyed &&
            !stateSaved &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    private fun finishActivity() {
        finish()
    }

    private companion object {
        /**
         * These request codes tell the two editors' results apart. The other constants are
         * instance-state keys, except EXTRA_BUNDLE, which both editors' intents share.
         */
        const val REQUEST_GROUPS = 921
        const val REQUEST_CARD = 922
        const val EXTRA_BUNDLE = "travel_message_editor_draft"
        const val SCROLL = "scrollY"
        const val MODE = "mode"
        const val GLASS = "glass"
        const val FLOATING = "floating"
        const val FONT = "font"
        const val GROUP_DRAFT = "groups"
        const val CARD_DRAFT = "card"
    }
}
