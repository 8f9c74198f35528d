package com.ixvafen.travel.ui

import a1.y_2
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
import com.google.android.material.button.MaterialButton
import com.ixvafen.base.ui.R
import com.ixvafen.travel.data.TravelModels.Roadbook
import java.math.BigDecimal

/**
 * Every size argument taken by these builders is in dp and is converted through dp().
 */
class LayoutFactory(
    val context: Context,
) {
    /**
     * Takes a color resource id, not a color value.
     */
    fun resolveColor(color: Int): Int {
        return ContextCompat.getColor(context, color)
    }

    /**
     * This truncates toward zero, so at density 2.75, dp(3) is 8 pixels, not 8.25.
     */
    fun dp(value: Int): Int {
        return (value * context.resources.displayMetrics.density).toInt()
    }

    fun createPaddedColumn(padding: Int = 0): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(padding), dp(padding), dp(padding), dp(padding))
        }
    }

    fun createScrollView(content: LinearLayout): ScrollView {
        return ScrollView(context).apply {
            // Fill-viewport stretches short content to the full height, so the background covers
            // the screen.
            isFillViewport = true
            clipToPadding = false
            setBackgroundColor(resolveColor(R.color.tx_background))
            addView(content)
        }
    }

    fun createTextView(
        value: String,
        size: Float = 16f,
        bold: Boolean = false,
        secondary: Boolean = false,
    ): TextView {
        return TextView(context).apply {
            text = value
            textSize = size
            setTextColor(resolveColor(if (secondary) R.color.tx_text_secondary else R.color.tx_text_primary))
            typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL)
            setLineSpacing(dp(3).toFloat(), 1f)
        }
    }

    fun createCardLayout(): LinearLayout {
        // Cards carry LinearLayout params, so their parent must be a LinearLayout; the 14dp bottom
        // margin separates stacked cards.
        return createPaddedColumn(16).apply {
            background = createRoundedBackground()
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { bottomMargin = dp(14) }
        }
    }

    fun createRowLayout(): LinearLayout {
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    fun createRoundedBackground(
        color: Int = R.color.tx_surface,
        radius: Int = 14,
    ): GradientDrawable {
        return GradientDrawable().apply {
            setColor(resolveColor(color))
            cornerRadius = dp(radius).toFloat()
        }
    }

    /**
     * Only the height matters; the width is a single pixel.
     */
    fun addSpacer(parent: LinearLayout, height: Int = 12) {
        parent.addView(
            View(context),
            LinearLayout.LayoutParams(1, dp(height)),
        )
    }

    fun addRoadbookRow(parent: LinearLayout, book: Roadbook, actionLabel: String = "查看路书", open: () -> Unit) {
        val row = createCardLayout().apply {
            tag = "roadbook_row_${book.id}"
            // This overrides the 16dp padding from createCardLayout.
            setPadding(dp(12), dp(12), dp(12), dp(12))
            isFocusable = true
            minimumHeight = dp(104)
            setOnClickListener { open() }
            // This replaces the card background. With no mask, the ripple is clipped to the
            // rounded content layer, so it stays inside the corners.
            background = RippleDrawable(
                ColorStateList.valueOf(resolveColor(R.color.tx_ripple)),
                createRoundedBackground(),
                null,
            )
        }
        val content = createRowLayout()
        val cover = ImageView(content.context).apply {
            ImageLoader.loadCover(this, book.cover_media_id ?: "")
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
        // Zero width with weight 1 gives the text column whatever is left after the 76dp cover,
        // its 12dp margin and the 20dp chevron.
        content.addView(text, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        content.addView(createTextView("›", 24f, secondary = true).apply {
            // The chevron is decorative; the row's own action carries the meaning.
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }, LinearLayout.LayoutParams(dp(20), LinearLayout.LayoutParams.WRAP_CONTENT))
        row.addView(content)
        // A null or blank summary adds neither the spacer nor the text.
        book.summary?.takeIf(String::isNotBlank)?.let { summary ->
            addSpacer(row, 8)
            row.addView(createTextView(summary, 14f, secondary = true).apply {
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
            })
        }
        // Announce the row's action to accessibility services with the given label.
        ViewCompat.n0(
            row,
            y_2.a_2.i,
            actionLabel,
        ) { _, _ ->
            open()
            true
        }
        parent.addView(row)
    }

    fun addErrorWithRetry(parent: LinearLayout, message: String, retry: () -> Unit) {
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
        return MaterialButton(context).apply {
            text = label
            textSize = 15f
            isAllCaps = false
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            minHeight = dp(48)
            cornerRadius = dp(14)
            minimumWidth = 0
            elevation = 0f
            // Without clearing the state list animator, pressing would animate the elevation back
            // up despite the zero elevation above.
            stateListAnimator = null
            setPadding(dp(14), paddingTop, dp(14), paddingBottom)
            // Clearing MaterialButton's default top and bottom insets makes the 48dp minHeight the
            // visible height.
            insetTop = 0
            insetBottom = 0
            // The primary fill is a state list; the secondary fill is one color for every state.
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
        val container = FrameLayout(context).apply {
            minimumHeight = dp(48)
        }
        val titleView = createTextView(title, 20f, bold = true).apply {
            gravity = Gravity.CENTER
            includeFontPadding = false
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            // Padding shrinks from 8dp to 3dp when a subtitle follows, keeping the stacked header
            // compact.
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
                // Equal 48dp margins on both sides keep the centred title clear of the 48dp back
                // button and still centred on screen.
                marginStart = dp(48)
                marginEnd = dp(48)
            },
        )
        container.addView(
            ImageButton(container.context).apply {
                setImageResource(R.drawable.np_ic_back)
                setColorFilter(resolveColor(R.color.tx_text_primary))
                setPadding(dp(12), dp(12), dp(12), dp(12))
                // With no content layer, nothing is drawn until pressed; the 24dp-radius mask
                // clips the ripple to a circle on the 48dp button.
                background = RippleDrawable(
                    ColorStateList.valueOf(resolveColor(R.color.tx_ripple)),
                    null,
                    createRoundedBackground(
                        R.color.tx_surface,
                        24,
                    ),
                )
                contentDescription = "返回"
                setOnClickListener { onBack() }
            },
            FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER_VERTICAL or Gravity.START),
        )
        return container
    }

    /**
     * formatMoney treats the amount as hundredths: 12050 gives "120.5" and 10000 gives "100".
     * toPlainString is needed because stripTrailingZeros turns 100.00 into 1E+2.
     */
    companion object Formatters {
        // Amounts are stored in hundredths of the currency unit.
        fun formatMoney(amount: Long): String =
            BigDecimal.valueOf(amount, 2).stripTrailingZeros().toPlainString()

        /**
         * Any status outside the five known values, including an empty one, shows as the
         * pending-update label rather than failing.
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
