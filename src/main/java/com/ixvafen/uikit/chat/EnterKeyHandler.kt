/*
 * Sets up the chat editor so Enter either sends or is left alone, based on the "enter_sends"
 * preference read on each setup call. Setup rewrites the IME action bits and restarts input when
 * they changed on a focused editor. It then installs key and editor-action listeners that both end
 * in clickSendIfEnabled, which clicks the send view only when the editor and the send view are
 * enabled and send is shown. While the IME has an active composing span, Enter is left to the
 * keyboard.
 */
package com.ixvafen.uikit.chat

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.ixvafen.base.ui.TravelInteractionPreferences

object EnterKeyHandler {

    fun setup(input: ContactEditText, send: View) {
        val context = input.context
        val enterSends = TravelInteractionPreferences.enabled(
            context,
            "enter_sends"
        )
        input.setEnterSendsEnabled(enterSends)

        // Clearing the action mask and the no-enter-action flag means the options set below
        // replace the earlier action bits instead of merging with them.
        val baseImeOptions = input.imeOptions and
            (EditorInfo.IME_MASK_ACTION or EditorInfo.IME_FLAG_NO_ENTER_ACTION).inv()
        val imeChanged = if (enterSends) {
            val nextImeOptions = baseImeOptions or EditorInfo.IME_ACTION_SEND
            val changed = input.imeOptions != nextImeOptions
            input.imeOptions = nextImeOptions
            changed
        } else {
            val nextImeOptions = baseImeOptions or EditorInfo.IME_ACTION_NONE or EditorInfo.IME_FLAG_NO_ENTER_ACTION
            val changed = input.imeOptions != nextImeOptions
            input.imeOptions = nextImeOptions
            changed
        }
        // The keyboard picks up new imeOptions only after restartInput; posting defers the
        // restart, and restartInputMethod checks attachment and focus again when it runs.
        if (imeChanged && input.hasFocus()) {
            input.post { restartInputMethod(input) }
        }

        input.setOnKeyListener { _, keyCode, event ->
            handleKeyEvent(enterSends, input, send, event)
        }
        // When an event comes with the action it goes through the key path; with no event, only
        // IME_ACTION_SEND sends, and only while enter-sends is on and nothing is being composed.
        input.setOnEditorActionListener { _, actionId, event ->
            if (event != null) {
                handleKeyEvent(enterSends, input, send, event)
            } else if (!enterSends || actionId != EditorInfo.IME_ACTION_SEND || isComposing(input)) {
                false
            } else {
                clickSendIfEnabled(input, send)
                true
            }
        }
    }

    private fun handleKeyEvent(
        enterSends: Boolean,
        editText: ContactEditText,
        sendButton: View,
        event: KeyEvent
    ): Boolean {
        if (!enterSends || event.keyCode !in enterKeyCodes || !event.hasNoModifiers()) {
            return false
        }
        if (isComposing(editText)) {
            return false
        }
        // Consume the whole Enter gesture (down/up/long-press) when this behavior is enabled.
        if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0 && !event.isCanceled) {
            clickSendIfEnabled(editText, sendButton)
        }
        return true
    }

    private fun clickSendIfEnabled(editText: ContactEditText, sendButton: View) {
        if (editText.isEnabled && sendButton.isEnabled && sendButton.isShown) {
            sendButton.performClick()
        }
    }

    private fun isComposing(editText: ContactEditText): Boolean {
        // A span start of -1 means there is no composing text.
        return BaseInputConnection.getComposingSpanStart(editText.text) >= 0
    }

    private fun restartInputMethod(editText: ContactEditText) {
        if (!editText.isAttachedToWindow || !editText.hasFocus()) return
        val inputMethodManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE)
            as? InputMethodManager
        inputMethodManager?.restartInput(editText)
    }

    private val enterKeyCodes = intArrayOf(
        KeyEvent.KEYCODE_ENTER,
        KeyEvent.KEYCODE_NUMPAD_ENTER
    )
}
