/*
 * Lets the user switch conversation grouping on or off and reorder the group modes, all on an
 * in-memory TravelConversationGroups draft. initData chooses the draft: saved instance state wins,
 * then an editor draft bundle from the intent, then the stored groups. initView builds the switch,
 * row list and reset button in code, and refreshRows rebuilds every row after each change. The
 * action button returns the draft to the caller when the editor extra is present and saves it to
 * storage otherwise.
 */
package com.ixvafen.uikit.setting

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import com.ixvafen.base.ui.Theme
import com.ixvafen.base.ui.base.KbxxBaseActivity
import com.ixvafen.kongbai.R
import com.ixvafen.kongbai.databinding.ActTravelAppearanceBinding
import app.travel.shell.TravelConversationGroups

class TravelConversationSettingsActivity : KbxxBaseActivity<ActTravelAppearanceBinding>() {
    /**
     * Every control edits this value; nothing is persisted until the action button is pressed.
     */
    lateinit var draft: TravelConversationGroups
    lateinit var enabledSwitch: SwitchCompat
    /**
     * Assigned in initView, so refreshRows must not run before initView.
     */
    lateinit var rows: LinearLayout

    override fun getViewBinding(): ActTravelAppearanceBinding =
        ActTravelAppearanceBinding.inflate(layoutInflater)

    override fun initData(savedInstanceState: Bundle?) {
        // The stored groups are used both as the fallback and as the base for decoding the editor
        // bundle.
        val current = TravelConversationGroups.load(this)
        val editorDraft = intent.getBundleExtra("travel_message_editor_draft")
        // If the bundle is missing or decoding yields null, the stored groups are used unchanged.
        draft = editorDraft?.let { SettingsBundleCodec.orderFromBundle(it, current) } ?: current
        // Restored state overrides the other sources so unsaved edits survive recreation; a
        // missing key falls back to the draft value chosen above.
        savedInstanceState?.let {
            draft = TravelConversationGroups(
                enabled = it.getBoolean("enabled", draft.enabled),
                order = TravelConversationGroups.filterModes(
                    it.getStringArrayList("order") ?: draft.order,
                ),
            )
        }
    }

    override fun initView() {
        window.navigationBarColor = color(R.color.tx_background)
        WindowCompat.getInsetsController(window, window.decorView)?.setAppearanceLightNavigationBars(!Theme.getDarkModeStatus(this))
        findViewById<TextView>(R.id.txPageTitle).setText(R.string.tx_groups_title)
        findViewById<View>(R.id.txPageBack).setOnClickListener { finish() }
        findViewById<View>(R.id.txPageAction).setOnClickListener {
            // The editor extra switches the screen into child mode, which hands the draft back as
            // a result instead of saving it.
            if (intent.hasExtra("travel_message_editor_draft")) {
                val result = Intent().putExtra(
                    "travel_message_editor_draft",
                    SettingsBundleCodec.orderToBundle(draft),
                )
                setResult(RESULT_OK, result)
                finish()
            } else {
                // Saving is skipped when the draft equals what is stored; if saving fails, a toast
                // is shown and the screen stays open so edits are not lost.
                if (draft != TravelConversationGroups.load(this)) {
                    if (!draft.save(this)) {
                        showToast(R.string.tx_appearance_save_failed)
                        return@setOnClickListener
                    }
                }
                finish()
            }
        }
        val root = imVBinding.appearanceContent
        root.addView(
            createText(
                if (intent.hasExtra("travel_message_editor_draft")) R.string.tx_appearance_child_description
                else R.string.tx_groups_description,
            ),
        )
        enabledSwitch = SwitchCompat(this).apply {
            // Tags let views be looked up with findViewWithTag.
            tag = "organize"
            setText(R.string.tx_groups_enable)
            textSize = 17f
            minHeight = dp(56)
            setTextColor(color(R.color.tx_text_primary))
            setPadding(dp(12), dp(8), dp(12), dp(8))
            isChecked = draft.enabled
            // ColorStateList takes the first matching state, so the checked entry must come before
            // the empty array, which matches every state.
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            thumbTintList = ColorStateList(
                states,
                intArrayOf(
                    color(R.color.tx_primary),
                    color(R.color.tx_text_secondary),
                ),
            )
            trackTintList = ColorStateList(
                states,
                intArrayOf(
                    color(R.color.tx_surface_selected),
                    color(R.color.tx_outline),
                ),
            )
            setOnCheckedChangeListener { _, checked ->
                draft = draft.copy(enabled = checked)
                refreshRows()
            }
        }
        root.addView(enabledSwitch)
        root.addView(createText(R.string.tx_groups_order))
        rows = LinearLayout(this).apply {
            tag = "group_rows"
            orientation = LinearLayout.VERTICAL
        }
        root.addView(rows)
        root.addView(
            Button(this).apply {
                tag = "reset_groups"
                setText(R.string.tx_groups_reset)
                minHeight = dp(48)
                setTextColor(color(R.color.tx_primary))
                setBackgroundResource(R.drawable.tx_bg_selected)
                // Clearing stateListAnimator removes the default Button elevation animation.
                stateListAnimator = null
                isAllCaps = false
                setOnClickListener {
                    // Restores the default order from modes and leaves the enabled flag
                    // unchanged.
                    draft = draft.copy(order = TravelConversationGroups.modes)
                    refreshRows()
                }
            },
        )
        refreshRows()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("enabled", draft.enabled)
        // putStringArrayList needs an ArrayList, so the order list is copied into one.
        outState.putStringArrayList("order", ArrayList(draft.order))
        super.onSaveInstanceState(outState)
    }

    // Rebuilds the group rows and, if a tag is given, moves focus back to that view.
    fun refreshRows(focusedTag: String? = null) {
        // Rows are rebuilt from draft.order each time, so no view keeps state between refreshes;
        // focus is restored through focusedTag instead.
        rows.removeAllViews()
        draft.order.forEachIndexed { index, mode ->
            val row = LinearLayout(this).apply {
                // Each row is tagged with its mode, and its buttons with the mode plus "_up" or
                // "_down".
                tag = mode
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(12), dp(8), dp(4), dp(8))
                setBackgroundResource(R.drawable.tx_bg_card)
            }
            row.addView(
                TextView(this).apply {
                    setText(TravelConversationGroups.labelResId(mode))
                    textSize = 16f
                    setTextColor(color(R.color.tx_text_primary))
                    ViewCompat.setStateDescription(
                        this,
                        getString(R.string.tx_groups_position, index + 1, draft.order.size),
                    )
                },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
            )
            listOf(
                -1 to R.string.tx_groups_up,
                1 to R.string.tx_groups_down,
            ).forEach { (delta, label) ->
                row.addView(
                    Button(this).apply {
                        tag = mode + "_" + if (delta < 0) "up" else "down"
                        text = if (delta < 0) "↑" else "↓"
                        textSize = 20f
                        contentDescription = getString(
                            label,
                            getString(TravelConversationGroups.labelResId(mode)),
                        )
                        // The first row's up button gives 0 + -1 = -1 and the last row's down
                        // button gives size, both outside indices, so those buttons are disabled.
                        isEnabled = index + delta in draft.order.indices
                        setTextColor(color(R.color.tx_primary))
                        setBackgroundResource(R.drawable.tx_bg_selected)
                        stateListAnimator = null
                        // Disabled arrows are dimmed to 35% opacity as a visual cue.
                        alpha = if (isEnabled) 1f else 0.35f
                        setOnClickListener {
                            draft = draft.moveMode(mode, delta)
                            // The button's own tag is passed so focus returns to the same arrow
                            // after the rows are rebuilt.
                            refreshRows(tag.toString())
                        }
                    },
                    LinearLayout.LayoutParams(dp(48), dp(48)),
                )
            }
            rows.addView(
                row,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply { bottomMargin = dp(8) },
            )
        }
        // If no view carries the tag, nothing gets focus.
        focusedTag?.let { rows.findViewWithTag<View>(it)?.requestFocus() }
    }

    fun createText(textRes: Int): TextView = TextView(this).apply {
        setText(textRes)
        textSize = 14f
        setTextColor(color(R.color.tx_text_secondary))
        setPadding(0, dp(12), 0, dp(12))
    }

    /**
     * Converts dp to pixels and truncates, so 12 dp at density 1.33 gives 15.96, which becomes 15.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
    private fun color(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)
}
