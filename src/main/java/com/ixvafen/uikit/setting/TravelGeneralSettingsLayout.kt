/*
 * Builds a settings screen in code as a vertical stack: an overview card that summarizes three
 * stored toggles, followed by titled, shadowed cards that hold switch rows and tappable option
 * rows. Each displayed value is read from TravelInteractionPreferences while the views are built.
 * Every change goes through saveSetting, which stores the value, plays a haptic and rebuilds all
 * child views so the overview and rows show the new state. The keyboard row opens a bottom sheet
 * tracked in the sheet field; only that tracked, still-showing sheet may save. The storage and
 * "more" rows call back to the caller, and the keepalive row starts an activity itself.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvafen.base.ui.TravelInteractionPreferences
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.ShadowDrawable
import com.ixvafen.uikit.setting.keepalive.TravelKeepaliveActivity

import androidx.core.graphics.ColorUtils

internal class TravelGeneralSettingsLayout @JvmOverloads constructor(
    context: Context,
    private val storageAction: () -> Unit = {},
    private val moreAction: () -> Unit = {},
) : LinearLayout(context) {
    // Holds the bottom sheet most recently opened by showKeyboardSheet, or null when none is open.
    // Its dismiss listener clears it only while it is still the same instance.
    private var sheet: BottomSheetDialog? = null

    init {
        orientation = VERTICAL
        // Clipping is turned off so children, such as the shadowed card frames, are not cut to
        // this layout's bounds or padding.
        clipChildren = false
        clipToPadding = false
        buildContent()
    }

    override fun onDetachedFromWindow() {
        // Dismissing here keeps the dialog from outliving this view. Clearing the field means a
        // late handleSendToggle from that sheet no longer matches and cannot save.
        sheet?.dismiss()
        sheet = null
        super.onDetachedFromWindow()
    }

    // Called again after every save, so it first removes all children; without that, each rebuild
    // would stack a second copy of the screen.
    private fun buildContent() {
        removeAllViews()
        val overviewSettings = column().apply {
            setPadding(dp(14), dp(17), dp(14), dp(8))
            // A left-to-right gradient runs from the selected-surface colour to the plain surface
            // colour, with a 1dp outline and 16dp corners.
            background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(color(R.color.tx_surface_selected), color(R.color.tx_surface)),
            ).apply {
                cornerRadius = dp(16).toFloat()
                setStroke(dp(1), color(R.color.tx_outline))
            }
            tag = "general_overview"
            addView(label(R.string.tx_general_overview, 14.4f, bold = true))
            addSpacer(this, 10)
            // Each pair maps a short label resource to its current value text and is destructured
            // into one dot, label and value row. There are three rows in all.
            listOf(
                R.string.tx_general_haptics_short to onOffText("haptics"),
                R.string.tx_general_avatar_short to context.getString(
                    if (isEnabled("self_avatar")) R.string.tx_general_shown else R.string.tx_general_hidden,
                ),
                R.string.tx_general_enter_short to sendModeText(),
            ).forEach { (labelRes, value) ->
                addView(row().apply {
                    addView(
                        View(context).apply {
                            background = GradientDrawable().apply {
                                shape = GradientDrawable.OVAL
                                setColor(color(R.color.tx_primary))
                            }
                            // The dot is decorative, so screen readers skip it.
                            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                        },
                        LayoutParams(dp(8), dp(8)).apply { marginEnd = dp(8) },
                    )
                    // The label and the value each get width 0 with weight 1, so they split the
                    // width left after the 8dp dot and its margin equally.
                    addView(label(labelRes, 12f, secondary = true), LayoutParams(0, WRAP_CONTENT, 1f))
                    addView(
                        text(value, 12f, bold = true).apply { gravity = Gravity.END },
                        LayoutParams(0, WRAP_CONTENT, 1f),
                    )
                    minimumHeight = dp(25)
                    setPadding(0, dp(4), 0, dp(4))
                })
            }
        }
        addView(overviewSettings)

        // The first header uses 18dp of top space instead of the default 14dp.
        addSectionHeader(R.string.tx_general_interaction, 18)
        addCard("general_interaction", column().apply {
            addView(switchRow("haptics", R.string.tx_general_haptics, R.string.tx_general_haptics_detail))
        })

        addSectionHeader(R.string.tx_general_chat)
        addCard("general_chat", column().apply {
            addView(switchRow("self_avatar", R.string.tx_general_avatar, R.string.tx_general_avatar_detail))
            // A 1dp divider, inset 16dp on each side, separates the avatar switch from the
            // keyboard row.
            addView(
                View(context).apply { setBackgroundColor(color(R.color.tx_outline)) },
                LayoutParams(MATCH_PARENT, dp(1)).apply {
                    marginStart = dp(16); marginEnd = dp(16)
                },
            )
            addView(
                optionRow(
                    "enter_sends",
                    R.string.tx_general_keyboard,
                    R.string.tx_general_keyboard_detail,
                    R.drawable.tx_general_keyboard,
                    sendModeText(),
                ) { showKeyboardSheet() },
            )
        })

        addSectionHeader(R.string.tx_general_other)
        addCard(
            "general_background",
            optionRow(
                "keepalive_settings",
                R.string.tx_keepalive_title,
                R.string.tx_keepalive_entry,
                R.drawable.tx_ic_keepalive,
                context.getString(R.string.tx_general_configure),
            ) {
                // This row opens its activity directly, unlike the storage and more rows, which go
                // through constructor callbacks.
                context.startActivity(Intent(context, TravelKeepaliveActivity::class.java))
            },
        )

        addSectionHeader(R.string.tx_general_storage)
        addCard(
            "general_storage",
            optionRow(
                "storage_settings",
                R.string.tx_storage_title,
                R.string.tx_storage_subtitle,
                R.drawable.tx_general_storage,
                context.getString(R.string.tx_general_view),
            ) { storageAction() },
        )

        addSpacer(this, 12)
        addCard(
            "general_more",
            optionRow(
                "more_settings",
                R.string.tx_general_more,
                R.string.tx_general_more_detail,
                R.drawable.tx_drawer_settings,
            ) {
                // The haptic is played here because this row never reaches saveSetting, which
                // plays it for the other changes.
                TravelInteractionPreferences.haptic(this)
                moreAction()
            },
        )
        addSpacer(this, 16)
        addView(label(R.string.tx_general_local, 12f, secondary = true))
    }

    private fun addSectionHeader(res: Int, top: Int = 14) {
        addSpacer(this, top)
        addView(
            label(res, 12f, secondary = true, bold = true).apply {
                setPadding(dp(4), dp(3), 0, dp(8))
            },
        )
    }

    // The outlined card sits inside a frame that draws its shadow.
    private fun addCard(tag: String, content: View) {
        // clipToOutline clips the content, including the option rows' ripples, to the rounded
        // outline of this background.
        val card = FrameLayout(context).apply {
            setTag(tag)
            background = cardBackground(R.color.tx_surface).apply {
                setStroke(dp(1), color(R.color.tx_outline))
            }
            clipToOutline = true
            addView(content, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
        addView(FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            background = ShadowDrawable(context, 16f, 8f, 4f, shadowColor = R.color.tx_settings_hub_shadow)
            addView(card, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        })
    }

    // The icon and its colours depend only on the key. "haptics" gets the haptic icon with warm
    // colours, and any other key, such as "self_avatar", gets the avatar icon with primary
    // colours.
    private fun switchRow(key: String, titleRes: Int, detailRes: Int): LinearLayout = column().apply {
        setPadding(dp(16), dp(6), dp(20), dp(12))
        minimumHeight = dp(80)
        addView(row().apply {
            addView(
                createIcon(
                    if (key == "haptics") R.drawable.tx_ic_haptic else R.drawable.tx_general_avatar,
                    warm = key == "haptics",
                ),
                LayoutParams(dp(36), dp(36)).apply { marginEnd = dp(12) },
            )
            addView(label(titleRes, 14.4f, bold = true).apply {
                setPadding(0, dp(6), 0, 0)
            }, LayoutParams(0, WRAP_CONTENT, 1f))
            addView(SwitchCompat(context).apply {
                // The tag is the preference key, and the content description reuses the title so
                // screen readers announce what the switch controls.
                tag = key
                contentDescription = context.getString(titleRes)
                minWidth = dp(56)
                minimumHeight = dp(48)
                // The checked state is set before the listener below is attached, so building the
                // row does not trigger a save.
                isChecked = isEnabled(key)
                showText = false
                setPadding(0, dp(4), 0, 0)
                thumbDrawable = ContextCompat.getDrawable(context, R.drawable.tx_notice_switch_thumb)
                trackDrawable = ContextCompat.getDrawable(context, R.drawable.tx_notice_switch_track)
                switchMinWidth = dp(52)
                splitTrack = false
                // A ColorStateList uses the first state set that matches, so the checked set must
                // come before the empty catch-all. In the reverse order, the empty set would match
                // every time.
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(),
                )
                thumbTintList = ColorStateList(
                    states,
                    intArrayOf(color(R.color.tx_primary), color(R.color.tx_text_secondary)),
                )
                // When checked, the track is the primary colour at alpha 102 of 255, about 40%
                // opacity; when unchecked it uses the outline colour.
                trackTintList = ColorStateList(
                    states,
                    intArrayOf(
                        ColorUtils.setAlphaComponent(color(R.color.tx_primary), 102),
                        color(R.color.tx_outline),
                    ),
                )
                // saveSetting rebuilds the whole layout and replaces this switch. If the save
                // fails, the new switch reads the stored value and so flips back to the persisted
                // state.
                setOnCheckedChangeListener { _, checked ->
                    saveSetting(key, checked)
                }
            }, LayoutParams(dp(56), WRAP_CONTENT).apply { marginStart = dp(8) })
        })
        // The 48dp start margin equals the 36dp icon plus its 12dp margin, which lines the detail
        // text up under the title.
        addView(
            label(detailRes, 11.35f, secondary = true),
            LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { marginStart = dp(48) },
        )
    }

    private fun optionRow(
        key: String,
        titleRes: Int,
        detailRes: Int,
        icon: Int,
        value: String = "",
        click: () -> Unit,
    ): LinearLayout = row().apply {
        tag = key
        // The keyboard row is 64dp tall at minimum; all other option rows are 65dp.
        minimumHeight = dp(if (key == "enter_sends") 64 else 65)
        setPadding(dp(16), dp(12), dp(16), dp(12))
        isFocusable = true
        // The title, value and detail are joined with a full-width comma, and empty parts are
        // dropped. With no value, the result is just the title and detail separated by one comma.
        contentDescription = listOf(context.getString(titleRes), value, context.getString(detailRes))
            .filter { it.isNotEmpty() }
            .joinToString("，")
        // With no mask, the ripple is bounded by the rounded surface drawable passed as content.
        background = RippleDrawable(
            ColorStateList.valueOf(color(R.color.tx_ripple)),
            null,
            cardBackground(R.color.tx_surface),
        )
        setOnClickListener { click() }
        addView(createIcon(icon), LayoutParams(dp(36), dp(36)).apply { marginEnd = dp(12) })
        // At a font scale of 1.5 or more, the value moves to its own line under the title. At 1.3,
        // for example, it stays beside the title.
        val largeText = resources.configuration.fontScale >= 1.5f
        addView(column().apply {
            setPadding(0, dp(4), 0, 0)
            // The inner texts are hidden from accessibility, so the row is announced once, through
            // the joined description.
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            addView(row().apply {
                addView(label(titleRes, 14.4f, bold = true), LayoutParams(0, WRAP_CONTENT, 1f))
                if (value.isNotEmpty() && !largeText) {
                    addView(
                        text(value, 12f, secondary = true).apply { gravity = Gravity.END },
                        LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { marginStart = dp(8) },
                    )
                }
                addView(
                    ImageView(context).apply {
                        setImageResource(R.drawable.tx_drawer_chevron)
                        setColorFilter(color(R.color.tx_text_secondary))
                        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                    },
                    LayoutParams(dp(16), dp(16)).apply { marginStart = dp(4) },
                )
            })
            if (largeText && value.isNotEmpty()) {
                addView(text(value, 12f, secondary = true))
            }
            addView(label(detailRes, 11.35f, secondary = true).apply { setPadding(0, dp(3), 0, 0) })
        }, LayoutParams(0, WRAP_CONTENT, 1f))
    }

    // The tint and the background follow the same order of checks: warm first, then the storage
    // drawable, then the primary colours for everything else.
    private fun createIcon(resource: Int, warm: Boolean = false): ImageView = ImageView(context).apply {
        setImageResource(resource)
        setColorFilter(
            color(
                when {
                    warm -> R.color.tx_general_haptic_icon
                    resource == R.drawable.tx_general_storage -> R.color.tx_text_secondary
                    else -> R.color.tx_primary
                },
            ),
        )
        // Padding of 9dp on each side of the 36dp box leaves 18dp for the drawable.
        setPadding(dp(9), dp(9), dp(9), dp(9))
        background = cardBackground(
            when {
                warm -> R.color.tx_general_haptic_background
                resource == R.drawable.tx_general_storage -> R.color.tx_settings_hub_background
                else -> R.color.tx_surface_selected
            },
            radiusDp = 12,
        )
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    private fun onOffText(key: String): String =
        context.getString(if (isEnabled(key)) R.string.tx_general_on else R.string.tx_general_off)

    private fun sendModeText(): String =
        context.getString(
            if (isEnabled("enter_sends")) R.string.tx_general_send else R.string.tx_general_newline,
        )

    // Returns null when detached. If a sheet is already showing, it is returned instead of a new
    // one, so a repeated tap cannot stack sheets.
    private fun showKeyboardSheet(): BottomSheetDialog? {
        if (!isAttachedToWindow) return null
        sheet?.takeIf { it.isShowing }?.let { return it }
        val nextSheet = BottomSheetDialog(context, R.style.TravelKeyboardSheetTheme)
        // The callback captures nextSheet, which lets handleSendToggle check that the choice came
        // from the currently tracked sheet.
        TravelKeyboardOptions(context, isEnabled("enter_sends")) { handleSendToggle(nextSheet, it) }.let {
            nextSheet.setContentView(
                ScrollView(context).apply {
                    isFillViewport = false
                    isVerticalScrollBarEnabled = false
                    overScrollMode = OVER_SCROLL_NEVER
                    addView(it)
                },
            )
        }
        // The identity check stops an older sheet's dismissal from clearing a newer sheet.
        nextSheet.setOnDismissListener { if (sheet === nextSheet) sheet = null }
        sheet = nextSheet
        nextSheet.show()
        // The behaviour is set after show(). skipCollapsed makes a downward drag dismiss the sheet
        // without stopping at a collapsed height.
        nextSheet.behavior.skipCollapsed = true
        nextSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        nextSheet.window?.apply {
            // A transparent window background leaves only the sheet content visible, over a light
            // 0.15 dim.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0.15f)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                navigationBarColor = color(R.color.tx_surface)
            }
            // isLight is true unless the night-mode bits say yes, and it requests dark navigation
            // bar icons to suit the surface-coloured bar.
            val isLight = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES
            WindowInsetsControllerCompat(this, decorView).isAppearanceLightNavigationBars = isLight
        }
        return nextSheet
    }

    // Only the sheet that is still shown may save; it closes once the choice is stored.
    private fun handleSendToggle(nextSheet: BottomSheetDialog, checked: Boolean): Boolean {
        // If the view is detached, the sheet was replaced, or it is already dismissed, the toggle
        // is ignored and false is returned without saving.
        if (isAttachedToWindow && sheet === nextSheet && nextSheet.isShowing) {
            // saveSetting also rebuilds the layout, so the keyboard row and the overview show the
            // new mode before the sheet closes. On failure, the sheet stays open.
            val saved = saveSetting("enter_sends", checked)
            if (saved) {
                nextSheet.dismiss()
            }
            return saved
        }
        return false
    }

    // The haptic and the rebuild run whether or not the save succeeds. On failure, a toast appears
    // and the rebuilt views show the value still stored.
    private fun saveSetting(key: String, value: Boolean): Boolean {
        val saved = TravelInteractionPreferences.save(context, key, value)
        if (!saved) {
            Toast.makeText(context, R.string.tx_appearance_save_failed, Toast.LENGTH_SHORT).show()
        }
        TravelInteractionPreferences.haptic(this)
        buildContent()
        return saved
    }

    private fun cardBackground(
        color: Int,
        radiusDp: Int = 16,
    ) = GradientDrawable().apply {
        // The parameter named color hides the color() helper, so the helper is called through the
        // qualified this.
        setColor(this@TravelGeneralSettingsLayout.color(color))
        cornerRadius = dp(radiusDp).toFloat()
    }

    private fun column(padding: Int = 0) = LinearLayout(context).apply {
        orientation = VERTICAL
        // The padding is given in dp and applied equally on all four sides; the default of 0 adds
        // none.
        setPadding(dp(padding), dp(padding), dp(padding), dp(padding))
    }

    private fun row() = LinearLayout(context).apply { orientation = HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }

    private fun label(res: Int, sp: Float, secondary: Boolean = false, bold: Boolean = false) =
        text(context.getString(res), sp, secondary, bold)

    private fun text(value: String, sp: Float, secondary: Boolean = false, bold: Boolean = false) =
        TextView(context).apply {
            text = value; textSize = sp
            setTextColor(color(if (secondary) R.color.tx_text_secondary else R.color.tx_text_primary))
            includeFontPadding = false
            // Bold or normal is chosen by creating a sans-serif typeface with the matching style.
            typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL)
            setLineSpacing(0f, 1f)
        }

    private fun addSpacer(parent: LinearLayout, h: Int) {
        // The spacer is an empty view 1px wide and h dp tall.
        parent.addView(View(context), LayoutParams(1, dp(h)))
    }

    private fun isEnabled(key: String) = TravelInteractionPreferences.enabled(context, key)
    private fun color(id: Int) = ContextCompat.getColor(context, id)
    // Converting to an Int truncates, so 9dp at a density of 2.625 becomes 23.625, which is stored
    // as 23px.
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
}
