/*
 * Builds Android views in code for the travel screens from a single Context: columns, rows, scroll
 * containers, styled text, Material buttons, rounded backgrounds, spacers, dividers, title bars
 * and roadbook list cards. Sizes passed in dp are turned into pixels by dp(), and colour resource
 * ids are resolved by resolveColor(), so most builders depend on the context's display metrics and
 * resources. Composite builders such as addRoadbookRow, addErrorWithRetry and createTitleBar
 * assemble the core builders and attach the result to a caller's parent or return it. Many short
 * members only forward to a core builder with fixed or renamed arguments. The companion formats
 * stored money amounts and maps status strings to display labels.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import com.google.android.material.button.MaterialButton
import com.ixvafen.base.ui.R
import com.ixvafen.travel.data.TravelModels.Roadbook
import java.math.BigDecimal

/**
 * The only state is the context that each created view and resolved resource uses, so one instance
 * can build a whole screen.
 */
class LayoutFactory(
    val context: Context,
) {
    /**
     * Takes a colour resource id, not a colour value, and returns the resolved ARGB colour.
     */
    fun resolveColor(color: Int): Int {
        return ContextCompat.getColor(context, color)
    }

    /**
     * Multiplies by screen density and truncates toward zero rather than rounding; at density
     * 2.75, dp(14) is 38.5 and becomes 38, and dp(3) is 8.25 and becomes 8.
     */
    fun dp(value: Int): Int {
        return (value * context.resources.displayMetrics.density).toInt()
    }

    fun createPaddedColumn(padding: Int = 0): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The same dp padding is applied to all four sides; the default of 0 leaves the column
            // unpadded.
            setPadding(dp(padding), dp(padding), dp(padding), dp(padding))
        }
    }

    fun createScrollView(content: LinearLayout): ScrollView {
        return ScrollView(context).apply {
            // Fill-viewport stretches short content to the viewport height, so the background
            // covers the screen; disabling clip-to-padding lets children draw into the padding
            // while scrolling.
            isFillViewport = true
            clipToPadding = false
            setBackgroundColor(resolveColor(R.color.tx_background))
            addView(content)
        }
    }

    /**
     * Size is in sp, because the textSize setter uses scaled pixels.
     */
    fun createTextView(
        value: String,
        size: Float = 16f,
        bold: Boolean = false,
        secondary: Boolean = false,
        primary: Boolean = false,
        muted: Boolean = false,
        subdued: Boolean = false,
        emphasized: Boolean = false,
        italic: Boolean = false,
        centered: Boolean = false,
        singleLine: Boolean = false,
    ): TextView {
        return TextView(context).apply {
            text = value
            textSize = size
            // The colour flags are checked in order: primary or emphasized beats subdued, which
            // beats secondary or muted. For example, secondary and subdued together give the hint
            // colour.
            setTextColor(resolveColor(when {
                primary || emphasized -> R.color.tx_primary
                subdued -> R.color.tx_text_hint
                secondary || muted -> R.color.tx_text_secondary
                else -> R.color.tx_text_primary
            }))
            // Bold and italic are bit flags, so setting both yields BOLD or ITALIC, which is bold
            // italic.
            typeface = Typeface.create("sans-serif", (if (bold) Typeface.BOLD else Typeface.NORMAL) or (if (italic) Typeface.ITALIC else 0))
            // Adds 3dp of extra space between lines without scaling the line height.
            setLineSpacing(dp(3).toFloat(), 1f)
            if (centered) gravity = Gravity.CENTER
            if (singleLine) { maxLines = 1; ellipsize = TextUtils.TruncateAt.END }
        }
    }

    fun createCardLayout(): LinearLayout {
        // The card has 16dp padding, full width and a 14dp bottom margin; the margin takes effect
        // only when the parent is a LinearLayout.
        return createPaddedColumn(16).apply {
            background = createRoundedBackground()
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { bottomMargin = dp(14) }
        }
    }

    fun createRowLayout(): LinearLayout {
        // A default LinearLayout is horizontal, so children sit side by side and are centred
        // vertically.
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * The colour is a resource id and the radius is in dp.
     */
    fun createRoundedBackground(
        color: Int = R.color.tx_surface,
        radius: Int = 14,
    ): GradientDrawable {
        return GradientDrawable().apply {
            setColor(resolveColor(color))
            cornerRadius = dp(radius).toFloat()
        }
    }

    fun addSpacer(parent: LinearLayout, height: Int = 12) {
        // A 1px-wide, height-dp-tall empty view adds vertical space in a vertical column.
        parent.addView(
            View(context),
            LinearLayout.LayoutParams(1, dp(height)),
        )
    }

    fun addRoadbookRow(parent: LinearLayout, book: Roadbook, actionLabel: String = "查看路书", open: () -> Unit) {
        // The tag embeds the book id so the row can be found later with findViewWithTag. The 12dp
        // padding overrides the card's 16dp. The ripple wraps a fresh rounded surface, replacing
        // the card's plain background.
        val row = createCardLayout().apply {
            tag = "roadbook_row_${book.id}"
            setPadding(dp(12), dp(12), dp(12), dp(12))
            isFocusable = true
            minimumHeight = dp(104)
            setOnClickListener { open() }
            background = RippleDrawable(
                ColorStateList.valueOf(resolveColor(R.color.tx_ripple)),
                createRoundedBackground(),
                null,
            )
        }
        val content = createRowLayout()
        val cover = ImageView(content.context).apply {
            // A null cover id reaches the loader as an empty string.
            RoadbookCoverLoader.loadCover(this, book.cover_media_id ?: "")
            clipToOutline = true
        }
        content.addView(cover, LinearLayout.LayoutParams(dp(76), dp(88)).apply {
            marginEnd = dp(12)
        })
        val text = createPaddedColumn().apply {
            addView(createTextView(book.title, 16f, bold = true).apply {
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
            })
            addSpacer(this, 4)
            addView(createTextView("${book.destination} · ${book.start_date} — ${book.end_date}", 12f, secondary = true))
            addSpacer(this, 4)
            addView(createTextView("人均预算 ¥${Formatters.formatMoney(book.budget_min)}–${Formatters.formatMoney(book.budget_max)}", 12f, secondary = true))
            addView(createTextView("${book.member_count}/${book.capacity} 人 · ${Formatters.statusLabel(book.status)}", 12f).apply {
                setTextColor(resolveColor(R.color.tx_accent))
            })
        }
        // A zero width with weight 1 lets the text column take whatever width remains after the
        // 76dp cover, its 12dp margin and the 20dp chevron.
        content.addView(text, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        content.addView(createTextView("›", 24f, secondary = true).apply {
            // The chevron is decorative, so screen readers skip it.
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }, LinearLayout.LayoutParams(dp(20), LinearLayout.LayoutParams.WRAP_CONTENT))
        row.addView(content)
        // The summary and its 8dp spacer are added only when the summary is non-null and not
        // blank.
        book.summary?.takeIf(String::isNotBlank)?.let { summary ->
            addSpacer(row, 8)
            row.addView(createTextView(summary, 14f, secondary = true).apply {
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
            })
        }
        // Announce the row's action to accessibility services with the given label.
        ViewCompat.replaceAccessibilityAction(
            row,
            AccessibilityActionCompat.ACTION_CLICK,
            actionLabel,
        ) { _, _ ->
            open()
            // Returning true reports the action as handled. Touch clicks and this accessibility
            // action both call open.
            true
        }
        parent.addView(row)
    }

    fun color(res: Int): Int = resolveColor(res)

    fun createColumn(padding: Int = 0): LinearLayout = createPaddedColumn(padding)

    fun createColumnLayout(): LinearLayout = createPaddedColumn()

    fun column(padding: Int = 0): LinearLayout = createPaddedColumn(padding)

    fun paddedColumn(padding: Int): LinearLayout = createPaddedColumn(padding)

    fun createLayout(): LinearLayout = createPaddedColumn()

    fun createRow(): LinearLayout = createRowLayout()

    fun row(): LinearLayout = createRowLayout()

    fun wrapInScrollView(content: LinearLayout): ScrollView = createScrollView(content)

    /**
     * When large is set, the size becomes at least 20 (16 becomes 20, 24 stays 24). Strong is
     * merged into bold, and muted or secondary goes into the secondary flag. Highlighted is
     * applied after hint, so the accent colour wins when both are set.
     */
    fun createText(
        text: String,
        textSize: Float = 16f,
        bold: Boolean = false,
        muted: Boolean = false,
        secondary: Boolean = false,
        strong: Boolean = false,
        hint: Boolean = false,
        large: Boolean = false,
        highlighted: Boolean = false,
    ): TextView = createTextView(text, if (large) maxOf(textSize, 20f) else textSize, bold || strong, muted || secondary).apply {
        if (hint) setTextColor(resolveColor(R.color.tx_text_hint))
        if (highlighted) setTextColor(resolveColor(R.color.tx_accent))
    }

    /**
     * Italic is passed by name because the colour flags come before it in createTextView.
     */
    fun text(value: String, size: Float = 16f, bold: Boolean = false, italic: Boolean = false): TextView =
        createTextView(value, size, bold, italic = italic)

    /**
     * The fourth positional argument of createTextView is secondary.
     */
    fun label(text: String, size: Float = 14f, bold: Boolean = false, secondary: Boolean = false): TextView =
        createTextView(text, size, bold, secondary)

    fun createLabel(text: String, size: Float = 14f, bold: Boolean = false): TextView = createTextView(text, size, bold)

    fun button(label: String, primary: Boolean = false, callback: () -> Unit): MaterialButton = createButton(label, primary, callback)

    fun createSecondaryButton(label: String, onClick: () -> Unit = {}): MaterialButton = createButton(label, false, onClick)

    fun createTextButton(label: String, action: () -> Unit = {}): MaterialButton = createButton(label, false, action).apply {
        // A transparent tint hides the fill but keeps the ripple and text colours set by
        // createButton.
        backgroundTintList = ColorStateList.valueOf(android.graphics.Color.TRANSPARENT)
    }

    fun createActionButton(label: String, action: () -> Unit = {}): MaterialButton = createButton(label, true, action)

    fun createRetryRow(label: String, action: () -> Unit = {}): MaterialButton = createButton(label, false, action)

    fun rounded(cornerRadius: Int = 14): GradientDrawable = createRoundedBackground(radius = cornerRadius)

    fun roundedFill(color: Int, radius: Int): GradientDrawable = createRoundedBackground(color, radius)

    fun roundedBackground(color: Int = R.color.tx_surface, radius: Int = 14): GradientDrawable = createRoundedBackground(color, radius)

    fun createBackground(color: Int = R.color.tx_surface, radius: Int = 14): GradientDrawable = createRoundedBackground(color, radius)

    fun createBackgroundDrawable(radiusDp: Int = 14): GradientDrawable = createRoundedBackground(radius = radiusDp)

    fun createGradientBackground(radius: Int = 14): GradientDrawable = createRoundedBackground(radius = radius)

    fun createShapeBackground(radius: Int = 14): GradientDrawable = createRoundedBackground(radius = radius)

    fun createCardShape(radius: Int = 14): GradientDrawable = createRoundedBackground(radius = radius)

    fun createColorBackground(color: Int, radius: Int = 14): GradientDrawable = createRoundedBackground(color, radius)

    /**
     * Fields use the selected-surface colour instead of the default surface colour.
     */
    fun createFieldBackground(radius: Int = 14): GradientDrawable = createRoundedBackground(R.color.tx_surface_selected, radius)

    fun addSpace(parent: LinearLayout, height: Int = 12) = addSpacer(parent, height)

    /**
     * Uses the default 12dp height.
     */
    fun addSpacing(parent: LinearLayout) = addSpacer(parent)

    fun addGap(parent: LinearLayout) = addSpacer(parent)

    fun addDivider(parent: LinearLayout) {
        parent.addView(View(context).apply { setBackgroundColor(resolveColor(R.color.tx_outline)) },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1))
    }

    fun addErrorWithRetry(parent: LinearLayout, message: String, retry: () -> Unit) {
        // The card stacks the message, a 12dp spacer and a secondary reload button that calls
        // retry.
        val card = createCardLayout()
        card.addView(createTextView(message, 15f, secondary = true))
        addSpacer(card)
        card.addView(createButton("重新加载", primary = false, action = retry))
        parent.addView(card)
    }

    fun createButton(
        label: String,
        primary: Boolean = false,
        action: () -> Unit,
    ): MaterialButton {
        // Material defaults are overridden: zero insets, no elevation and no state-list animator
        // keep the button flat, with a 48dp minimum height for touch.
        return MaterialButton(context).apply {
            text = label
            textSize = 15f
            isAllCaps = false
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            minHeight = dp(48)
            cornerRadius = dp(14)
            minimumWidth = 0
            elevation = 0f
            stateListAnimator = null
            // Sets only the horizontal padding to 14dp and keeps the existing vertical padding.
            setPadding(dp(14), paddingTop, dp(14), paddingBottom)
            insetTop = 0
            insetBottom = 0
            // The primary fill is a colour state list from resources, so it can change with state.
            // The secondary fill is a single flat colour.
            backgroundTintList = if (primary) {
                ContextCompat.getColorStateList(context, R.color.tx_button_primary_fill)
            } else {
                ColorStateList.valueOf(resolveColor(R.color.tx_surface_selected))
            }
            setTextColor(
                ContextCompat.getColorStateList(
                    context,
                    if (primary) R.color.tx_button_primary_text else R.color.tx_button_secondary_text,
                ),
            )
            rippleColor = ColorStateList.valueOf(resolveColor(R.color.tx_ripple))
            setOnClickListener { action() }
        }
    }

    fun createTitleBar(title: String, onBack: () -> Unit, subtitle: String? = null): FrameLayout {
        // A FrameLayout overlays the centred header and the back button at the start edge.
        val container = FrameLayout(context).apply {
            minimumHeight = dp(48)
        }
        val titleView = createTextView(title, 20f, bold = true).apply {
            gravity = Gravity.CENTER
            includeFontPadding = false
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            // Uses 8dp vertical padding for a lone title and 3dp when a subtitle follows.
            setPadding(0, dp(if (subtitle == null) 8 else 3), 0, dp(if (subtitle == null) 8 else 3))
        }
        // With a subtitle, title and subtitle are stacked in a column.
        val header: View = if (subtitle != null) {
            createPaddedColumn().apply {
                addView(titleView)
                addView(createTextView(subtitle, 13f, secondary = true).apply {
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    setPadding(0, 0, 0, dp(4))
                })
            }
        } else {
            titleView
        }
        container.addView(
            header,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
            ).apply {
                // Equal 48dp margins on both sides keep the header centred and stop it overlapping
                // the 48dp back button.
                marginStart = dp(48)
                marginEnd = dp(48)
            },
        )
        container.addView(
            ImageButton(container.context).apply {
                setImageResource(R.drawable.np_ic_back)
                setColorFilter(resolveColor(R.color.tx_text_primary))
                setPadding(dp(12), dp(12), dp(12), dp(12))
                // With null content and a rounded mask of radius 24dp, the 48dp button shows a
                // circular ripple only while pressed.
                background = RippleDrawable(
                    ColorStateList.valueOf(resolveColor(R.color.tx_ripple)),
                    null,
                    createRoundedBackground(
                        R.color.tx_surface,
                        24,
                    ),
                )
                // Gives screen readers a label for the icon-only button.
                contentDescription = "返回"
                setOnClickListener { onBack() }
            },
            FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER_VERTICAL or Gravity.START),
        )
        return container
    }

    /**
     * The companion is named Formatters, so callers write Formatters.formatMoney. Worked example:
     * 12345 becomes 123.45, and 150000 becomes 1500.00, is stripped to 1.5E+3 and prints as 1500.
     */
    companion object Formatters {
        // Amounts are stored in hundredths of the currency unit.
        fun formatMoney(amount: Long): String =
            BigDecimal.valueOf(amount, 2).stripTrailingZeros().toPlainString()

        /**
         * Matching is exact and case-sensitive; any other value, including an empty string, gets
         * the pending-update label.
         */
        fun statusLabel(value: String): String = when (value) {
            "recruiting" -> "招募中"
            "full" -> "已满员"
            "ongoing" -> "进行中"
            "ended" -> "已结束"
            "cancelled" -> "已取消"
            else -> "待更新"
        }
    }
}
