/*
 * Builds a vertical settings hub in code: a highlighted header row, then titled sections whose
 * entries sit in a rounded, outlined card inside a shadowed frame, and a closing spacer. Every
 * entry is an Item. Tapping its row runs the Item's click action if it has one, or else passes its
 * target class to the navigate callback given to the constructor. The optional guard Item adds its
 * own section between the privacy and chat sections and is skipped when null. Shared helpers
 * convert dp to pixels and build text, icons and backgrounds from resources.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixvafen.kongbai.R
import com.ixvafen.security.ui.DestroyAccountActivity
import com.ixvafen.travel.ui.RoundedCardDrawable

class TravelSettingsLayout(
    context: Context,
    version: String,
    guard: Item?,
    navigate: (Class<*>) -> Unit
) : LinearLayout(context) {
    /**
     * Kept as a property because clickItem runs on later taps, after construction has finished.
     */
    private val navigate = navigate
    private fun createTextView(text: String, size: Float, bold: Boolean, secondary: Boolean): TextView {
        val view = TextView(context)
        view.text = text
        view.textSize = size
        view.includeFontPadding = false
        view.setTextColor(resolveColor(if (secondary) R.color.tx_text_secondary else R.color.tx_text_primary))
        view.typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL)
        // Extra line spacing is reset to none with a multiplier of 1; with font padding off, the
        // text box hugs the glyphs.
        view.setLineSpacing(0f, 1f)
        return view
    }
    fun resolveColor(resource: Int): Int = ContextCompat.getColor(context, resource)
    fun createIcon(resource: Int): ImageView {
        val view = ImageView(context)
        view.setImageResource(resource)
        // The icon is tinted with the primary colour and padded 9dp on each side, so in a 36dp box
        // the image gets about 18dp.
        view.setColorFilter(resolveColor(R.color.tx_primary))
        view.setPadding(dp(9), dp(9), dp(9), dp(9))
        view.background = createBackground(R.color.tx_surface_selected, 12)
        view.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        return view
    }
    fun createBackground(color: Int, radius: Int): GradientDrawable =
        GradientDrawable().apply {
            setColor(resolveColor(color))
            cornerRadius = dp(radius).toFloat()
        }
    /**
     * Converts dp to pixels by density and truncates: at density 2.625, dp(9) is 23.625 and
     * becomes 23.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
        // The header uses a left-to-right gradient from the selected-surface colour to the plain
        // surface colour, with 16dp corners and a 1dp outline.
        val hero = createRow().apply {
            tag = "settings_hero"
            background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(resolveColor(R.color.tx_surface_selected), resolveColor(R.color.tx_surface))
            ).apply {
                cornerRadius = dp(16).toFloat()
                setStroke(dp(1), resolveColor(R.color.tx_outline))
            }
            setPadding(dp(14), dp(14), dp(14), dp(14))
        }
        // The header icon is 40dp square and replaces createIcon's selected-surface background
        // with the plain surface colour.
        hero.addView(createIcon(R.drawable.tx_settings_tune).apply { background = createBackground(R.color.tx_surface, 12) }, LayoutParams(dp(40), dp(40)))
        // Zero width with weight 1 lets the text column take all the width left beside the icon.
        hero.addView(createColumn().apply {
            addView(createTextView(resolveString(R.string.tx_hub_hero), 14f, bold = true, secondary = false))
            addView(createTextView(resolveString(R.string.tx_hub_hero_detail), 12f, bold = false, secondary = true).apply { setPadding(0, dp(4), 0, 0) })
        }, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dp(12) })
        addView(hero)
        addSection(
            resolveString(R.string.tx_hub_display_section),
            createItem(R.string.tx_hub_style, R.string.tx_hub_style_detail, R.drawable.tx_settings_palette, TravelAppearanceActivity::class.java),
            createItem(R.string.tx_hub_notices, R.string.tx_hub_notices_detail, R.drawable.tx_settings_bell, MsgNoticesSettingActivity::class.java)
        )
        addSection(
            resolveString(R.string.tx_hub_privacy_section),
            createItem(R.string.tx_hub_privacy, R.string.tx_hub_privacy_detail, R.drawable.tx_settings_shield, TravelPrivacyActivity::class.java),
            createItem(R.string.tx_hub_compliance, R.string.tx_hub_compliance_detail, R.drawable.np_ic_lock, ComplianceCenterActivity::class.java),
            createItem(R.string.my_menu_teen, R.string.tx_drawer_teen_detail, R.drawable.np_ic_shield, TeenModeSettingActivity::class.java),
            createItem(R.string.tx_hub_delete, R.string.tx_hub_delete_detail, R.drawable.tx_settings_person_off, DestroyAccountActivity::class.java)
        )
        // The guard section is added only when a guard Item was passed.
        guard?.let { addSection(resolveString(R.string.my_menu_data_guard), it) }
        addSection(
            resolveString(R.string.tx_hub_chat_section),
            createItem(R.string.tx_hub_general, R.string.tx_hub_general_detail, R.drawable.tx_drawer_settings, TravelGeneralSettingsActivity::class.java)
        )
        // The about title fills the app name into its string, and the subtitle fills in the
        // version passed to the constructor.
        addSection(
            resolveString(R.string.tx_hub_info_section),
            Item(
                resolveString(R.string.tx_hub_about, resolveString(R.string.app_name)),
                resolveString(R.string.tx_hub_version, version),
                R.drawable.np_ic_info,
                KbxxAboutActivity::class.java
            )
        )
        // A 12dp spacer ends the list below the last card.
        addSpacer(12)
    }
    private fun createColumn(): LinearLayout =
        LinearLayout(context).apply { orientation = VERTICAL }
    private fun resolveString(id: Int, vararg args: Any?): String = context.getString(id, *args)
    private fun addSection(label: String, vararg items: Item) {
        addSpacer(16)
        addView(
            createTextView(label, 12f, bold = true, secondary = true).apply {
                // Label and group tags include the label text, so two sections with the same label
                // would share tags.
                tag = "settings_section_$label"
                setPadding(dp(4), 0, 0, dp(9))
            }
        )
        val group = createColumn().apply {
            tag = "settings_group_$label"
            background = createBackground(R.color.tx_surface, 16).apply {
                setStroke(dp(1), resolveColor(R.color.tx_outline))
            }
            // Clipping to the rounded background's outline trims the rows' square ripples and the
            // dividers to the card's 16dp corners.
            clipToOutline = true
        }
        items.forEachIndexed { index, item ->
            if (index > 0) {
                group.addView(
                    View(group.context).apply { setBackgroundColor(resolveColor(R.color.tx_outline)) },
                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)).apply {
                        marginStart = dp(16)
                        marginEnd = dp(16)
                    }
                )
            }
            group.addView(createRow().apply {
                minimumHeight = dp(64)
                setPadding(dp(16), dp(12), dp(16), dp(12))
                isFocusable = true
                // The tag is the target's class name, or data-guard for an entry without a target.
                tag = item.target?.name ?: "data-guard"
                // The row is read as one unit: title and subtitle joined by a full-width comma,
                // while the text column below hides its children from accessibility.
                contentDescription = "${item.title}，${item.subtitle}"
                // With a null mask, the ripple is bounded by the square surface drawable; its
                // radius of 0 leaves the rounding to the group's clip.
                background = RippleDrawable(
                    ColorStateList.valueOf(resolveColor(R.color.tx_ripple)),
                    null,
                    createBackground(R.color.tx_surface, 0)
                )
                setOnClickListener { clickItem(item) }
                addView(createIcon(item.icon), LayoutParams(dp(36), dp(36)))
                addView(createColumn().apply {
                    importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    addView(createTextView(item.title, 14.2f, bold = true, secondary = false))
                    addView(createTextView(item.subtitle, 11.35f, bold = false, secondary = true).apply { setPadding(0, dp(3), 0, 0) })
                }, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                    marginStart = dp(12)
                    marginEnd = dp(8)
                })
                addView(ImageView(context).apply {
                    setImageResource(R.drawable.np_ic_back)
                    // The back arrow turned 180 degrees serves as a forward chevron, placed at the
                    // top of the row with a 3dp margin.
                    rotation = 180f
                    setColorFilter(resolveColor(R.color.tx_text_secondary))
                    importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                }, LayoutParams(dp(16), dp(16)).apply {
                    gravity = Gravity.TOP
                    topMargin = dp(3)
                })
            })
        }
        // The card sits in an unclipped frame so its shadow can draw outside the group.
        val shadowFrame = FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            background = RoundedCardDrawable(context, 16f, 8f, 4f, shadowColorRes = R.color.tx_settings_hub_shadow)
        }
        shadowFrame.addView(group, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(shadowFrame)
    }
    private fun clickItem(item: Item) {
        // A click action takes precedence and returns at once; only without one is the target
        // navigated to, and an Item with neither does nothing.
        item.click?.let {
            it.invoke()
            return
        }
        item.target?.let { navigate.invoke(it) }
    }
    private fun createItem(title: Int, subtitle: Int, icon: Int, target: Class<*>): Item =
        Item(resolveString(title), resolveString(subtitle), icon, target)
    private fun addSpacer(size: Int) {
        // An empty view 1px wide adds a vertical gap of the given dp.
        addView(View(context), LayoutParams(1, dp(size)))
    }
    private fun createRow(): LinearLayout =
        LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }

    /**
     * A row reacts to taps only if target or click is set; both default to null.
     */
    data class Item(
        val title: String,
        val subtitle: String,
        val icon: Int,
        val target: Class<*>? = null,
        val click: (() -> Unit)? = null
    )
}
