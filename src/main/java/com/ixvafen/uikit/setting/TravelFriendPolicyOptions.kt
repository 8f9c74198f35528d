/*
 * Builds a rounded panel for picking a Mode: a decorative handle, a title, a subtitle, one card
 * per Mode, a note and a cancel/confirm button row. A RadioGroup holds the selection, and every
 * check change restyles all cards through updateOptionStyles. Confirm maps the checked view id
 * back to its Mode and passes it to confirm, while cancel just runs its callback. The panel also
 * passes itself to ButtonRowLayout, which uses its dp conversion for spacing.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.ixvafen.kongbai.R
import com.ixvafen.uikit.setting.TravelFriendPolicyModel.Mode

/**
 * current becomes the initially checked card. cancel and confirm run only from the two button
 * clicks.
 */
internal class TravelFriendPolicyOptions(
    context: Context,
    current: Mode,
    cancel: () -> Unit,
    confirm: (Mode) -> Unit
) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        tag = "friend_policy_options"
        setPadding(dp(16), dp(8), dp(16), dp(14))
        background = roundedFill(R.color.tx_surface, 20).apply {
            // The radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
            // corners, so only the top corners are rounded and the bottom stays square.
            cornerRadii = floatArrayOf(
                dp(20).toFloat(), dp(20).toFloat(), dp(20).toFloat(), dp(20).toFloat(),
                0f, 0f, 0f, 0f
            )
        }
        addView(View(context).apply {
            tag = "friend_policy_handle"
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            background = roundedFill(R.color.tx_outline, 2)
        }, LayoutParams(dp(40), dp(4)).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            bottomMargin = dp(14)
        })
        addView(createText(R.string.tx_friend_title, 16.4f, true).apply {
            tag = "friend_policy_title"
            gravity = Gravity.CENTER
            ViewCompat.setAccessibilityHeading(this, true)
        }, LayoutParams(-1, -2))
        addView(createText(R.string.tx_friend_sheet_subtitle, 11.35f).apply {
            tag = "friend_policy_subtitle"
            gravity = Gravity.CENTER
        }, LayoutParams(-1, -2).apply {
            topMargin = dp(4)
            bottomMargin = dp(12)
        })

        val group = RadioGroup(context).apply { orientation = VERTICAL }
        // associateWith keeps the order of Mode.entries, so the cards appear in enum order. Any
        // mode other than VERIFICATION gets the automatic label.
        val options = Mode.entries.associateWith { mode ->
            RadioButton(context).apply {
                // A unique id is needed because RadioGroup tracks selection by id and the confirm
                // handler looks the Mode up by it.
                id = View.generateViewId()
                tag = "friend_option_${mode.wire}"
                // Hides the radio circle; selection is instead shown by the stroke, the tint and
                // the check drawable set in updateOptionStyles.
                buttonDrawable = null
                setText(if (mode == Mode.VERIFICATION) R.string.tx_friend_verification else R.string.tx_friend_automatic)
                textSize = 14.4f
                typeface = Typeface.create("sans-serif", Typeface.BOLD)
                includeFontPadding = false
                letterSpacing = 0f
                minHeight = dp(48)
                setPadding(dp(16), dp(12), dp(16), dp(12))
                compoundDrawablePadding = dp(8)
                setTextColor(getColor(R.color.tx_text_primary))
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        options.forEach { (_, action) -> group.addView(action, RadioGroup.LayoutParams(-1, -2).apply { bottomMargin = dp(8) }) }
        // The check happens before the listener is attached, so it triggers no restyle; the
        // explicit updateOptionStyles call below paints the initial state.
        group.check(options.getValue(current).id)
        group.setOnCheckedChangeListener { _, _ -> updateOptionStyles(options, context) }
        updateOptionStyles(options, context)
        addView(group)

        addView(createText(R.string.tx_friend_note, 11.2f).apply { tag = "friend_policy_scope" }, LayoutParams(-1, -2).apply {
            topMargin = dp(2)
            bottomMargin = dp(12)
        })
        addView(
            ButtonRowLayout(
                listOf(
                    createButton(android.R.string.cancel, "friend_policy_cancel", false) { cancel() },
                    createButton(R.string.tx_settings_done, "friend_policy_confirm", true) {
                        // single requires exactly one card whose id equals the checked id; with
                        // nothing checked, checkedRadioButtonId is -1 and single throws.
                        confirm(options.entries.single { it.value.id == group.checkedRadioButtonId }.key)
                    }
                ),
                context,
                this
            ),
            LayoutParams(-1, -2)
        )
    }

    /**
     * Restyles every card from its own isChecked state, not just the two that changed, so the
     * visuals always match the group.
     */
    private fun updateOptionStyles(options: Map<Mode, RadioButton>, context: Context) {
        options.forEach { (action, button) ->
            val selected = button.isChecked
            val fill = if (selected) R.color.tx_surface_selected else R.color.tx_settings_hub_background
            val background = roundedFill(fill, 14)
            background.setStroke(dp(if (selected) 1.5f else 1f), getColor(if (selected) R.color.tx_primary else R.color.tx_outline))
            // The ripple mask is a separate rounded shape of the same fill, which keeps the ripple
            // inside the 14dp corners.
            button.background = RippleDrawable(
                ColorStateList.valueOf(getColor(R.color.tx_ripple)),
                background,
                roundedFill(fill, 14)
            )
            val icon = ContextCompat.getDrawable(
                context,
                if (action == Mode.VERIFICATION) R.drawable.tx_settings_shield else R.drawable.tx_drawer_add_friend
            )!!.mutate()
            icon.setTint(getColor(if (selected) R.color.tx_primary else R.color.tx_text_secondary))
            icon.setBounds(0, 0, dp(20), dp(20))
            // Unselected cards get a transparent 16dp placeholder, so the text keeps its width and
            // position when the check mark appears.
            val check = if (selected) ContextCompat.getDrawable(context, R.drawable.tx_keyboard_checked)!!.mutate() else ColorDrawable(Color.TRANSPARENT)
            check.setBounds(0, 0, dp(16), dp(16))
            button.setCompoundDrawablesRelative(icon, null, check, null)
        }
    }

    /**
     * Primary buttons are filled with the primary color; the others get the surface color and a
     * 1dp outline. Removing stateListAnimator and elevation drops the default pressed-lift effect.
     */
    private fun createButton(label: Int, tag: String, primary: Boolean, click: () -> Unit) = Button(context).apply {
        this.tag = tag
        setText(label)
        isAllCaps = false
        textSize = 14.4f
        includeFontPadding = false
        letterSpacing = 0f
        typeface = Typeface.create("sans-serif", Typeface.BOLD)
        minHeight = dp(48)
        minimumWidth = dp(48)
        setPadding(dp(12), dp(10), dp(12), dp(10))
        stateListAnimator = null
        elevation = 0f
        setTextColor(getColor(if (primary) R.color.tx_on_primary else R.color.tx_text_secondary))
        background = roundedFill(if (primary) R.color.tx_primary else R.color.tx_surface, 12).apply {
            if (!primary) setStroke(dp(1), getColor(R.color.tx_outline))
        }
        setOnClickListener { click() }
    }

    private fun getColor(id: Int) = ContextCompat.getColor(context, id)

    /**
     * Rounds to the nearest pixel: 10dp at density 2.625 is 26.25 + 0.5, which truncates to 26.
     */
    private fun dp(value: Float) = (value * resources.displayMetrics.density + 0.5f).toInt()
    /**
     * Internal so that ButtonRowLayout can use the same conversion.
     */
    internal fun dp(value: Int) = dp(value.toFloat())

    /**
     * Returns a new drawable on each call, so callers can add strokes or change radii without
     * affecting other views.
     */
    private fun roundedFill(id: Int, radiusDp: Int) = GradientDrawable().apply {
        setColor(getColor(id))
        cornerRadius = dp(radiusDp).toFloat()
    }

    private fun createText(label: Int, size: Float, bold: Boolean = false) = TextView(context).apply {
        setText(label)
        textSize = size
        includeFontPadding = false
        letterSpacing = 0f
        typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL)
        setTextColor(getColor(if (bold) R.color.tx_text_primary else R.color.tx_text_secondary))
    }
}
