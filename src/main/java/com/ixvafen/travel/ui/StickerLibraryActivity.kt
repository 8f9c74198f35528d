/*
 * Hosts the sticker catalog screen. A StickerLibraryViewModel publishes state that
 * StickerLibraryLayout renders, and the layout's callbacks come back here to navigate, retry,
 * claim packs, or edit and reorder the chat bar. The selected tab and scroll position go into the
 * saved Bundle and are read in initData, and initView then hands them to the new layout. The model
 * is refreshed on every resume.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import java.util.Collections
import com.ixvafen.travel.R

/**
 * Displays the full sticker catalog and chat bar customization.
 */
class StickerLibraryActivity : TravelPageActivity() {

    private lateinit var model: StickerLibraryViewModel
    private lateinit var layout: StickerLibraryLayout
    private var tab = 0
    private var scroll = 0

    override fun initData(savedInstanceState: Bundle?) {
        // With no saved bundle, as on first launch, both tab and scroll start at 0.
        tab = savedInstanceState?.getInt("sticker_tab") ?: 0
        scroll = savedInstanceState?.getInt("sticker_scroll") ?: 0
    }

    override fun initView() {
        model = ViewModelProvider(this)[StickerLibraryViewModel::class.java]
        layout = StickerLibraryLayout(
            context = this,
            back = { finish() },
            retry = { model.refresh() },
            open = { packId -> StickerPackActivity.launch(this, packId) },
            action = ::changePack,
            move = ::movePack,
            records = { StickerRecordsActivity.start(this) },
        ).apply {
            // Restores the tab and position read in initData, so a recreated activity reopens
            // where the user left off.
            restoreSelection(tab, scroll)
        }
        // Clears the root before adding the layout at full size; -1 is MATCH_PARENT for both width
        // and height.
        imVBinding.root.removeAllViews()
        imVBinding.root.addView(layout, LinearLayout.LayoutParams(-1, -1))
        model.state.observe(this) { layout.render(it!!) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val c = ContextCompat.getColor(this, R.color.im_text_twelfth)
        window.statusBarColor = c; window.navigationBarColor = c
    }

    override fun onResume() {
        super.onResume()
        // Reloads state each time the screen becomes visible again, including when returning from
        // a pack or the records screen.
        model.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("sticker_tab", layout.selectedTab)
        outState.putInt("sticker_scroll", layout.scrollPosition)
        super.onSaveInstanceState(outState)
    }

    // Claims an unowned pack; an owned one is added to or removed from the chat bar.
    private fun changePack(id: String) {
        val state = model.state.value ?: return
        // Taps are ignored while a load is running or the state needs a refresh, so no change is
        // based on data about to be replaced.
        if (state.loading || state.needsRefresh) return
        val lib = state.library ?: return
        val pack = lib.catalog.find { it.id == id } ?: return
        // A pack with no stickers, or with any sticker key that StickerValidator rejects, is
        // neither claimed nor toggled.
        if (pack.stickers.isEmpty() || pack.stickers.any { !StickerValidator.isValid(it.key) }) return
        if (id !in lib.owned_ids) { model.claimPack(id); return }
        // With bar [a, b], tapping b gives [a], and tapping c appends it to give [a, b, c].
        val bar = if (id in lib.chat_bar_ids) lib.chat_bar_ids.filter { it != id } else lib.chat_bar_ids + id
        model.updateChatBar(bar)
    }

    private fun movePack(id: String, direction: Int) {
        val state = model.state.value ?: return
        // Only moves of exactly one step up (-1) or down (+1) are accepted.
        if (state.loading || state.needsRefresh || direction !in arrayOf(-1, 1)) return
        val lib = state.library ?: return
        val bar = lib.chat_bar_ids?.toMutableList() ?: return
        val index = bar.indexOf(id)
        val next = index + direction
        // An id that is not on the bar gives index -1. A move past either end also stops here:
        // with bar [a, b, c], moving c by +1 gives next = 3, which is outside the indices.
        if (index !in bar.indices || next !in bar.indices) return
        // Swaps the pack with its neighbour. With [a, b, c], moving b by -1 gives [b, a, c].
        Collections.swap(bar, index, next)
        model.updateChatBar(bar)
    }

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, StickerLibraryActivity::class.java))
        }
    }
}
