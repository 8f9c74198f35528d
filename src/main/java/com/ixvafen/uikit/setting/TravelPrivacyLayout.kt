/*
 * Draws the privacy state as a view tree that is fully rebuilt each time render runs. Each run
 * clears all children and adds a summary card, a status line, a retry button on failure, the two
 * find-me toggles and the security links. The layout keeps no state of its own between runs, and
 * user actions leave only through the three constructor callbacks: refresh for retry, update for
 * switch changes and navigate for the security rows. Small helpers build the cards, rows, text and
 * spacers, turning dp values into pixels and color ids into colors through the context resources.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.ixvafen.kongbai.R
import com.ixvafen.uikit.setting.TravelPrivacyModel.Failure
import com.ixvafen.uikit.setting.TravelPrivacyModel.Key
import com.ixvafen.uikit.setting.TravelPrivacyModel.State

class TravelPrivacyLayout(
    context: Context,
    private val refresh: () -> Unit,
    private val update: (Key, Boolean) -> Unit,
    private val navigate: (Target) -> Unit
) : LinearLayout(context) {
    enum class Target { BLACKLIST, PASSWORD, MORE }

    init { orientation = VERTICAL }

    fun render(state: State) {
        // Clearing first lets render be called again for every state emission without duplicating
        // rows.
        removeAllViews()
        addView(section(true).apply {
            addView(text(R.string.tx_privacy_overview, 18f, true))
            addSpacer(this, 12)
            listOf(
                Key.PHONE,
                Key.ID
            ).forEach { key ->
                addView(LinearLayout(context).apply {
                    orientation = HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    addView(text(
                        if (key == Key.PHONE) {
                            R.string.tx_privacy_phone
                        } else {
                            R.string.tx_privacy_id
                        },
                        14f,
                        secondary = true
                    ), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                    // Order decides the label: before ready everything reads unknown, and a
                    // disallowed phone reads unavailable whatever it stores. A key missing from
                    // values counts the same as false and reads denied.
                    addView(text(when {
                        !state.ready -> R.string.tx_privacy_unknown
                        key == Key.PHONE && !state.phoneAllowed ->
                            R.string.tx_privacy_unavailable
                        state.values[key] == true -> R.string.tx_privacy_allowed
                        else -> R.string.tx_privacy_denied
                    }, 14f, true).apply {
                        gravity = Gravity.END
                    }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                    setPadding(0, dp(5), 0, dp(5))
                })
            }
        })
        addSpacer(this, 12)
        // Precedence runs loading, then pending, then write failure, then read failure, then
        // ready. For example, a pending key with a READ failure still shows saving. The final else
        // covers a state that is not ready, not loading and has no failure.
        addView(text(when {
            state.loading -> R.string.tx_privacy_loading
            state.pending != null -> R.string.tx_privacy_saving
            state.failure == Failure.WRITE ->
                R.string.tx_privacy_write_failed
            state.failure == Failure.READ -> R.string.tx_privacy_read_failed
            state.ready -> R.string.tx_privacy_saved
            else -> R.string.tx_privacy_loading
        }, 13f, secondary = true).apply {
            // As a polite live region, the status text is announced by accessibility services when
            // it changes.
            accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
        })
        // The button appears only while a failure is set, and a click calls refresh, which in this
        // screen is the model's load.
        if (state.failure != null) addView(Button(context).apply {
            tag = "privacy_retry"
            setText(R.string.tx_privacy_retry)
            isAllCaps = false
            minHeight = dp(48)
            setTextColor(color(R.color.tx_primary))
            background = card(R.color.tx_surface_selected)
            setOnClickListener { refresh() }
        })
        addSectionHeader(R.string.tx_privacy_find)
        addView(section().apply {
            // When phone is not allowed, its switch is replaced by an explanation, so PHONE cannot
            // be changed from here.
            if (state.phoneAllowed) {
                addView(toggle(Key.PHONE, state))
            } else {
                addView(text(R.string.tx_privacy_phone_unavailable, 13f, secondary = true))
                addSpacer(this, 12)
            }
            addView(toggle(Key.ID, state))
        })
        addSpacer(this, 10)
        addView(text(R.string.tx_privacy_find_note, 12f, secondary = true))
        addSectionHeader(R.string.tx_privacy_security)
        addView(section().apply {
            // Row order follows the order of Target.entries, and a divider goes before every row
            // except the first, so three entries give two dividers.
            Target.entries.forEachIndexed { index, target ->
                if (index > 0) addView(View(context).apply {
                    setBackgroundColor(color(R.color.tx_outline))
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(1)))
                addView(LinearLayout(context).apply {
                    orientation = VERTICAL
                    setPadding(0, dp(14), 0, dp(14))
                    minimumHeight = dp(64)
                    // Tags come out as privacy_BLACKLIST, privacy_PASSWORD and privacy_MORE.
                    tag = "privacy_${target.name}"
                    isClickable = true
                    isFocusable = true
                    addView(text(when (target) {
                        Target.BLACKLIST -> R.string.tx_privacy_blacklist
                        Target.PASSWORD -> R.string.tx_privacy_password
                        Target.MORE -> R.string.tx_privacy_more
                    }, 16f, true))
                    addView(text(when (target) {
                        Target.BLACKLIST -> R.string.tx_privacy_blacklist_detail
                        Target.PASSWORD -> R.string.tx_privacy_password_detail
                        Target.MORE -> R.string.tx_privacy_more_detail
                    }, 13f, secondary = true))
                    setOnClickListener { navigate(target) }
                })
            }
        })
    }

    private fun toggle(
        key: Key,
        state: State
    ) = row().apply {
        minimumHeight = dp(80)
        setPadding(0, dp(12), 0, dp(12))
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(text(if (key == Key.PHONE) {
                R.string.tx_privacy_phone
            } else {
                R.string.tx_privacy_id
            }, 16f, true))
            addSpacer(this, 4)
            addView(text(if (key == Key.PHONE) {
                R.string.tx_privacy_phone_detail
            } else {
                R.string.tx_privacy_id_detail
            }, 13f, secondary = true))
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        addView(SwitchCompat(context).apply {
            // The tag is the key's field value, which tells the two switches apart.
            tag = key.field
            contentDescription = context.getString(if (key == Key.PHONE) {
                R.string.tx_privacy_phone
            } else {
                R.string.tx_privacy_id
            })
            minWidth = dp(56)
            minimumHeight = dp(48)
            // While this key's write is pending, the switch shows the requested pendingValue
            // instead of the stored value.
            isChecked = if (state.pending == key) state.pendingValue else
                state.values[key] == true
            // Every switch is disabled until ready, and also during loading or while any key is
            // pending, so the UI starts at most one write at a time.
            isEnabled = state.ready && !state.loading && state.pending == null
            showText = false
            // The first list matches the checked state and the empty array matches every other
            // state. Order matters because the first matching entry wins.
            thumbTintList = ColorStateList(arrayOf(
                intArrayOf(android.R.attr.state_checked), intArrayOf()
            ), intArrayOf(color(R.color.tx_primary), color(R.color.tx_text_secondary)))
            trackTintList = ColorStateList(arrayOf(
                intArrayOf(android.R.attr.state_checked), intArrayOf()
            ), intArrayOf(color(R.color.tx_surface_selected), color(R.color.tx_outline)))
            // The listener is attached after isChecked is set, so the initial value does not call
            // update and only user toggles do.
            setOnCheckedChangeListener { _, checked -> update(key, checked) }
        }, LinearLayout.LayoutParams(dp(56), LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = dp(12)
        })
    }

    private fun section(selected: Boolean = false) = LinearLayout(context).apply {
        orientation = VERTICAL
        setPadding(dp(18), dp(18), dp(18), dp(18))
        background = card(if (selected) R.color.tx_surface_selected else R.color.tx_surface)
    }

    private fun row() = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    private fun addSectionHeader(title: Int) {
        addSpacer(this, 24)
        // Section headers are bold and use the secondary color.
        addView(text(title, 13f, true, true))
        addSpacer(this, 12)
    }

    private fun text(title: Int, size: Float, bold: Boolean = false, secondary: Boolean = false) =
        TextView(context).apply {
            setText(title)
            textSize = size
            setLineSpacing(dp(2).toFloat(), 1f)
            setTextColor(color(if (secondary) R.color.tx_text_secondary else R.color.tx_text_primary))
            // Passing the current typeface keeps its family and only adds bold.
            if (bold) setTypeface(typeface, Typeface.BOLD)
        }

    private fun card(color: Int) = GradientDrawable().apply {
        setColor(this@TravelPrivacyLayout.color(color))
        cornerRadius = dp(20).toFloat()
    }

    /**
     * The spacer is 1 px wide and only adds vertical gap inside a vertical parent.
     */
    private fun addSpacer(parent: LinearLayout, height: Int) = parent.addView(
        View(context), LinearLayout.LayoutParams(1, dp(height))
    )

    private fun color(id: Int) = ContextCompat.getColor(context, id)
    /**
     * Pixels are truncated, so 18 dp at a density of 2.625 gives 47.25, which becomes 47 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
