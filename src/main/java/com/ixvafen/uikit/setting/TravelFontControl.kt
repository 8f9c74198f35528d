/*
 * Builds a font-size picker for the settings screen. It has a title row with a live value label, a
 * slider, and six preset chips laid out by an inner wrapping layout. Slider drags and chip taps
 * only report a scale through `changed`. The slider position, value text, chip selection and chip
 * styling change only when the owner calls `applyScale`, which sets `updating` so the slider's own
 * listener does not report the change back. Chip backgrounds depend on the row each chip lands in,
 * so the flow layout restyles chips during measuring. A per-chip signature avoids rebuilding
 * drawables that would look the same.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.core.view.ViewCompat
import com.ixvafen.kongbai.R
import java.text.NumberFormat
import java.util.LinkedHashMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.round

internal class TravelFontControl(
    context: Context,
    private val changed: (Float) -> Unit
) : LinearLayout(context) {
    /**
     * Preset percentages for the chips, in display order; their indexes match `fontButtons`, and
     * `applyScale` relies on that pairing.
     */
    private val sizes = listOf(85, 92, 100, 108, 116, 124)
    /**
     * Last row index each chip was styled for, recorded by `styleItem`, so `applyScale` can
     * restyle a chip for its current row without measuring again.
     */
    private val rowByView = LinkedHashMap<TextView, Int>()
    /**
     * Style key last applied to each chip, compared in `styleItem` to skip rebuilding drawables
     * when nothing relevant changed.
     */
    private val signatureByView = LinkedHashMap<TextView, String>()
    private val valueView = newLabel(12.6f).apply {
        tag = "appearance_font_value"
        // A polite live region makes accessibility services announce the new value after
        // `applyScale` rewrites the text.
        accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
    }
    private val slider = AppCompatSeekBar(context).apply {
        tag = "appearance_font_slider"
        // Progress 0..90 maps to 85%..175% through `85 + progress`, so one step is one percent.
        max = 90
        contentDescription = context.getString(R.string.tx_font_size)
        thumbTintList = ColorStateList.valueOf(color(R.color.tx_primary))
        progressTintList = thumbTintList
        progressBackgroundTintList = ColorStateList.valueOf(color(R.color.tx_outline))
        thumb = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color(R.color.tx_primary))
            setSize(dpToPx(20), dpToPx(20))
        }
        progressDrawable = LayerDrawable(
            arrayOf<Drawable>(
                GradientDrawable().apply {
                    setColor(color(R.color.tx_outline))
                    cornerRadius = dpToPx(2).toFloat()
                    setSize(dpToPx(1), dpToPx(3))
                },
                ClipDrawable(
                    GradientDrawable().apply {
                        setColor(color(R.color.tx_primary))
                        cornerRadius = dpToPx(3).toFloat()
                        setSize(dpToPx(1), dpToPx(5))
                    },
                    Gravity.START,
                    ClipDrawable.HORIZONTAL
                )
            )
        ).apply {
            // The layer ids let the seek bar find the track and the clipped fill. The ClipDrawable
            // on the progress layer is cut to the current progress from the start edge.
            setId(0, android.R.id.background)
            setId(1, android.R.id.progress)
            setLayerGravity(0, Gravity.CENTER_VERTICAL)
            setLayerHeight(0, dpToPx(3))
            setLayerGravity(1, Gravity.CENTER_VERTICAL)
            setLayerHeight(1, dpToPx(5))
        }
        // The 24dp side padding keeps the 20dp thumb fully visible at progress 0 and at 90.
        setPadding(dpToPx(24), dpToPx(6), dpToPx(24), 0)
    }
    private val fontButtons = sizes.map { percent ->
        newLabel(12f).apply {
            tag = "appearance_font_$percent"
            gravity = Gravity.CENTER
            typeface = Typeface.create("sans-serif", Typeface.BOLD)
            // The 100% chip shows the "standard" label and the others show a locale percent. For
            // example, 92 becomes 0.92 and is formatted as "92%" in an English locale.
            text = if (percent == 100) context.getString(R.string.tx_font_standard) else formatPercent(percent / 100f)
            minHeight = dpToPx(48); minWidth = dpToPx(48)
            // This first padding is replaced by `styleItem` once the chip is measured or the scale
            // is applied.
            setPadding(
                dpToPx(12), dpToPx(if (compact) 3 else 10),
                dpToPx(12), dpToPx(if (compact) 8 else 10)
            )
            isFocusable = true
            // A tap only reports the preset, such as 1.16 for 116; the chip is not selected until
            // `applyScale` receives that value.
            setOnClickListener { changed(percent / 100f) }
        }
    }

    init {
        orientation = VERTICAL
        tag = "appearance_font_control"
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(newLabel(13.5f).apply {
                tag = "appearance_font_title"
                setText(R.string.tx_font_size)
                minHeight = dpToPx(17)
                translationY = dpToPx(1).toFloat()
                typeface = Typeface.create("sans-serif", Typeface.BOLD)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(
                valueView,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    .apply { marginStart = dpToPx(8) }
            )
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The negative top margin pulls the 48dp-tall slider up by 3dp, closer to the title row.
        addView(slider, LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(48))
            .apply { topMargin = -dpToPx(3) })
        addView(FontFlowLayout(context).apply {
            fontButtons.forEach { addView(it) }
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(s: SeekBar, progress: Int, fromUser: Boolean) {
                // `fromUser` ignores changes made in code, and `updating` suppresses any callback
                // during `applyScale`. For example, progress 23 reports (85 + 23) / 100 = 1.08.
                if (fromUser && !updating) changed((85 + progress) / 100f)
            }
            override fun onStartTrackingTouch(s: SeekBar) = Unit
            override fun onStopTrackingTouch(s: SeekBar) = Unit
        })
    }

    private var updating = false
    /**
     * Compact styling applies when the system font scale is 1.2 or less. It uses tighter gaps and
     * inset backgrounds. Larger scales get plain 10dp padding and 8dp gaps.
     */
    private val compact: Boolean get() = resources.configuration.fontScale <= 1.2f

    private inner class FontFlowLayout(context: Context) : ViewGroup(context) {
        override fun generateDefaultLayoutParams() = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        /**
         * Measures each chip, at most as wide as this view, and wraps to a new row when the chip
         * would overflow. A chip that starts a row is always placed there, even if it is wider
         * than the row. Each chip is styled for its row during this pass, because its background
         * depends on the row index.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val width = MeasureSpec.getSize(widthMeasureSpec); val horizontal = if (compact) floatDpToPx(5.5f) else dpToPx(8); val vertical = if (compact) 0 else dpToPx(8)
            var x = 0; var rowIndex = 0; var y = 0; var rowHeight = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                if (x > 0 && x + child.measuredWidth > width) { y += rowHeight + vertical; rowIndex++; x = 0; rowHeight = 0 }
                (child as TextView); styleItem(child, rowIndex); x += child.measuredWidth + horizontal; rowHeight = max(rowHeight, child.measuredHeight)
            }
            // Height is the sum of the earlier rows and their gaps plus the tallest chip of the
            // last row.
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(y + rowHeight, heightMeasureSpec))
        }
        /**
         * Repeats the wrapping rules of `onMeasure` so chips land in the rows they were styled
         * for. It uses the view's laid-out width, and in right-to-left layouts it mirrors each row
         * from the right edge.
         */
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            val horizontal = if (compact) floatDpToPx(5.5f) else dpToPx(8); val vertical = if (compact) 0 else dpToPx(8)
            var x = 0; var y = 0; var rowHeight = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (x > 0 && x + child.measuredWidth > width) { y += rowHeight + vertical; x = 0; rowHeight = 0 }
                val childLeft = if (layoutDirection == LAYOUT_DIRECTION_RTL) width - x - child.measuredWidth else x
                child.layout(childLeft, y, childLeft + child.measuredWidth, y + child.measuredHeight)
                x += child.measuredWidth + horizontal; rowHeight = max(rowHeight, child.measuredHeight)
            }
        }
    }

    /**
     * Shows an externally chosen scale. For example, 1.08 gives progress round(108) - 85 = 23, and
     * 2.0 gives 115, clamped to 90. Exactly one chip is selected only when the scale matches a
     * preset within 0.0001. A chip not yet measured is styled as row 0.
     */
    fun applyScale(scale: Float) {
        updating = true
        slider.progress = (round(100 * scale).toInt() - 85).coerceIn(0, 90)
        // At 1.0 the label joins the percent and the "standard" text with a middle dot.
        valueView.text = if (abs(scale - 1f) < .0001f) "${formatPercent(scale)} · ${context.getString(R.string.tx_font_standard)}" else formatPercent(scale)
        ViewCompat.setStateDescription(slider, valueView.text)
        fontButtons.forEachIndexed { i, button ->
            button.isSelected = abs(scale - sizes[i] / 100f) < .0001f
            styleItem(button, rowByView[button] ?: 0)
            ViewCompat.setStateDescription(button, context.getString(if (button.isSelected) R.string.tx_setting_selected else R.string.tx_setting_unselected))
        }
        updating = false
    }

    /**
     * In compact mode the first row's background and padding start 3dp lower and later rows start
     * at 0dp. For example, row 1 gives (3 - 3) = 0. The bottom inset is 11dp minus that value,
     * giving 8dp on row 0 and 11dp below. Chips 48dp wide or narrower get 1.5dp side insets and
     * wider ones get 1dp.
     */
    private fun styleItem(item: TextView, row: Int) {
        val inset = if (compact) dpToPx((3 - row * 3).coerceAtLeast(0)) else 0
        val bottomInset = if (compact) dpToPx(11) - inset else 0
        val halfGap = if (compact) floatDpToPx(if (item.measuredWidth <= dpToPx(48)) 1.5f else 1f) else 0
        val signature = "$compact/$row/$halfGap/${item.isSelected}"
        // If mode, row, side inset and selection are all unchanged, the existing background and
        // padding are kept.
        if (signatureByView[item] == signature) return
        val surface = GradientDrawable().apply {
            setColor(color(if (item.isSelected) R.color.tx_surface_selected else R.color.tx_settings_hub_background))
            cornerRadius = dpToPx(12).toFloat()
            setStroke(dpToPx(1), color(if (item.isSelected) R.color.tx_primary else R.color.tx_outline))
        }
        // The ripple uses the inset surface as its content, so the visible card sits inside the
        // chip's touch bounds.
        val drawable = if (compact) InsetDrawable(surface, halfGap, inset, halfGap, bottomInset) else surface
        item.background = RippleDrawable(
            ColorStateList.valueOf(color(R.color.tx_ripple)),
            drawable,
            null
        )
        item.setTextColor(color(if (item.isSelected) R.color.tx_primary else R.color.tx_text_primary))
        item.setPadding(dpToPx(12), if (compact) inset else dpToPx(10), dpToPx(12), if (compact) bottomInset else dpToPx(10))
        rowByView[item] = row
        signatureByView[item] = signature
    }

    /**
     * Builds a new formatter for the first configured locale on every call, allowing one fraction
     * digit, so 1.085 could show as "108.5%".
     */
    private fun formatPercent(value: Float) = "${NumberFormat.getPercentInstance(ConfigurationCompat.getLocales(resources.configuration)[0]).apply { maximumFractionDigits = 1 }.format(value)}"
    private fun floatDpToPx(value: Float): Int = (value * resources.displayMetrics.density + .5f).toInt()
    /**
     * Rounds half up. For example, 20dp at density 2.625 gives 52.5 + 0.5 = 53px.
     */
    private fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density + .5f).toInt()
    private fun color(id: Int): Int = ContextCompat.getColor(context, id)

    private fun newLabel(size: Float): TextView = TextView(context).apply {
        textSize = size
        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        includeFontPadding = false
        setTextColor(color(R.color.tx_text_primary))
    }
}
