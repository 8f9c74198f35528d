/*
 * Builds a scrollable appearance settings page: a live preview at the top, preset cards, reading
 * mode and font controls, surface texture options with a floating switch, an app icon note and a
 * message section. Taps only call the `Actions` callbacks; the page changes when the owner passes
 * a new `AppearanceDraft` to `bindDraft`. That call restyles every view in `selectableItems` from
 * its stored predicate and rebuilds the preview. The preview is drawn in a context carrying the
 * draft's night mode and the page's font scale. Its `NavigationBarStyler` session is detached on
 * every rebuild and on detach, and recreated on reattach.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.text.Layout
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.ShadowDrawable
import com.ixvafen.uikit.shell.TravelTopCard

import app.travel.shell.AppearanceDraft
import app.travel.shell.NavigationBarStyler
import app.travel.shell.TravelConversationGroups

import kotlin.math.max

/**
 * `actions` receives every user choice, and the layout never changes its own state in response.
 * Selection, switch state and preview only change when `bindDraft` is called with the resulting
 * draft.
 */
class TravelAppearanceLayout(context: Context, private val actions: Actions) : LinearLayout(context) {
    /**
     * Slot for the preview. `renderPreview` empties and refills it on every redraw and rewrites
     * its height from the font scale.
     */
    private val previewHost = FrameLayout(context).apply {
        tag = "appearance_preview"
        background = ShadowDrawable(
            context,
            radiusDp = 20f,
            shadowRadiusDp = 12f,
            offsetYDp = 6f,
            shadowColor = R.color.tx_settings_hub_shadow
        )
    }
    /**
     * Each selectable view paired with a predicate that says whether it is active for a given
     * draft. Preset cards, mode options and texture options register here while `init` builds
     * them, and `bindDraft` walks the list in that order.
     */
    private val selectableItems = mutableListOf<Pair<View, (AppearanceDraft) -> Boolean>>()
    private val fontControl = TravelFontControl(context, actions.fontScale)
    /**
     * Last bound draft, null until the first `bindDraft`. While it is null, `setFontScale` and
     * `onAttachedToWindow` have nothing to render.
     */
    private var draft: AppearanceDraft? = null
    /**
     * Starts at the system font scale. `setFontScale` replaces it, and it feeds both the font
     * control and the preview configuration.
     */
    private var fontScale: Float = context.resources.configuration.fontScale
    /**
     * True only inside `bindDraft`, so setting `floatingSwitch.isChecked` from code does not echo
     * back through `actions.floating`.
     */
    private var updating = false
    /**
     * Assigned in `init` while the surfaces card is built. `bindDraft` must not run before
     * construction completes.
     */
    private lateinit var floatingSwitch: SwitchCompat
    private var previewSession: NavigationBarStyler? = null
    /**
     * Tab selected in the preview's bottom navigation. It is kept here so the choice survives each
     * preview rebuild.
     */
    private var selectedTabId = R.id.tx_home
    private val messageLayout: TravelMessageAppearanceLayout
    init {
        // Without a `messages` callback set, the message section still gets an actions object. Its
        // four value callbacks do nothing, but groups and top card still route to this layout's
        // `actions`.
        val messageActions = actions.messages ?: TravelMessageAppearanceLayout.Actions(
            { _: Boolean -> },
            actions.groups,
            { _: Boolean -> },
            { _: String -> },
            { _: String -> },
            { _: String -> },
            actions.topCard
        )
        messageLayout = TravelMessageAppearanceLayout(context, messageActions)
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
        // Initial 232dp height. `renderPreview` later scales it by the clamped font scale.
        addView(previewHost, LayoutParams(MATCH_PARENT, dp(232)))
        addHeading(R.string.tx_appearance_presets)
        addView(
            HorizontalScrollView(context).apply {
                tag = "appearance_presets"
                isHorizontalScrollBarEnabled = false
                clipToPadding = false
                addView(LinearLayout(context).apply {
                    // The preset index is the position in this list. It selects the detail string,
                    // builds the `preset_<index>` tags and is passed to `actions.preset`.
                    listOf(R.string.tx_appearance_preset_classic, R.string.tx_appearance_preset_morning, R.string.tx_appearance_preset_night).forEachIndexed { index, title ->
                        addView(LinearLayout(context).apply {
                            orientation = VERTICAL
                            tag = "preset_$index"
                            setPadding(dp(13), dp(16), dp(13), dp(14))
                            minimumHeight = dp(108)
                            addView(createLabelView(title, 14.4f, true).apply { tag = "preset_${index}_title" })
                            // `setFallbackLineSpacing` exists only from API 28, so older releases
                            // keep their default line spacing here.
                            addView(createLabelView(listOf(R.string.tx_appearance_default, R.string.tx_appearance_morning, R.string.tx_appearance_night)[index], 11.35f, secondary = true).apply { tag = "preset_${index}_detail"; if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) setFallbackLineSpacing(false) },
                                LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(6) })
                            isFocusable = true
                            setOnClickListener { actions.preset(index) }
                            // A preset card counts as selected only when the whole draft equals
                            // the draft `AppearanceDraft.fromPresetIndex` builds for this index.
                            // Any later single change deselects every preset.
                            selectableItems.add(this to { draft: AppearanceDraft -> draft == AppearanceDraft.fromPresetIndex(index) })
                        }, LayoutParams(dp(132), WRAP_CONTENT).apply { marginEnd = dp(10) })
                    }
                })
            },
            LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        )
        addHeading(R.string.tx_appearance_reading, top = 18)
        wrapInCard(
            createCard().apply {
                tag = "appearance_reading_card"
                background = createCardBackground(R.color.tx_surface, R.color.tx_outline, 16)
                addView(createLabelView(R.string.tx_appearance_modes, 13.5f, true).apply {
                    tag = "appearance_modes_title"; minHeight = dp(17); translationY = dp(3).toFloat()
                })
                addView(
                    WrappingRow(
                        context,
                        listOf(
                            createModeOption(R.string.tx_appearance_light, R.drawable.tx_appearance_sun, "mode_light", { it.mode == "light" }) { actions.mode("light") },
                            createModeOption(R.string.tx_appearance_dark, R.drawable.tx_appearance_moon, "mode_dark", { it.mode == "dark" }) { actions.mode("dark") },
                            createModeOption(R.string.tx_appearance_system, R.drawable.tx_appearance_auto, "mode_default", { it.mode == "default" }) { actions.mode("default") }
                        )
                    ),
                    LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(7) }
                )
                addView(fontControl, LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(12) })
                addView(createFontRow(R.string.tx_font_title, "font", actions.font), LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(12) })
            }
        )
        addHeading(R.string.tx_appearance_surfaces)
        wrapInCard(
            createCard().apply {
                tag = "appearance_texture_body"
                setPadding(dp(14), dp(14), dp(14), dp(15))
                background = createCardBackground(R.color.tx_surface, R.color.tx_outline, 16)
                addView(
                    WrappingRow(
                        context,
                        listOf(
                            createTextureOption(R.string.tx_appearance_solid, R.string.tx_appearance_solid_detail, R.drawable.tx_appearance_solid, "solid", { draft -> !draft.glass }) { actions.glass(false) },
                            createTextureOption(R.string.tx_appearance_glass, R.string.tx_appearance_glass_detail, R.drawable.tx_appearance_glass, "glass", { draft -> draft.glass }) { actions.glass(true) }
                        )
                    )
                )
                floatingSwitch = SwitchCompat(context).apply {
                    // The visible label is a separate text view in the row, so the switch carries
                    // only a content description for accessibility.
                    tag = "floating"; contentDescription = context.getString(R.string.tx_appearance_float); minHeight = dp(48); setPadding(0, 0, 0, 0); switchPadding = 0
                    setTextColor(resolveColor(R.color.tx_text_primary))
                    thumbDrawable = ContextCompat.getDrawable(context, R.drawable.tx_notice_switch_thumb); trackDrawable = ContextCompat.getDrawable(context, R.drawable.tx_notice_switch_track)
                    switchMinWidth = dp(52); splitTrack = false
                    thumbTintList = ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                        intArrayOf(resolveColor(R.color.tx_primary), resolveColor(R.color.tx_text_secondary))
                    )
                    trackTintList = ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                        intArrayOf(ColorUtils.setAlphaComponent(resolveColor(R.color.tx_primary), 102), resolveColor(R.color.tx_outline))
                    )
                    // Programmatic updates from `bindDraft` run with `updating` set and are
                    // dropped. Only user toggles reach `actions.floating`.
                    setOnCheckedChangeListener { _, value -> if (!updating) actions.floating(value) }
                }
                addView(
                    LinearLayout(context).apply {
                        tag = "appearance_floating_row"
                        gravity = Gravity.CENTER_VERTICAL
                        minimumHeight = dp(48)
                        addView(
                            LinearLayout(context).apply {
                                orientation = VERTICAL
                                addView(
                                    createLabelView(R.string.tx_appearance_float, 14.4f, true).apply {
                                        tag = "appearance_floating_title"
                                        translationY = dp(3).toFloat()
                                    }
                                )
                                addView(
                                    createLabelView(R.string.tx_appearance_float_description, 11.35f, secondary = true).apply { tag = "appearance_floating_note" },
                                    LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(7) }
                                )
                            },
                            LayoutParams(0, WRAP_CONTENT, 1f).apply { gravity = Gravity.TOP; topMargin = dp(1) }
                        )
                        addView(floatingSwitch, LayoutParams(dp(52), WRAP_CONTENT).apply { marginStart = dp(4); marginEnd = dp(4) })
                    },
                    LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(12) }
                )
            }
        )

        addHeading(R.string.tx_appearance_desktop, top = 16, bottom = 10)
        wrapInCard(
            createCard().apply {
                tag = "appearance_desktop_card"; minimumHeight = dp(73); background = createCardBackground(R.color.tx_surface, R.color.tx_outline, 16)
                addView(createLabelView(R.string.tx_appearance_app_icon, 13.5f, true).apply {
                    tag = "appearance_app_icon_title"
                    translationY = dp(3).toFloat()
                })
                addView(createLabelView(R.string.tx_appearance_app_icon_unavailable, 12f, secondary = true).apply {
                    tag = "appearance_app_icon_note"
                }, LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(12) })
            }
        )

        addHeading(R.string.tx_appearance_messages, top = 16, bottom = 10)
        wrapInCard(messageLayout)
        // Starts the message section with empty groups and an empty top card until `updateGroups`
        // supplies real ones.
        messageLayout.bind(TravelConversationGroups(), TravelTopCard())
        addView(
            createLabelView(R.string.tx_appearance_description, 12f, secondary = true),
            LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(16); bottomMargin = dp(16) }
        )
        // Index 0 is the preview host, which keeps its full width. The preset scroller is skipped
        // so its cards can scroll edge to edge.
        for (index in 1 until childCount) {
            val child = getChildAt(index)
            if (child.tag == "appearance_presets") continue
            val parameters = child.layoutParams as LayoutParams
            // Headings are recognised by the tag `addHeading` gives them. They get 20dp start
            // instead of 16dp, which replaces the 4dp start margin `addHeading` set.
            parameters.marginStart = dp(if (child.tag?.toString()?.startsWith("appearance_heading_") == true) 20 else 16)
            parameters.marginEnd = dp(16)
            child.layoutParams = parameters
        }
    }
    /**
     * Re-renders only when a draft exists and no session is live. That is the state after
     * `onDetachedFromWindow` released it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (previewSession == null) draft?.let(::renderPreview)
    }
    override fun onDetachedFromWindow() {
        // Detaches the styler session before the view hierarchy leaves the window.
        releasePreview()
        super.onDetachedFromWindow()
    }
    data class Actions(
        val preset: (Int) -> Unit,
        val mode: (String) -> Unit,
        val glass: (Boolean) -> Unit,
        val floating: (Boolean) -> Unit,
        val font: () -> Unit,
        val groups: () -> Unit,
        val topCard: () -> Unit,
        val fontScale: (Float) -> Unit,
        val messages: TravelMessageAppearanceLayout.Actions?
    )
    companion object {
        /**
         * Builds the page header with a fixed-width done action at the end. Tapping done calls
         * `save`, and `back` goes to the shared header factory.
         */
        fun createHeader(context: Context, back: () -> Unit, save: () -> Unit): FrameLayout {
            val header = SettingsHeaderBuilder.createHeader(context, R.string.tx_appearance_title, R.string.tx_appearance_subtitle, back)
            // Rounds to the nearest pixel. 5dp at density 1.5 gives 7.5 + 0.5 = 8.0, which becomes
            // 8px.
            fun dp(value: Int): Int = (value * header.resources.displayMetrics.density + 0.5f).toInt()
            // The header's parts are found by tags set by `SettingsPageHeader.create`, then given
            // ids. A lookup fails if those tags are absent.
            header.findViewWithTag<View>("settings_back").id = R.id.txPageBack
            val title = header.findViewWithTag<TextView>("settings_title")
            title.id = R.id.txPageTitle
            title.textSize = 20f
            title.typeface = Typeface.create("sans-serif", Typeface.BOLD)
            val subtitle = header.findViewWithTag<TextView>("settings_subtitle")
            subtitle.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            subtitle.setPadding(0, dp(3), 0, 0)
            // Leave room on both sides for the back button and the done action.
            val titleParams = (title.parent as View).layoutParams as FrameLayout.LayoutParams
            titleParams.marginStart = dp(64)
            titleParams.marginEnd = dp(64)
            val done = TextView(context).apply {
                id = R.id.txPageAction
                setText(R.string.tx_settings_done)
                textSize = 14f
                gravity = Gravity.CENTER
                minHeight = dp(48)
                isFocusable = true
                setTextColor(ContextCompat.getColor(context, R.color.tx_primary))
                setOnClickListener { save() }
                // Null content with a rounded mask keeps the pressed ripple inside an 18dp-radius
                // shape and draws no background at rest.
                background = RippleDrawable(
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tx_ripple)),
                    null,
                    GradientDrawable().apply { setColor(-1); cornerRadius = dp(18).toFloat() }
                )
            }
            // 64dp wide at the end, matching the 64dp end margin reserved for the title.
            header.addView(done, FrameLayout.LayoutParams(dp(64), WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
            return header
        }
    }
    fun releasePreview() {
        // Safe to call repeatedly: it does nothing once no session is live. Clearing the field
        // lets `onAttachedToWindow` rebuild later.
        previewSession?.detach(); previewSession = null
    }
    /**
     * Stores the draft first, so later font scale changes and reattachment redraw from it. It then
     * restyles every selectable item, sets the switch and rebuilds the preview. Everything runs
     * with `updating` set, so none of these changes reach `actions`.
     */
    fun bindDraft(draft: AppearanceDraft) {
        this.draft = draft
        fontControl.applyScale(fontScale)
        updating = true
        for ((item, active) in selectableItems) {
            item.isSelected = active(draft)
            val textureOption = item.tag == "solid" || item.tag == "glass"
            val modeOption = item is ModeTextView
            // Selected items of any kind share one fill. Unselected preset cards use the surface
            // colour, and mode and texture options use the hub background.
            val color = if (item.isSelected) R.color.tx_surface_selected else if (item.tag.toString().startsWith("preset_")) R.color.tx_surface else R.color.tx_settings_hub_background
            val outline = if (item.isSelected) R.color.tx_primary else R.color.tx_outline
            // Corner radius by kind: texture options 14dp, mode options 12dp, preset cards 18dp.
            val radius = if (textureOption) 14 else if (modeOption) 12 else 18
            val rippleColor = ColorStateList.valueOf(resolveColor(R.color.tx_ripple))
            var background: Drawable? = createCardBackground(color, outline, radius)
            // At system font scales up to 1.2, the mode pill is inset 5dp top and 6dp bottom. It
            // is drawn shorter than the 48dp touch height. This reads the system configuration,
            // not the `fontScale` field.
            if (modeOption && resources.configuration.fontScale <= 1.2f) {
                background = InsetDrawable(background, 0, dp(5), 0, dp(6))
            }
            // The card shape is the ripple's content and no mask is given, so the shape stays
            // visible and the press ripple is drawn over it.
            item.background = RippleDrawable(rippleColor, background, null)
            if (modeOption) (item as TextView).setTextColor(resolveColor(if ((item as ModeTextView).isSelected) R.color.tx_primary else R.color.tx_text_primary))
            if (textureOption) {
                // Texture options are rebuilt from tags, so the icon and title are found as
                // `<tag>_icon` and `<tag>_title`, the tags `createTextureOption` assigned.
                val container = item as LinearLayout
                (container.findViewWithTag<ImageView>("${container.tag}_icon")).imageTintList = ColorStateList.valueOf(resolveColor(if (container.isSelected) R.color.tx_primary else R.color.tx_text_secondary))
                (container.findViewWithTag<TextView>("${container.tag}_title")).setTextColor(resolveColor(if (container.isSelected) R.color.tx_primary else R.color.tx_text_primary))
            }
            // Only mode options are text views here. Their icon was mutated when created, so this
            // tint stays on that one icon.
            if (item is TextView) item.compoundDrawablesRelative.forEach { drawable ->
                drawable?.setTint(resolveColor(if (item.isSelected) R.color.tx_primary else R.color.tx_text_secondary))
            }
            // Lets accessibility services announce selected or unselected, since selection is
            // shown only by colour.
            ViewCompat.setStateDescription(item, context.getString(if (item.isSelected) R.string.tx_setting_selected else R.string.tx_setting_unselected))
        }
        floatingSwitch.isChecked = draft.floating
        // Called while `updating` is still true, so nothing the preview does with the new state
        // triggers callbacks.
        renderPreview(draft)
        updating = false
    }
    fun setFontScale(scale: Float) {
        // NaN, infinite, zero or negative input falls back to 1. The preview later clamps this
        // value to 1..2 for its height.
        fontScale = if (scale.isFinite() && scale > 0f) scale else 1f
        fontControl.applyScale(fontScale)
        draft?.let(::renderPreview)
    }
    fun updateGroups(groups: TravelConversationGroups, card: TravelTopCard) = messageLayout.bind(groups, card)
    /**
     * Builds the whole preview from scratch: header row, day chip, team card with badge, and a
     * bottom navigation bar on top. It ends by starting a new `NavigationBarStyler` session, and
     * the previous one is always detached first.
     */
    private fun renderPreview(draft: AppearanceDraft) {
        previewSession?.detach()
        previewHost.removeAllViews()
        // The preview never shrinks below its base size. At a font scale of 1.3, the height is
        // dp(301), from 232 × 1.3 = 301.6 truncated. At 0.85 it stays at dp(232).
        val previewScale = fontScale.coerceIn(1f, 2f)
        previewHost.layoutParams = previewHost.layoutParams.apply { height = dp((232f * previewScale).toInt()) }
        // The preview uses its own configuration so it shows the chosen night mode and font scale.
        val configuration = Configuration(resources.configuration).apply {
            fontScale = this@TravelAppearanceLayout.fontScale
            // Clears only the night bits and keeps the rest of `uiMode`. Any mode other than dark
            // or light copies the system's current night bits.
            uiMode = uiMode.and(Configuration.UI_MODE_NIGHT_MASK.inv()).or(
                when (draft.mode) {
                    "dark" -> Configuration.UI_MODE_NIGHT_YES
                    "light" -> Configuration.UI_MODE_NIGHT_NO
                    else -> Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                }
            )
        }
        // Text sizes in sp inside the preview follow this configuration's font scale. Sizes from
        // `dp()` still use this view's own resources.
        val themedContext = ContextThemeWrapper(context.createConfigurationContext(configuration), R.style.Theme_Nebula)
        // Colours are read through the themed context, so night-qualified colour resources match
        // the previewed mode, not the page.
        fun resolveThemedColorStatic(colorContext: Context, color: Int): Int = ContextCompat.getColor(colorContext, color)
        fun createTextView(textRes: Int, textSize: Float, bold: Boolean = false) = TextView(themedContext).apply { setText(textRes); setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize); includeFontPadding = false; setTextColor(resolveThemedColorStatic(themedContext, R.color.tx_text_primary)); typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL) }
        val frame = FrameLayout(themedContext).apply {
            tag = "appearance_preview_frame"
            background = GradientDrawable().apply {
                setColor(resolveThemedColorStatic(themedContext, R.color.tx_settings_hub_background))
                cornerRadius = dp(20).toFloat()
                setStroke(dp(1), resolveThemedColorStatic(themedContext, R.color.tx_outline))
            }
            // Clips the scroll content and navigation bar to the frame's rounded background
            // outline.
            clipToOutline = true
        }
        val content = LinearLayout(themedContext).apply {
            orientation = VERTICAL
            setPadding(dp(11), dp(11), dp(11), dp(11))
        }
        val headerRow = LinearLayout(themedContext).apply { gravity = Gravity.CENTER_VERTICAL }
        headerRow.addView(createTextView(R.string.tx_appearance_preview, 11.35f, true).apply {
            tag = "appearance_preview_title"
            setTextColor(resolveThemedColorStatic(themedContext, R.color.tx_text_secondary))
        }, LayoutParams(0, WRAP_CONTENT, 1f))
        headerRow.addView(createTextView(if (draft.glass) R.string.tx_appearance_glass else R.string.tx_appearance_solid, 9.5f, true).apply {
            tag = "appearance_preview_texture"
            gravity = Gravity.CENTER
            minHeight = dp(19)
            setPadding(dp(4), 0, dp(4), 0)
            setTextColor(resolveThemedColorStatic(themedContext, R.color.tx_primary))
            background = GradientDrawable().apply { setColor(resolveThemedColorStatic(themedContext, R.color.tx_surface_selected)); cornerRadius = dp(12).toFloat() }
        }, LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { marginStart = dp(8); width = dp(((if (draft.glass) 68 else 35) * fontScale.coerceIn(1f, 1.5f)).toInt()) })
        content.addView(headerRow)
        content.addView(createTextView(R.string.tx_appearance_preview_day, 11.35f, true).apply {
            tag = "appearance_preview_day"
            minHeight = dp(31)
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(resolveThemedColorStatic(themedContext, R.color.tx_text_secondary))
            setPadding(dp(11), dp(6), dp(11), dp(6))
            background = GradientDrawable().apply { setColor(resolveThemedColorStatic(themedContext, R.color.tx_surface_selected)); cornerRadius = dp(12).toFloat() }
        }, LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(8); bottomMargin = dp(6) })
        val teamCard = LinearLayout(themedContext).apply {
            tag = "appearance_preview_team_card"
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = dp(77)
            setPadding(dp(11), dp(12), dp(11), dp(12))
            background = GradientDrawable().apply {
                setColor(resolveThemedColorStatic(themedContext, R.color.tx_surface))
                cornerRadius = dp(14).toFloat()
                setStroke(dp(1), resolveThemedColorStatic(themedContext, R.color.tx_outline))
            }
        }
        teamCard.addView(ImageView(themedContext).apply {
            tag = "appearance_preview_team_icon"
            setImageResource(R.drawable.tx_nav_enroute)
            imageTintList = ColorStateList.valueOf(resolveThemedColorStatic(themedContext, R.color.tx_primary))
            setPadding(dp(10), dp(10), dp(10), dp(10))
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            background = GradientDrawable().apply { setColor(resolveThemedColorStatic(themedContext, R.color.tx_surface_selected)); cornerRadius = dp(12).toFloat() }
        }, LayoutParams(dp(34), dp(34)).apply { marginEnd = dp(10) })
        teamCard.addView(LinearLayout(themedContext).apply {
            orientation = VERTICAL
            addView(createTextView(R.string.tx_appearance_preview_team, 13.5f, true).apply { tag = "appearance_preview_team_title" })
            addView(createTextView(R.string.tx_appearance_preview_message, 11.35f).apply { tag = "appearance_preview_team_message"; setTextColor(resolveThemedColorStatic(themedContext, R.color.tx_text_secondary)) }, LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(6) })
        }, LayoutParams(0, WRAP_CONTENT, 1f))
        val badge = TextView(themedContext).apply {
            tag = "appearance_preview_badge"; text = "2"; textSize = 10.5f; typeface = Typeface.create("sans-serif", Typeface.BOLD); includeFontPadding = false; gravity = Gravity.CENTER; setTextColor(resolveThemedColorStatic(themedContext, R.color.tx_on_primary))
            // The count is passed as a format argument to the unread string. It matches the "2"
            // drawn in the badge.
            contentDescription = themedContext.getString(R.string.tx_appearance_preview_unread, 2)
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(resolveThemedColorStatic(themedContext, R.color.tx_accent)) }
        }
        // The badge is a circle at least large enough to hold one line of its text.
        val badgeSize = max(dp(18), kotlin.math.ceil((badge.paint.fontMetrics.bottom - badge.paint.fontMetrics.top).toDouble()).toInt() + dp(2))
        teamCard.addView(badge, LayoutParams(badgeSize, badgeSize).apply { marginStart = dp(8) })
        content.addView(teamCard, LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        val scrollView = ScrollView(themedContext).apply {
            tag = "appearance_preview_scroll"
            addView(content)
        }
        frame.addView(scrollView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        val navigationFrame = FrameLayout(themedContext)
        val navigation = BottomNavigationView(themedContext).apply {
            tag = "appearance_preview_navigation"
            inflateMenu(R.menu.tx_navigation)
            labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
            itemIconTintList = ContextCompat.getColorStateList(themedContext, R.color.tx_navigation_tint)
            // Labels reuse the icon tint list, so both follow the same selected state.
            itemTextColor = itemIconTintList
            selectedItemId = selectedTabId
            // Records the tapped tab so the next rebuild restores it through `selectedItemId`.
            // Returning true accepts the selection.
            setOnItemSelectedListener { menuItem -> selectedTabId = menuItem.itemId; true }
        }
        navigationFrame.addView(navigation, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // The 68dp bar is pinned to the bottom and drawn over the scroll view, which still fills
        // the whole frame.
        frame.addView(navigationFrame, FrameLayout.LayoutParams(MATCH_PARENT, dp(68), Gravity.BOTTOM))
        previewHost.addView(frame, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // The styler gets the scroll view, the bar's frame and the bar itself, and is applied to
        // the draft at once. It is kept so the next render or `releasePreview` can detach it.
        previewSession = NavigationBarStyler(scrollView, navigationFrame, navigation, true).apply { applyAppearance(draft) }
    }
    private fun resolveColor(color: Int): Int = ContextCompat.getColor(context, color)
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
    /**
     * Every label uses sp sizes, no font padding and 3dp extra line spacing. `secondary` picks the
     * secondary text colour.
     */
    private fun createLabelView(textRes: Int, size: Float, bold: Boolean = false, secondary: Boolean = false) = TextView(context).apply { setText(textRes); setTextSize(TypedValue.COMPLEX_UNIT_SP, size); includeFontPadding = false; setLineSpacing(dp(3).toFloat(), 1f); setTextColor(resolveColor(if (secondary) R.color.tx_text_secondary else R.color.tx_text_primary)); typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL) }
    private fun addHeading(title: Int, top: Int = 20, bottom: Int = 12) {
        val heading = createLabelView(title, 12f, bold = true, secondary = true)
        // The tag ends with the string's resource entry name. The `init` loop relies on the
        // `appearance_heading_` prefix to give headings their wider start margin.
        heading.tag = "appearance_heading_" + heading.resources.getResourceEntryName(title)
        // Small vertical nudges for particular headings: 3dp down for these three and 1dp for the
        // desktop one. They do not change the measured size.
        if (title == R.string.tx_appearance_surfaces || title == R.string.tx_appearance_reading || title == R.string.tx_appearance_presets) {
            heading.translationY = dp(3).toFloat()
        }
        if (title == R.string.tx_appearance_desktop) {
            heading.translationY = dp(1).toFloat()
        }
        addView(heading, LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            topMargin = dp(top)
            bottomMargin = dp(bottom)
            marginStart = dp(4)
        })
    }
    /**
     * Builds a stacked icon, title and detail option, and registers it with its predicate in
     * `selectableItems`. Its `tag` must be solid or glass, because `bindDraft` uses those tag
     * values to recognise texture options.
     */
    private fun createTextureOption(title: Int, detail: Int, icon: Int, tag: String, active: (AppearanceDraft) -> Boolean, action: () -> Unit): LinearLayout {
        val view = LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            this.tag = tag
            minimumHeight = dp(85)
            setPadding(dp(12), dp(10), dp(12), dp(10))
            isFocusable = true
            // Only the glass option gets an explicit description that adds the extra glass
            // explanation. Solid is left without one.
            if (tag == "glass") contentDescription = "${context.getString(title)}. ${context.getString(R.string.tx_appearance_glass_description)}"
            // Starts tinted primary. `bindDraft` retints it through the `_icon` tag once a draft
            // is bound.
            addView(ImageView(context).apply { this.tag = "${tag}_icon"; setImageResource(icon); setPadding(dp(2), dp(2), dp(2), dp(2)); translationY = (-dp(if (tag == "solid") 2 else 1)).toFloat(); imageTintList = ColorStateList.valueOf(resolveColor(R.color.tx_primary)); importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO }, LayoutParams(dp(24), dp(24)))
            addView(createLabelView(title, 13.5f, true).apply { this.tag = "${tag}_title"; gravity = Gravity.CENTER; translationY = (-dp(1)).toFloat() }, LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(6) })
            addView(createLabelView(detail, 10.2f, secondary = true).apply { this.tag = "${tag}_detail"; gravity = Gravity.CENTER; translationY = (-dp(2)).toFloat() }, LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(4) })
            setOnClickListener { action() }
        }
        selectableItems.add(view to active)
        return view
    }
    /**
     * The body sits in a frame drawn with a shadow background, with clipping turned off. The frame
     * is what `init` adds as this layout's child and later gives margins.
     */
    private fun wrapInCard(body: View) {
        addView(FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            background = ShadowDrawable(context, radiusDp = 16f, shadowRadiusDp = 8f, offsetYDp = 4f, shadowColor = R.color.tx_settings_hub_shadow)
            addView(body, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        })
    }
    /**
     * Default card with 14dp padding and an 18dp shape. The sections built in `init` replace that
     * background with a 16dp one.
     */
    private fun createCard() = LinearLayout(context).apply {
        orientation = VERTICAL
        setPadding(dp(14), dp(14), dp(14), dp(14))
        background = createCardBackground(R.color.tx_surface, R.color.tx_outline)
    }
    /**
     * When no stroke colour is given, the 1dp stroke matches the fill, so no outline shows.
     */
    private fun createCardBackground(fillColor: Int, strokeColor: Int = fillColor, radius: Int = 18) = android.graphics.drawable.GradientDrawable().apply { setColor(resolveColor(fillColor)); cornerRadius = dp(radius).toFloat(); setStroke(dp(1), resolveColor(strokeColor)) }
    private fun createFontRow(title: Int, tag: String, action: () -> Unit) = createLabelView(title, 14f, true).apply {
        this.tag = tag
        minHeight = dp(48)
        gravity = Gravity.CENTER_VERTICAL
        setPadding(0, dp(10), 0, dp(10))
        isFocusable = true
        // Mutated before tinting so the tint stays on this row's arrow.
        val indicator = ContextCompat.getDrawable(context, R.drawable.np_ic_next)?.mutate()?.apply { setTint(resolveColor(R.color.tx_text_secondary)) }
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, indicator, null)
        compoundDrawablePadding = dp(8)
        setOnClickListener { action() }
        // The surface shape serves only as the ripple mask, so the row has no resting fill and the
        // ripple is clipped to an 18dp-radius shape.
        background = RippleDrawable(ColorStateList.valueOf(resolveColor(R.color.tx_ripple)), null, createCardBackground(R.color.tx_surface, R.color.tx_surface, 18))
    }
    /**
     * The padding set here is replaced on the first measure by `ModeTextView.onMeasure`.
     */
    private fun createModeOption(title: Int, icon: Int, tag: String, active: (AppearanceDraft) -> Boolean, action: () -> Unit) = ModeTextView().apply {
        setText(title)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        includeFontPadding = false
        typeface = Typeface.create("sans-serif", Typeface.BOLD)
        setTextColor(resolveColor(R.color.tx_text_primary))
        this.tag = tag
        gravity = Gravity.CENTER
        setPadding(dp(8), dp(5), dp(8), dp(6))
        val drawable = ContextCompat.getDrawable(context, icon)?.mutate()?.apply {
            // Uses explicit bounds, which `setCompoundDrawablesRelative` keeps, instead of
            // intrinsic ones. Each icon is 14dp square, lifted 1dp. The moon is instead moved 2dp
            // right and 2dp up.
            val left = if (icon == R.drawable.tx_appearance_moon) dp(2) else 0
            val top = -dp(if (icon == R.drawable.tx_appearance_moon) 2 else 1)
            setBounds(left, top, left + dp(14), top + dp(14))
        }
        setCompoundDrawablesRelative(drawable, null, null, null)
        compoundDrawablePadding = dp(4)
        minHeight = dp(48)
        isFocusable = true
        setOnClickListener { action() }
        selectableItems.add(this to active)
    }
    // Keeps the icon and label centered together by padding the sides at an exact width.
    private inner class ModeTextView : AppCompatTextView(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // At an exact width, the free space is split evenly between the two sides. Width 300px
            // with text 120px plus dp(18) = 36px at density 2 gives (300 − 156) / 2 = 72px per
            // side. Padding never goes below dp(8).
            val horizontalPadding = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                // The dp(18) added to the text width covers the 14dp icon and its 4dp drawable
                // padding.
                val textWidth = kotlin.math.ceil(Layout.getDesiredWidth(text, paint).toDouble()).toInt() + dp(18)
                max(dp(8), (MeasureSpec.getSize(widthMeasureSpec) - textWidth) / 2)
            } else {
                dp(8)
            }
            // Uses the same 1.2 system font scale threshold as the inset background in
            // `bindDraft`, so text padding and pill shape change together.
            val compactVertical = resources.configuration.fontScale <= 1.2f
            val top = dp(if (compactVertical) 6 else 8)
            val bottom = dp(if (compactVertical) 5 else 8)
            // Padding is rewritten only when a value differs, so repeated measure passes leave it
            // alone once settled.
            if (paddingLeft != horizontalPadding || paddingRight != horizontalPadding || paddingTop != top || paddingBottom != bottom) setPadding(horizontalPadding, top, horizontalPadding, bottom)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
    // Lays its items out side by side when they all fit at their widest width, otherwise stacks them.
    private inner class WrappingRow(context: Context, private val items: List<View>) : LinearLayout(context) {
        /**
         * Measured once, when the row is built. The widest item sets the width test for every
         * later measure pass.
         */
        private val itemWidth = items.maxOf { item -> item.apply { measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)) }.measuredWidth }
        /**
         * Layout params are built once for both orientations. Only items after the first get the
         * 8dp gap: start margin when side by side, top margin when stacked.
         */
        private val horizontalParams = Array(items.size) { index -> LayoutParams(0, WRAP_CONTENT, 1f).apply { if (index > 0) marginStart = dp(8) } }
        private val verticalParams = Array(items.size) { index -> LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { if (index > 0) topMargin = dp(8) } }
        /**
         * Forces params to be assigned on the first measure, even though a new `LinearLayout` is
         * already horizontal.
         */
        private var orientationApplied = false
        init { items.forEach { addView(it) } }
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Three items 100px wide with dp(8) = 22px need 300 + 44 = 344px. At a width of 320
            // they stack, and at 344 or more they sit side by side.
            val horizontal = itemWidth * items.size + dp(8) * (items.size - 1) <= MeasureSpec.getSize(widthMeasureSpec)
            val wanted = if (horizontal) HORIZONTAL else VERTICAL
            // Params are swapped only when the orientation flips, so steady passes do not reassign
            // layout params.
            if (!orientationApplied || orientation != wanted) {
                orientation = wanted
                items.forEachIndexed { index, view -> view.layoutParams = if (horizontal) horizontalParams[index] else verticalParams[index] }
                orientationApplied = true
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
