/*
 * Limits the chat editor to one to three lines, gives it a 48dp minimum height and a wrap-content
 * height, and calls heightChanged whenever a layout pass changes its height. The listener is added
 * in init and removed only once in close, and the closed flag also silences callbacks that arrive
 * after close.
 */
package com.ixvafen.uikit.chat

import android.view.View
import android.view.ViewGroup
import kotlin.math.roundToInt

internal class EditorHeightLimiter(
    private val editor: ContactEditText,
    private val heightChanged: () -> Unit
) : AutoCloseable {
    // Reports height changes between two laid-out, non-empty states of the visible editor.
    private val layoutListener = View.OnLayoutChangeListener { view: View?, _, top, _, bottom, _, oldTop, _, oldBottom: Int ->
        if (!closed && view!!.isAttachedToWindow && view.isShown && oldBottom > oldTop && bottom > top &&
            bottom - top != oldBottom - oldTop) {
            heightChanged.invoke()
        }
    }
    private var closed = false

    init {
        editor.minLines = 1
        editor.maxLines = 3
        // This converts 48dp to pixels; for example, density 2.75 gives 132.
        editor.minHeight = (48 * editor.resources.displayMetrics.density).roundToInt()
        editor.layoutParams = editor.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        editor.addOnLayoutChangeListener(layoutListener)
    }

    override fun close() {
        if (closed) return
        closed = true
        editor.removeOnLayoutChangeListener(layoutListener)
    }
}
