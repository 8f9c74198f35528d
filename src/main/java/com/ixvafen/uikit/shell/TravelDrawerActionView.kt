/*
 * Builds a drawer entry from XML attributes in one of two forms: a vertical shortcut tile with the
 * icon above a small centered label, or a horizontal row with an icon, a title and optional
 * subtitle, and a trailing chevron. The danger and neutral flags recolor the icon and its backing,
 * and danger also recolors the row title. Danger takes precedence over neutral. Every child is
 * hidden from accessibility, so the entry is announced only through the contentDescription built
 * from the title and subtitle.
 */
package com.ixvafen.uikit.shell

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixvafen.kongbai.R

internal class TravelDrawerActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        // Attributes that are absent fall back to the defaults given below: empty texts, icon id 0
        // and false flags.
        val styled = context.obtainStyledAttributes(attrs, R.styleable.TravelDrawerActionView)
        val label = styled.getText(R.styleable.TravelDrawerActionView_android_text)?.toString().orEmpty()
        val description = styled.getText(R.styleable.TravelDrawerActionView_txDrawerSubtitle)?.toString().orEmpty()
        val iconRes = styled.getResourceId(R.styleable.TravelDrawerActionView_android_src, 0)
        val shortcut = styled.getBoolean(R.styleable.TravelDrawerActionView_txDrawerShortcut, false)
        val danger = styled.getBoolean(R.styleable.TravelDrawerActionView_txDrawerDanger, false)
        val neutral = styled.getBoolean(R.styleable.TravelDrawerActionView_txDrawerNeutral, false)
        // Every attribute is read into a local first, because the TypedArray must not be used
        // after recycle.
        styled.recycle()

        orientation = if (shortcut) VERTICAL else HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        isFocusable = true
        // Shortcut tiles stand taller, at 84dp against 64dp, and get tighter side padding to fit
        // the stacked icon and label.
        minimumHeight = dp(if (shortcut) 84 else 64)
        setPadding(
            dp(if (shortcut) 6 else 16),
            dp(if (shortcut) 9 else 12),
            dp(if (shortcut) 6 else 16),
            dp(if (shortcut) 9 else 12),
        )
        // Any existing background stays as the ripple's content, while the rounded surface shape
        // acts as the mask that confines the ripple to 16dp corners.
        background = RippleDrawable(
            ColorStateList.valueOf(resolveColor(R.color.tx_ripple)),
            background,
            createRoundedBackground(R.color.tx_surface, 16),
        )
        // Joins title and subtitle with a full-width comma; with no subtitle, only the title is
        // read.
        contentDescription = if (description.isEmpty()) label else "$label，$description"

        // Checked in order, so a view flagged both danger and neutral uses the danger color.
        val glyphColor = when {
            danger -> resolveColor(R.color.tx_danger)
            neutral -> resolveColor(R.color.tx_text_secondary)
            else -> resolveColor(R.color.tx_primary)
        }
        addView(
            ImageView(context).apply {
                setImageResource(iconRes)
                setColorFilter(glyphColor)
                // Padding of 12dp in a 44dp shortcut icon leaves a 20dp glyph area; 10dp in a 36dp
                // row icon leaves 16dp.
                val padding = dp(if (shortcut) 12 else 10)
                setPadding(padding, padding, padding, padding)
                // Chosen in the same order as the glyph color, with danger first, then neutral,
                // then shortcut; only shortcuts add a 1dp outline.
                background = createRoundedBackground(
                    when {
                        danger -> R.color.tx_drawer_danger_background
                        neutral -> R.color.tx_drawer_background
                        shortcut -> R.color.tx_surface
                        else -> R.color.tx_surface_selected
                    },
                    if (shortcut) 16 else 12,
                ).also { drawable ->
                    if (shortcut) drawable.setStroke(dp(1), resolveColor(R.color.tx_outline))
                }
                // Decorative only; the parent's contentDescription carries the meaning.
                importantForAccessibility = ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_NO
            },
            LayoutParams(dp(if (shortcut) 44 else 36), dp(if (shortcut) 44 else 36)).apply {
                if (shortcut) gravity = Gravity.CENTER_HORIZONTAL
            },
        )

        if (shortcut) {
            addView(
                createTextView(
                    label,
                    textSize = 11.2f,
                    colorRes = R.color.tx_text_secondary,
                ).apply { gravity = Gravity.CENTER },
                LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply { topMargin = dp(6) },
            )
        } else {
            // Zero width with weight 1 lets the text column take all the space left between the
            // icon and the chevron.
            addView(
                LinearLayout(context).apply {
                    orientation = VERTICAL
                    addView(
                        createTextView(
                            label,
                            textSize = 14f,
                            bold = true,
                            colorRes = if (danger) R.color.tx_danger else R.color.tx_text_primary,
                        ),
                    )
                    if (description.isNotEmpty()) {
                        addView(
                            createTextView(
                                description,
                                textSize = 11f,
                                colorRes = R.color.tx_text_secondary,
                            ),
                            LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                            ).apply { topMargin = dp(1) },
                        )
                    }
                },
                LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                    marginStart = dp(12)
                    marginEnd = dp(8)
                },
            )
            // Danger rows end at the text column with no chevron.
            if (!danger) {
                addView(
                    ImageView(context).apply {
                        setImageResource(R.drawable.tx_drawer_row_chevron)
                        setColorFilter(resolveColor(R.color.tx_text_hint))
                        importantForAccessibility = ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_NO
                    },
                    LayoutParams(dp(14), dp(14)),
                )
            }
        }
    }

    private fun resolveColor(resource: Int): Int {
        return ContextCompat.getColor(context, resource)
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun createTextView(
        value: CharSequence,
        textSize: Float,
        bold: Boolean = false,
        colorRes: Int,
    ): TextView {
        return TextView(context).apply {
            text = value
            this.textSize = textSize
            setTextColor(resolveColor(colorRes))
            // Uses the sans-serif family in bold or normal weight, replacing any typeface the
            // TextView would otherwise use.
            typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL)
            // Hidden so the row's own contentDescription is announced once instead of each text
            // separately.
            importantForAccessibility = ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }

    private fun createRoundedBackground(color: Int, radius: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(resolveColor(color))
            cornerRadius = dp(radius).toFloat()
        }
    }
}
