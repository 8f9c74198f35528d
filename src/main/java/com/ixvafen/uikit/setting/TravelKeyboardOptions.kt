/*
 * Builds a rounded card sheet in code: a bold centred heading, then one row per enter-key choice,
 * in the order send then new line. Each row is tagged by its choice and carries the check mark
 * only when it matches the current setting. A tap passes the row's value to choose; the sheet
 * itself does not redraw afterwards.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixvafen.kongbai.R

/**
 * The enter-key sheet: two choices, send or new line; the current one carries the check mark. A tap asks
 * [choose] to store it (true: enter sends).
 */
class TravelKeyboardOptions(
    context: Context,
    enterSends: Boolean,
    choose: (Boolean) -> Boolean
) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        setPadding(dp(16), dp(16), dp(16), dp(16))
        background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.tx_surface))
            cornerRadius = dp(20).toFloat()
        }
        addView(TextView(context).apply {
            setText(R.string.tx_general_keyboard)
            textSize = 16f
            gravity = Gravity.CENTER
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(ContextCompat.getColor(context, R.color.tx_text_primary))
        })
        listOf(true to R.string.tx_general_send, false to R.string.tx_general_newline).forEach { (sends, label) ->
            addView(LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                minimumHeight = dp(52)
                // The tags let other code find each row with findViewWithTag.
                tag = if (sends) "keyboard_send" else "keyboard_newline"
                addView(TextView(context).apply {
                    setText(label)
                    textSize = 15f
                    setTextColor(ContextCompat.getColor(context, R.color.tx_text_primary))
                }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                if (sends == enterSends) addView(ImageView(context).apply {
                    setImageResource(R.drawable.tx_keyboard_checked)
                }, LayoutParams(dp(20), dp(20)))
                setOnClickListener { choose(sends) }
            })
        }
    }

    /**
     * Converts dp to pixels and truncates the result. At density 2.75, 52 dp gives 143 px and 16
     * dp gives 44 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
