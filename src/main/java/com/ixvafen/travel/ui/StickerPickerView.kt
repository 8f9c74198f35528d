/*
 * A vertical panel that lists the chat bar's sticker packs as a horizontal row of pack buttons and
 * shows the selected pack's stickers in rows of four. Tapping a sticker opens a preview, and
 * confirming it passes the sticker key to choose. The signed-in uid is captured at construction
 * and compared with the current uid before loading, rendering and sending; on a mismatch the
 * content is replaced by an account-changed notice. While the view is attached it observes the
 * shared view model's state and redraws on every change, and it triggers a refresh on attach and
 * on each ON_RESUME.
 */
package com.ixvafen.travel.ui

import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.app.AppCompatActivity as BaseActivity
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.ui.R
import com.ixvafen.travel.data.StickerModels

class StickerPickerView(
    private val activity: BaseActivity,
    private val choose: (String) -> Unit,
) : LinearLayout(activity) {
    private val uid = KbxxConfig.getInstance().uid ?: ""
    /**
     * The fixed key scopes this view model to the activity's ViewModelStore, so every picker in
     * the same activity shares one instance and its state.
     */
    private val model = ViewModelProvider(activity).get("chatStickerLibrary", StickerLibraryViewModel::class.java)
    private val uiFactory = LayoutFactory(activity)
    private val packRow = uiFactory.createPaddedColumn(8)
    /**
     * Kept across redraws so the chosen pack survives refreshes; renderContent resets it when the
     * pack is no longer listed.
     */
    private var selectedPackId = ""

    private val stateObserver = Observer<StickerLibraryViewModel.State> { renderContent() }
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            loadData()
        }
    }

    init {
        orientation = VERTICAL
        setBackgroundColor(uiFactory.resolveColor(R.color.tx_background))
        addView(uiFactory.wrapInScrollView(packRow), LayoutParams(-1, -1))
    }

    private fun loadData() {
        // A blank captured uid never refreshes; renderContent then falls into the account-changed
        // notice.
        if ((uid.isNotBlank()) && (uid == (KbxxConfig.getInstance().uid ?: ""))) {
            model.refresh()
        } else {
            renderContent()
        }
    }

    private fun renderContent() {
        packRow.removeAllViews()
        if (uid.isNotBlank() && (uid == (KbxxConfig.getInstance().uid ?: ""))) {
            // Nothing is drawn until the view model has posted a first state.
            val state = model.state.value ?: return
            if (state.loading) {
                packRow.addView(uiFactory.createTextView("正在读取贴纸…", 13f, centered = true))
            }
            // The error is shown above whatever library content still exists, and retry goes
            // through loadData so the account is checked again.
            state.error?.let { uiFactory.addErrorWithRetry(packRow, it, ::reloadPage) }
            val library = state.library ?: return
            // Packs follow the chat bar order, and ids missing from the catalog are dropped; for
            // example ids [b, x, a] with catalog [a, b] give [b, a].
            val packs = library.chat_bar_ids.mapNotNull { id -> library.catalog.firstOrNull { it.id == id } }
            // The empty prompt is held back while loading so it does not appear under the loading
            // text.
            if (packs.isEmpty() && !state.loading) {
                packRow.addView(uiFactory.createTextView("聊天栏还没有贴纸", 16f, true))
                packRow.addView(uiFactory.createButton("去添加") { openStickerLibrary() })
                return
            }
            // Falls back to the first pack, or to an empty id when there are no packs.
            if (packs.none { it.id == selectedPackId }) selectedPackId = packs.firstOrNull()?.id ?: ""
            packRow.addView(HorizontalScrollView(activity).apply {
                isHorizontalScrollBarEnabled = false
                addView(uiFactory.createRowLayout().apply {
                    packs.forEach { pack -> addView(uiFactory.createButton(pack.name, pack.id == selectedPackId) { selectPack(pack) }) }
                })
            })
            val pack = packs.firstOrNull { it.id == selectedPackId } ?: return
            // Ten stickers give rows of 4, 4 and 2; each image has width 0 and weight 1, so the
            // two in the last row each take half the row.
            pack.stickers.chunked(4).forEach { group ->
                packRow.addView(uiFactory.createRowLayout().apply {
                    group.forEach { sticker ->
                        addView(ImageView(activity).apply {
                            setImageDrawable(StickerValidator.drawable(sticker.key)); contentDescription = "预览${sticker.label}"; isFocusable = true
                            // A disabled image ignores clicks, so invalid keys and stale state
                            // cannot open a preview.
                            isEnabled = StickerValidator.isValid(sticker.key) && !state.needsRefresh
                            setOnClickListener { onStickerClick(sticker, it) }
                        }, LinearLayout.LayoutParams(0, uiFactory.dp(84), 1f))
                    }
                })
            }
        } else {
            packRow.addView(uiFactory.createTextView("账号已变化，请重新打开聊天", 14f, centered = true))
        }
    }

    private fun selectPack(pack: StickerModels.Pack) {
        selectedPackId = pack.id
        renderContent()
    }

    private fun onStickerClick(sticker: StickerModels.Sticker, view: android.view.View) {
        // choose is reached only from the preview's send action, never from the tap itself.
        StickerDialogHelper.showStickerPreviewDialog(activity, sticker.key) { sendSticker(sticker) }
    }

    // Only hand the sticker over while the signed-in account is still the one the picker was opened with.
    private fun sendSticker(sticker: StickerModels.Sticker) {
        if (uid == (KbxxConfig.getInstance().uid ?: "")) {
            choose.invoke(sticker.key)
        }
    }

    private fun reloadPage() {
        loadData()
    }

    private fun openStickerLibrary() {
        StickerLibraryActivity.launch(activity)
    }

    /**
     * The activity is the lifecycle owner; if it is already resumed, addObserver replays
     * ON_RESUME, so loadData can run twice here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        model.state.observe(activity, stateObserver)
        activity.lifecycle.addObserver(lifecycleObserver)
        loadData()
    }

    override fun onDetachedFromWindow() {
        // Both observers are removed so a detached picker stops redrawing and refreshing.
        model.state.removeObserver(stateObserver)
        activity.lifecycle.removeObserver(lifecycleObserver)
        super.onDetachedFromWindow()
    }
}
