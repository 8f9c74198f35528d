/*
 * Builds the settings header in code. It is a FrameLayout holding a centred title-and-subtitle
 * block and a 48dp circular back button at the start edge. Colours come from resources, and sizes
 * are scaled by screen density. The caller supplies the two string resources and the back action,
 * and the button invokes that action on click. The views carry tags, so they can be found later
 * with findViewWithTag.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixvafen.kongbai.R

internal object SettingsHeaderBuilder {
    fun createHeader(context: Context, titleRes: Int, subtitleRes: Int, back: () -> Unit): FrameLayout {
        return FrameLayout(context).apply {
            tag = "settings_header"
            // A 52dp minimum height leaves room around the 48dp back button.
            minimumHeight = dp(52)
            setPadding(dp(12), 0, dp(12), 0)
            val titleBlock = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(0, dp(4), 0, dp(4))
                addView(TextView(context).apply {
                    tag = "settings_title"
                    setText(titleRes)
                    textSize = 20f
                    // Passing the view's current typeface keeps its font family and only adds
                    // bold.
                    setTypeface(typeface, Typeface.BOLD)
                    gravity = Gravity.CENTER
                    // Without font padding, the subtitle's 6dp top padding is the only gap between
                    // the two lines.
                    includeFontPadding = false
                    setTextColor(getColor(context, R.color.tx_text_primary))
                })
                addView(TextView(context).apply {
                    tag = "settings_subtitle"
                    setText(subtitleRes)
                    textSize = 12f
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    setPadding(0, dp(6), 0, 0)
                    setTextColor(getColor(context, R.color.tx_text_secondary))
                })
            }
            addView(titleBlock, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
            ).apply {
                // Equal 48dp margins on both sides clear the back button's width. The text stays
                // centred on the whole header and cannot run under the button.
                marginStart = dp(48)
                marginEnd = dp(48)
            })
            addView(ImageButton(context).apply {
                tag = "settings_back"
                contentDescription = context.getString(R.string.tx_settings_back)
                setImageResource(R.drawable.np_ic_back)
                imageTintList = ColorStateList.valueOf(getColor(context, R.color.tx_text_primary))
                // The oval is passed as the mask, not the content, so it is never drawn. It only
                // clips the ripple to a circle, and the button has no fill at rest.
                background = RippleDrawable(
                    ColorStateList.valueOf(getColor(context, R.color.tx_ripple)),
                    null,
                    GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(getColor(context, R.color.tx_surface))
                    },
                )
                // 12dp padding on each side of the 48dp button leaves 24dp for the icon.
                setPadding(dp(12), dp(12), dp(12), dp(12))
                setOnClickListener { back.invoke() }
            }, FrameLayout.LayoutParams(dp(48), dp(48), Gravity.START or Gravity.CENTER_VERTICAL))
        }
    }

    private fun getColor(context: Context, colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }

    // Converts dp to pixels, rounding to the nearest pixel.
    private fun FrameLayout.dp(value: Int): Int {
        return (value * resources.displayMetrics.density + 0.5f).toInt()
    }
}
