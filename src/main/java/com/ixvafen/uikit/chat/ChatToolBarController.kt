/*
 * Keeps the voice, emoji and more buttons of the chat composer in step with the tool entries of a
 * ChatToolBarAdapter, and shows the send container only while the editor holds text. Each button
 * is tied to the first adapter entry whose sid is in its set. A click passes the button and that
 * entry's position to dispatch. Adapter notifications and text edits both re-run the sync, so
 * close must be called to remove the observer, the watcher and the click listeners.
 */
package com.ixvafen.uikit.chat

import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import chatlist.ChatToolBarAdapter
import com.ixvafen.base.ui.Theme
import com.ixvafen.base.utils.StringUtils
import com.ixvafen.kongbai.R

internal class ChatToolBarController(
    root: View,
    private val tools: ChatToolBarAdapter,
    private val dispatch: (View, Int) -> Unit
) : AutoCloseable {
    val editText: ContactEditText = root.findViewById(R.id.editText)
    val sendContainer: View = root.findViewById(R.id.chatSendContainer)

    /**
     * The emoji button answers to two sids, so whichever of them comes first in the adapter data
     * controls it.
     */
    private val buttons = listOf(
        root.findViewById<AppCompatImageView>(R.id.chatVoiceButton) to setOf("im_chat_toolbar_voice"),
        root.findViewById<AppCompatImageView>(R.id.chatEmojiButton) to setOf(
            "emojiToolBar",
            "chat_toolbar_sticker"
        ),
        root.findViewById<AppCompatImageView>(R.id.chatMoreButton) to setOf("im_chat_toolbar_more")
    )
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSendVisibility()
        }

        override fun afterTextChanged(editable: Editable?) = Unit
    }
    /**
     * Every kind of change, whatever its positions, triggers a full refresh of all three buttons.
     */
    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = refreshToolBar()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = refreshToolBar()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = refreshToolBar()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = refreshToolBar()
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = refreshToolBar()
    }

    init {
        buttons.forEach { (button, ids) ->
            Theme.setPressedBackground(button)
            button.setOnClickListener { v: View? ->
                val index = tools.data.indexOfFirst { (it.sid in ids) }
                if (index >= 0 && !tools.data[index].isDisable) {
                    dispatch.invoke(button, index)
                }
            }
        }
        tools.registerAdapterDataObserver(adapterObserver)
        editText.addTextChangedListener(textWatcher)
        // These calls set the starting state, because the observer and the watcher fire only on
        // later changes.
        refreshToolBar()
        updateSendVisibility()
    }

    override fun close() {
        editText.removeTextChangedListener(textWatcher)
        tools.unregisterAdapterDataObserver(adapterObserver)
        buttons.forEach { it.first.setOnClickListener(null) }
    }

    private fun updateSendVisibility() {
        // Text is tested after StringUtils.replaceBlank, so only what is left after that call
        // makes the send container visible.
        val hasText = StringUtils.replaceBlank(editText.text.toString()).isNotEmpty()
        sendContainer.visibility = if (hasText) View.VISIBLE else View.GONE
    }

    private fun refreshToolBar() {
        buttons.forEach { (button, ids) ->
            val tool = tools.data.firstOrNull { it.sid in ids }
            button.visibility = if (tool == null) View.GONE else View.VISIBLE
            // When no tool matches, both comparisons yield false, because null == false and null
            // == true are both false.
            button.isEnabled = tool?.isDisable == false
            button.isSelected = tool?.isSelected == true
            tool?.let {
                // The selected icon is used only when its resource id is positive; for example, an
                // id of 0 falls back to toolBarImageRecourseID.
                val icon = if (it.isSelected && it.toolBarImageSelectedRecourseID > 0) {
                    it.toolBarImageSelectedRecourseID
                } else {
                    it.toolBarImageRecourseID
                }
                button.setImageResource(icon)
                // Disabled is checked first, so a tool that is both disabled and selected gets the
                // hint tint.
                val color = when {
                    it.isDisable -> R.color.tx_text_hint
                    it.isSelected -> R.color.tx_primary
                    else -> R.color.tx_chat_composer_icon
                }
                button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(button.context, color))
            }
        }
    }
}
