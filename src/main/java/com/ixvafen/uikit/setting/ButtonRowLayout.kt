/*
 * Measures the buttons' text on every layout pass and flips between an equal-weight horizontal row
 * and a full-width vertical stack. It detaches and re-adds the children only when the chosen
 * orientation changes.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout

// Lays the buttons out side by side, stacking them vertically when their text does not fit the width.
internal class ButtonRowLayout(
    private val buttons: List<Button>,
    context: Context,
    private val options: TravelFriendPolicyOptions
) : LinearLayout(context) {
    /**
     * Records the current arrangement so that onMeasure rebuilds children only on a real flip, not
     * on each pass.
     */
    private var vertical = false

    init {
        orientation = HORIZONTAL
        buttons.forEachIndexed { index, button ->
            addView(button, LayoutParams(0, -2, 1f).apply {
                if (index > 0) marginStart = options.dp(10)
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Adds each button's text width to its left and right padding, then adds one 10dp gap. For
        // example, 120px and 90px texts with 12px padding per side at density 2 give 144 + 114 +
        // 20 = 278, which fits a 300px width.
        val needed = buttons.sumOf { button ->
            button.paint.measureText(button.text.toString()).toInt() +
                button.paddingLeft +
                button.paddingRight
        } + options.dp(10)
        val stack = needed > MeasureSpec.getSize(widthMeasureSpec)
        if (vertical != stack) {
            vertical = stack
            orientation = if (stack) VERTICAL else HORIZONTAL
            // The rebuild happens before super.onMeasure so that this same measure pass already
            // uses the new orientation and margins.
            removeAllViews()
            buttons.forEachIndexed { index, button ->
                addView(button, if (stack) {
                    LayoutParams(-1, -2).apply {
                        if (index > 0) topMargin = options.dp(10)
                    }
                } else {
                    LayoutParams(0, -2, 1f).apply {
                        if (index > 0) marginStart = options.dp(10)
                    }
                })
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
