/*
 * Shows one sticker pack from StickerLibraryViewModel state. init builds the fixed top bar and a
 * scroll view; each render call empties the scroll body and rebuilds it from the state and the
 * pack id. The toggle button's label and enabled state depend on three checks: whether every
 * sticker key is valid, whether the pack is owned, and whether it is on the chat bar. A position
 * read from scrollPosition can be handed back through restoreScroll and is applied once, after the
 * next render.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.view.Gravity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixvafen.base.ui.R
import com.ixvafen.travel.ui.StickerLibraryViewModel.State as StickerState
import com.ixvafen.travel.R.drawable as DrawableIds
import com.ixvafen.travel.R.string as StringIds

/**
 * One sticker pack: a bar with back and refresh, the pack's name, description and count, the
 * claim / chat-bar button, and its stickers four to a row; a tap on a sticker previews it.
 */
internal class StickerPackLayout(
    context: Context,
    private val onBack: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onToggle: () -> Unit,
    private val onStickerTap: (String) -> Unit,
) : LinearLayout(context) {
    private val ui = LayoutFactory(context)
    private val body = ui.createPaddedColumn(16)
    private val scroll = ui.createScrollView(body)
    /**
     * Scroll position waiting for the next render; 0 means nothing is pending.
     */
    private var pendingScroll = 0

    val scrollPosition: Int
        get() = scroll.scrollY

    init {
        orientation = VERTICAL
        setBackgroundColor(ui.resolveColor(R.color.tx_background))
        addView(ui.createRowLayout().apply {
            addView(iconButton(DrawableIds.iconBack, StringIds.back, "sticker_pack_back", onBack))
            addView(ui.createTextView(context.getString(StringIds.packCategory), 17f, bold = true, centered = true),
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(iconButton(DrawableIds.iconRefresh, StringIds.refresh, "sticker_pack_refresh", onRefresh))
        })
        // Height 0 with weight 1 gives the scroll view all the space below the bar.
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun restoreScroll(position: Int) {
        pendingScroll = position
    }

    fun render(state: StickerState, packId: String) {
        // Every render starts from an empty body, so repeated renders do not stack content.
        body.removeAllViews()
        val library = state.library
        // A null library, or an id that is not in the catalog, leaves pack null.
        val pack = library?.catalog?.firstOrNull { it.id == packId }
        if (state.loading) body.addView(ui.createTextView(context.getString(StringIds.loading), 14f, secondary = true))
        state.error?.let { error ->
            body.addView(ui.createTextView(error, 14f, secondary = true).apply { tag = "sticker_pack_error" })
            body.addView(ui.createButton(context.getString(StringIds.retry), action = onRefresh).apply { tag = "sticker_pack_retry" })
        }
        if (pack == null) {
            // Without a pack, the unavailable text appears only when nothing is loading and no
            // error is shown, so only one message describes the empty state.
            if (!state.loading && state.error == null) body.addView(ui.createTextView(context.getString(StringIds.packUnavailable), 15f))
            return
        }
        body.addView(ui.createTextView(pack.name, 20f, bold = true).apply { tag = "sticker_pack_name" })
        if (pack.description.isNotBlank()) body.addView(ui.createTextView(context.getString(StringIds.packDescription, pack.description), 14f, secondary = true))
        body.addView(ui.createTextView(context.getString(StringIds.stickerCount, pack.stickers.size), 13f, secondary = true))
        ui.addSpacer(body)
        // library cannot be null here, since pack could only have been found in its catalog.
        val owned = pack.id in library.owned_ids
        val mounted = pack.id in library.chat_bar_ids
        // An empty pack counts as not ready, so it can never be claimed or mounted.
        val ready = pack.stickers.isNotEmpty() && pack.stickers.all { StickerValidator.isStickerReady(it.key) }
        // The checks apply in order: not ready wins, then not owned, then mounted versus merely
        // owned. A ready, owned, mounted pack therefore shows packMounted; a ready pack that is
        // not owned shows packGet whatever its mounted state.
        val label = when {
            !ready -> StringIds.packUnavailable
            !owned -> StringIds.packGet
            mounted -> StringIds.packMounted
            else -> StringIds.packOwned
        }
        body.addView(ui.createButton(context.getString(label), primary = !mounted, action = onToggle).apply {
            tag = "sticker_pack_toggle"
            // The button is also disabled while loading, or while the state asks for a refresh.
            isEnabled = ready && !state.loading && !state.needsRefresh
        })
        ui.addSpacer(body)
        // Stickers are laid out four to a row; ten stickers give rows of 4, 4 and 2.
        pack.stickers.chunked(4).forEach { rowStickers ->
            body.addView(ui.createRowLayout().apply {
                rowStickers.forEach { sticker ->
                    addView(ImageView(context).apply {
                        tag = "sticker_${sticker.key}"
                        contentDescription = sticker.label.ifBlank { StickerValidator.displayName(sticker.key) }
                        setImageDrawable(StickerValidator.drawable(sticker.key))
                        setPadding(ui.dp(8), ui.dp(8), ui.dp(8), ui.dp(8))
                        setOnClickListener { onStickerTap(sticker.key) }
                    }, LayoutParams(0, ui.dp(72), 1f))
                }
                // The short last row is padded with empty weighted views so its stickers keep the
                // width of a full row; a row of 2 gets 2 blanks.
                repeat(4 - rowStickers.size) { addView(ImageView(context), LayoutParams(0, ui.dp(72), 1f)) }
            })
        }
        // The pending position is consumed once. The scroll is posted so that it runs after the
        // rebuilt body has been laid out.
        if (pendingScroll > 0) {
            val target = pendingScroll
            pendingScroll = 0
            scroll.post { scroll.scrollTo(0, target) }
        }
    }

    private fun iconButton(icon: Int, description: Int, tagValue: String, click: () -> Unit) = ImageButton(context).apply {
        tag = tagValue
        setImageResource(icon)
        contentDescription = context.getString(description)
        // Colour 0 is fully transparent, which removes the button's background.
        setBackgroundColor(0)
        setOnClickListener { click() }
        layoutParams = LayoutParams(ui.dp(48), ui.dp(48)).apply { gravity = Gravity.CENTER_VERTICAL }
    }
}
