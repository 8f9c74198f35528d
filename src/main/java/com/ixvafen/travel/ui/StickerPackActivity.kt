/*
 * Shows one sticker pack whose id comes from the "sticker_pack_id" extra that launch sets.
 * StickerPackLayout renders the model state together with that id. Its toggle callback runs
 * handlePackTap, which applies the same rules as the library screen: claim a pack the user does
 * not own, otherwise add it to or remove it from the chat bar. Only the scroll position survives
 * recreation, and the state is refreshed on every resume.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.ixvafen.travel.R

/** Shows one sticker pack, including ownership and chat bar controls. */
class StickerPackActivity : TravelPageActivity() {

    private lateinit var model: StickerLibraryViewModel
    private lateinit var layout: StickerPackLayout
    private var scroll = 0

    override fun initData(savedInstanceState: Bundle?) {
        // With no saved bundle, scrolling starts at the top (0).
        scroll = savedInstanceState?.getInt("pack_scroll") ?: 0
    }

    override fun initView() {
        model = ViewModelProvider(this)[StickerLibraryViewModel::class.java]
        layout = StickerPackLayout(
            context = this,
            onBack = { finish() },
            onRefresh = { model.refresh() },
            onToggle = { handlePackTap() },
            onStickerTap = { StickerDialogHelper.showStickerPreviewDialog(this, it) }
        ).apply { restoreScroll(scroll) }
        imVBinding.root.removeAllViews()
        imVBinding.root.addView(layout, LinearLayout.LayoutParams(-1, -1))
        // Each render gets the pack id, so the layout can pick this pack out of the shared state.
        model.state.observe(this) { layout.render(it!!, getPackId()) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val c = ContextCompat.getColor(this, R.color.im_text_twelfth)
        window.statusBarColor = c; window.navigationBarColor = c
    }

    override fun onResume() {
        super.onResume()
        model.refresh()
    }

    override fun onSaveInstanceState(out: Bundle) {
        // The scroll position is written before the superclass call, so it is saved along with the
        // rest of the state.
        out.putInt("pack_scroll", layout.scrollPosition); super.onSaveInstanceState(out)
    }

    fun getPackId(): String {
        // Reads the intent extra on every call, and returns an empty string when the extra is
        // absent.
        return intent.getStringExtra("sticker_pack_id") ?: ""
    }

    // Claims an unowned pack; an owned one is added to or removed from the chat bar.
    fun handlePackTap() {
        val state = model.state.value ?: return
        // Taps are ignored while loading or while the state is stale.
        if (state.loading || state.needsRefresh) return
        val lib = state.library ?: return
        val pack = lib.catalog.find { it.id == getPackId() } ?: return
        // Empty packs, or packs with any invalid sticker key, are left unchanged.
        if (pack.stickers.isEmpty() || pack.stickers.any { !StickerValidator.isValid(it.key) }) return
        if (getPackId() !in lib.owned_ids) { model.claimPack(getPackId()); return }
        // With bar [a, b], tapping b gives [a], and tapping c gives [a, b, c].
        val bar = if (getPackId() in lib.chat_bar_ids) lib.chat_bar_ids.filter { it != getPackId() } else lib.chat_bar_ids + getPackId()
        model.updateChatBar(bar)
    }

    companion object {
        /**
         * Stores the pack id under the key that getPackId reads.
         */
        fun launch(c: Context, id: String) { c.startActivity(Intent(c, StickerPackActivity::class.java).putExtra("sticker_pack_id", id)) }
    }
}
