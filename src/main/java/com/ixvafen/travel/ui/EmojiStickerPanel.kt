/*
 * Builds a panel with a 48dp tab row above a frame host that shows either the supplied emoji view
 * or a sticker picker, plus a third button that opens the sticker library. The local select
 * function records the active tab, swaps the host's single child and rebuilds the tab row, so the
 * button state follows the selection. The choose callback goes straight to StickerPickerView.
 */
package com.ixvafen.travel.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity as BaseActivity

object EmojiStickerPanel {
    fun createPanel(activity: BaseActivity, emoji: View, height: Int, choose: (Any?) -> Unit): View {
        val ui = LayoutFactory(activity)
        val content = ui.createPaddedColumn()
        val tabs = ui.createRowLayout()
        val host = FrameLayout(activity)
        val stickers = StickerPickerView(activity, choose)
        var useStickers = false
        content.addView(tabs, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(48)))
        // The host gets the given height minus the tab row, but never less than 100dp; with a
        // height of 120dp it gets 100dp rather than 72dp, so the panel then exceeds the requested
        // height.
        content.addView(host, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (height - ui.dp(48)).coerceAtLeast(ui.dp(100))))
        host.addView(emoji, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Index 1 shows stickers and any other index shows the emoji view; clearing the host first
        // keeps it to one child, and passing ::select lets the rebuilt buttons call back here.
        fun select(index: Int) {
            useStickers = index == 1
            host.removeAllViews()
            host.addView(if (useStickers) stickers else emoji, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            populateTabs(tabs, ui, useStickers, ::select, activity)
        }
        populateTabs(tabs, ui, useStickers, ::select, activity)
        return content
    }

    private fun populateTabs(tabs: LinearLayout, ui: LayoutFactory, useStickers: Boolean, select: (Int) -> Unit, activity: BaseActivity) {
        tabs.removeAllViews()
        // The flag given to createButton is true only for the tab whose index matches the current
        // view, and equal weights split the row among the three buttons.
        listOf("表情", "贴纸").forEachIndexed { index, label ->
            tabs.addView(ui.createButton(label, useStickers == (index == 1)) { select(index) }.apply { textSize = 13f }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        tabs.addView(ui.createButton("管理") { openLibrary(activity) }.apply { textSize = 13f }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
    }

    private fun openLibrary(activity: BaseActivity) {
        StickerLibraryActivity.launch(activity)
    }
}
