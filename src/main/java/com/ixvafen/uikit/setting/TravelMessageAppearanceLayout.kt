/*
 * Builds, entirely in code, a settings panel for message appearance. It has switches for
 * conversation groups and a top card, a tappable row summarising group order, three card-type
 * tiles, text inputs and a city line that appear by card type, and a details row. User edits leave
 * only through the Actions callbacks. State comes in only through bind(), which raises isBinding
 * so the switch and text listeners don't report bound values back as user changes. Tile clicks
 * change no selection locally; the tiles restyle on the next bind() call. The tile rows and the
 * order row each pick their own arrangement during measure, from the width they are given.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat

import com.ixvafen.kongbai.R
import com.ixvafen.uikit.shell.TravelTopCard

import app.travel.shell.TravelConversationGroups

class TravelMessageAppearanceLayout(
    context: Context,
    private val actions: Actions
) : LinearLayout(context) {
    /**
     * Each switch reports its new checked state to its Actions callback, except while bind() is
     * running.
     */
    private val groupsSwitch = createSwitch(R.string.tx_groups_title, "appearance_groups_enabled", actions.groupsEnabled)
    private val cardSwitch = createSwitch(R.string.tx_card_title, "appearance_card_enabled", actions.cardEnabled)
    /**
     * Created here but added to the view tree by OrderRow's init, which reads it. It must
     * therefore be declared above the init block that constructs OrderRow. Its text comes only
     * from bind().
     */
    private val groupsAllView = createTextView(R.string.tx_groups_all, 11.35f, secondary = true).apply {
        tag = "appearance_group_order"
    }
    /**
     * Filled during init with one tile per card-type key, in insertion order. bind() walks it to
     * restyle every tile.
     */
    private val optionViews = linkedMapOf<String, TextView>()
    private val cardContainer = LinearLayout(context).apply {
        orientation = VERTICAL
    }
    /**
     * The title is single-line with sentence capitalisation and capped at 40 characters. The
     * message below is multi-line, at least two lines tall, and capped at 160.
     */
    private val titleInput = createEditText(R.string.tx_card_text_title, "appearance_card_title", 40, false, actions.title)
    private val messageInput = createEditText(R.string.tx_card_text_hint, "appearance_card_message", 160, true, actions.message)
    /**
     * Shown only when the bound card type is "weather". It shows the place label, or this prompt
     * when there is no place.
     */
    private val cityView = createTextView(R.string.tx_card_choose_city, 12.0f, secondary = true).apply {
        tag = "appearance_card_city"
    }
    // Suppresses the change callbacks while bind() updates the views.
    private var isBinding = false

    init {
        orientation = VERTICAL
        tag = "appearance_message_options"
        setPadding(dp(14), dp(14), dp(14), dp(14))
        // Rounded 16dp panel background with a 1dp outline in tx_outline.
        background = createRoundedBackground(R.color.tx_surface, R.color.tx_outline, 16)

        addView(createSettingRow(groupsSwitch, R.string.tx_groups_title, R.string.tx_appearance_groups_note, "appearance_groups"))
        // OrderRow sets its own orientation and child params while measuring, so only the outer
        // margins are given here.
        addView(OrderRow(), LayoutParams(-1, -2).apply {
            topMargin = dp(12)
            bottomMargin = dp(4)
        })
        addView(createSettingRow(cardSwitch, R.string.tx_card_title, R.string.tx_appearance_card_note, "appearance_card"))
        addView(createTextView(R.string.tx_appearance_card_type, 13.5f).apply {
            tag = "appearance_type_title"
            // translationY moves the drawn heading 3dp down without changing the space layout
            // reserves for it.
            translationY = dp(3).toFloat()
            typeface = Typeface.create("sans-serif", Typeface.BOLD)
        }, LayoutParams(-1, -2).apply { topMargin = dp(12); bottomMargin = dp(12) })

        // chunked(2) yields [calendar, weather] and [text], so two tile rows are built, and the
        // second gets a spacer.
        listOf(
            "calendar" to R.string.tx_card_calendar,
            "weather" to R.string.tx_card_weather,
            "text" to R.string.tx_card_text
        ).chunked(2).forEach { row ->
            addView(object : LinearLayout(context) {
                // This runs on every measure and rewrites the params of all children, the spacer
                // included. The 216dp threshold equals two 104dp tiles plus the 8dp gap. At font
                // scale 1.0 and 300dp of width, each child is fixed at 104dp with weight 0. At
                // 200dp, or at font scale 1.3, widths go to 0 with weight 1 and the row is split
                // evenly.
                override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                    // Fixed-width tiles at normal font scale when there is room; equal weights otherwise.
                    val compact = resources.configuration.fontScale <= 1.2f &&
                        MeasureSpec.getSize(widthMeasureSpec) >= dp(216)
                    repeat(childCount) { index ->
                        getChildAt(index).layoutParams = (getChildAt(index).layoutParams as LayoutParams).apply {
                            width = if (compact) dp(104) else 0
                            weight = if (compact) 0f else 1f
                        }
                    }
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                }
            }.apply {
                orientation = HORIZONTAL
                // Without this, the tiles with top drawables could be shifted vertically to line
                // up their text baselines.
                isBaselineAligned = false
                row.forEachIndexed { index, (key, label) ->
                    val iconRes = when (key) {
                        "calendar" -> R.drawable.tx_roadbook_calendar_icon
                        "weather" -> R.drawable.tx_appearance_weather_icon
                        else -> R.drawable.tx_appearance_quote_icon
                    }
                    addView(createTextView(label, 12.0f).apply {
                        tag = "appearance_card_$key"
                        gravity = Gravity.CENTER
                        minimumHeight = dp(65)
                        typeface = Typeface.create("sans-serif", Typeface.BOLD)
                        // The calendar icon is 18dp and drawn 3dp lower, since its bounds start at
                        // 3dp. The other icons are 20dp. Padding is 30 minus the icon size, so
                        // icon plus padding is 30dp either way (18+12, 20+10), and the labels
                        // start at the same height.
                        val iconSize = if (key == "calendar") 18 else 20
                        setPadding(dp(10), dp(10), dp(10), dp(10))
                        isFocusable = true
                        // mutate() gives this tile its own drawable state, so the tint applied in
                        // bind() doesn't spread to other users of the same resource.
                        val icon = ContextCompat.getDrawable(context, iconRes)?.mutate()
                        icon?.setBounds(
                            0,
                            if (key == "calendar") dp(3) else 0,
                            dp(iconSize),
                            dp(iconSize) + if (key == "calendar") dp(3) else 0
                        )
                        setCompoundDrawablesRelative(null, icon, null, null)
                        compoundDrawablePadding = dp(30 - iconSize)
                        // Only reports the key; the selected look changes when the caller binds a
                        // draft with this type.
                        setOnClickListener { actions.cardType(key) }
                        optionViews[key] = this
                    }, LayoutParams(0, -2, 1f).apply {
                        if (index > 0) marginStart = dp(8)
                    })
                }
                // Fills the second slot of a one-tile row, so the lone tile keeps half the width,
                // with the same 8dp gap as the row above.
                if (row.size == 1) addView(View(context), LayoutParams(0, 1, 1f).apply { marginStart = dp(8) })
            }, LayoutParams(-1, -2).apply { bottomMargin = dp(8) })
        }

        cardContainer.addView(titleInput)
        cardContainer.addView(messageInput)
        addView(cardContainer)
        addView(cityView, LayoutParams(-1, -2).apply { topMargin = dp(8) })
        addView(createTextView(R.string.tx_appearance_card_details, 14.0f).apply {
            tag = "conversation_card"
            minimumHeight = dp(48)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(12), dp(10), dp(12), dp(10))
            isFocusable = true
            // Fill and stroke use the same colour, so the rounded row shows no distinct outline.
            background = createRipple(R.color.tx_settings_hub_background, R.color.tx_settings_hub_background)
            val arrow = ContextCompat.getDrawable(context, R.drawable.np_ic_next)?.mutate()
            arrow?.setTint(color(R.color.tx_text_secondary))
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null)
            compoundDrawablePadding = dp(8)
            setOnClickListener { actions.details() }
        }, LayoutParams(-1, -2).apply { topMargin = dp(12) })
    }

    /**
     * Resolves a colour resource against the view's context and theme.
     */
    private fun color(id: Int) = ContextCompat.getColor(context, id)
    /**
     * Rounds to the nearest pixel, e.g. 14dp at density 2.75 gives 38.5 + 0.5 = 39px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density + 0.5f).toInt()

    private fun createEditText(
        hintRes: Int,
        tagValue: String,
        maxLength: Int,
        multiline: Boolean,
        callback: (String) -> Unit
    ) = EditText(context).apply {
        tag = tagValue
        setHint(hintRes)
        contentDescription = context.getString(hintRes)
        textSize = 14.0f
        minHeight = dp(56)
        setTextColor(color(R.color.tx_text_primary))
        setHintTextColor(color(R.color.tx_text_secondary))
        // Without the multi-line flag the field stays single-line. The multi-line field gets no
        // sentence-capitalisation flag.
        inputType = InputType.TYPE_CLASS_TEXT or if (multiline) {
            InputType.TYPE_TEXT_FLAG_MULTI_LINE
        } else {
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }
        if (multiline) minLines = 2
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                // Reports the whole current text after each edit, but not while bind() is writing
                // the field.
                if (!isBinding) callback(editable.toString())
            }
        })
        layoutParams = LayoutParams(-1, -2).apply { topMargin = dp(8) }
    }

    private fun createTextView(labelRes: Int, size: Float, secondary: Boolean = false) =
        TextView(context).apply {
            setText(labelRes)
            textSize = size
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            includeFontPadding = false
            setLineSpacing(dp(3).toFloat(), 1.0f)
            setTextColor(color(if (secondary) R.color.tx_text_secondary else R.color.tx_text_primary))
        }

    /**
     * Pushes both drafts into the views. Every listener checks isBinding, so the flag must be set
     * before any view is touched and cleared only at the end.
     */
    fun bind(groupDraft: TravelConversationGroups, cardDraft: TravelTopCard) {
        isBinding = true
        groupsSwitch.isChecked = groupDraft.enabled
        cardSwitch.isChecked = cardDraft.enabled
        // Joins the labels of the keys returned by filterModes for the draft's order, separated by
        // " · ".
        groupsAllView.text = TravelConversationGroups.filterModes(groupDraft.order).joinToString(" · ") { key ->
            context.getString(TravelConversationGroups.labelResId(key))
        }
        // A tile is selected only when its key equals the draft type; a type matching no key
        // leaves all three unselected.
        optionViews.forEach { (key, view) ->
            view.isSelected = key == cardDraft.type
            view.compoundDrawablesRelative.forEach {
                // Tints the tile's compound drawables, the top icon here: primary when selected,
                // secondary otherwise.
                it?.setTint(color(if (view.isSelected) R.color.tx_primary else R.color.tx_text_secondary))
            }
            // A new ripple background is made on each bind: selected tiles get the selected fill
            // with a primary outline.
            view.background = createRipple(
                if (view.isSelected) R.color.tx_surface_selected else R.color.tx_settings_hub_background,
                if (view.isSelected) R.color.tx_primary else R.color.tx_outline
            )
            // Gives accessibility services a spoken selected or unselected state for the tile.
            ViewCompat.setStateDescription(
                view,
                context.getString(
                    if (view.isSelected) R.string.tx_setting_selected else R.string.tx_setting_unselected
                )
            )
        }
        // Text is replaced only when it differs, so a bind that follows the user's own typing
        // doesn't reset the cursor.
        if (titleInput.text.toString() != cardDraft.title) titleInput.setText(cardDraft.title)
        if (messageInput.text.toString() != cardDraft.message) messageInput.setText(cardDraft.message)
        // The title and message inputs show only for the "text" type; GONE removes them from
        // layout entirely.
        cardContainer.visibility = if (cardDraft.type == "text") VISIBLE else GONE
        cityView.visibility = if (cardDraft.type == "weather") VISIBLE else GONE
        cityView.text = cardDraft.place?.label() ?: context.getString(R.string.tx_card_choose_city)
        // From here on, switch and text changes are reported again.
        isBinding = false
    }

    /**
     * Pressable background: a tx_ripple ripple over a rounded fill with a 1dp stroke. The stroke
     * defaults to the fill colour, and the corner radius to 14dp.
     */
    private fun createRipple(fillRes: Int, strokeRes: Int = fillRes, radius: Int = 14) = RippleDrawable(
        ColorStateList.valueOf(color(R.color.tx_ripple)),
        createRoundedBackground(fillRes, strokeRes, radius),
        null
    )

    /**
     * Shared by the panel, the order icon and every ripple. The radius is given in dp and
     * converted here.
     */
    private fun createRoundedBackground(fillRes: Int, strokeRes: Int, radius: Int) = GradientDrawable().apply {
        setColor(color(fillRes))
        cornerRadius = dp(radius).toFloat()
        setStroke(dp(1), color(strokeRes))
    }

    private fun createSwitch(titleRes: Int, tagValue: String, callback: (Boolean) -> Unit) =
        SwitchCompat(context).apply {
            tag = tagValue
            contentDescription = context.getString(titleRes)
            minHeight = dp(48)
            setPadding(0, 0, 0, 0)
            switchPadding = 0
            thumbDrawable = ContextCompat.getDrawable(context, R.drawable.tx_notice_switch_thumb)
            trackDrawable = ContextCompat.getDrawable(context, R.drawable.tx_notice_switch_track)
            switchMinWidth = dp(52)
            splitTrack = false
            // The first matching state set wins, so the checked entry must come before the empty
            // catch-all set.
            thumbTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(color(R.color.tx_primary), color(R.color.tx_text_secondary))
            )
            trackTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(
                    ColorUtils.setAlphaComponent(color(R.color.tx_primary), 102),
                    color(R.color.tx_outline)
                )
            )
            setOnCheckedChangeListener { _, checked -> if (!isBinding) callback(checked) }
        }

    /**
     * Builds a row whose text column takes the remaining width, beside a fixed 52dp switch. Tags
     * come from tagValue, e.g. "appearance_groups" gives "appearance_groups_row", "_heading" and
     * "_note".
     */
    private fun createSettingRow(
        switchView: SwitchCompat,
        titleRes: Int,
        subtitleRes: Int,
        tagValue: String
    ) = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(48)
        tag = "${tagValue}_row"
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(createTextView(titleRes, 14.4f).apply {
                tag = "${tagValue}_heading"
                translationY = dp(3).toFloat()
                typeface = Typeface.create("sans-serif", Typeface.BOLD)
            })
            addView(createTextView(subtitleRes, 11.35f, secondary = true).apply {
                tag = "${tagValue}_note"
            }, LayoutParams(-1, -2).apply { topMargin = dp(6) })
        }, LayoutParams(0, -2, 1f).apply { gravity = Gravity.TOP })
        // The 52dp width matches switchMinWidth set in createSwitch.
        addView(switchView, LayoutParams(dp(52), -2).apply {
            marginStart = dp(4)
            marginEnd = dp(4)
        })
    }

    /**
     * Tappable row that opens order editing. It holds the icon and title, plus groupsAllView as
     * the summary, and arranges them side by side or stacked.
     */
    private inner class OrderRow : LinearLayout(context) {
        private val topRow = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            translationX = dp(1).toFloat()
            addView(ImageView(context).apply {
                tag = "appearance_order_icon"
                setImageResource(R.drawable.tx_appearance_sort)
                imageTintList = ColorStateList.valueOf(color(R.color.tx_primary))
                setPadding(dp(4), dp(4), dp(4), dp(4))
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                background = createRoundedBackground(
                    R.color.tx_surface_selected,
                    R.color.tx_surface_selected,
                    10
                )
            }, LayoutParams(dp(32), dp(32)).apply { marginEnd = dp(10) })
            addView(createTextView(R.string.tx_appearance_order_title, 14.4f).apply {
                tag = "appearance_order_title"
                translationY = dp(2).toFloat()
                typeface = Typeface.create("sans-serif", Typeface.BOLD)
            })
        }
        /**
         * Holds the last "fits" result from onMeasure. Null makes the first measure always assign
         * params.
         */
        private var stacked: Boolean? = null

        init {
            tag = "conversation_groups"
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = dp(54)
            setPadding(dp(10), dp(10), dp(10), dp(10))
            background = createRipple(R.color.tx_settings_hub_background, R.color.tx_outline, 12)
            isFocusable = true
            setOnClickListener { actions.editOrder() }
            // Sized to 8 by 12dp explicitly, since setCompoundDrawablesRelative uses the bounds as
            // given.
            val arrow = ContextCompat.getDrawable(context, R.drawable.np_ic_next)?.mutate()?.also {
                it.setTint(color(R.color.tx_text_secondary))
                it.setBounds(0, 0, dp(8), dp(12))
            }
            groupsAllView.setCompoundDrawablesRelative(null, null, arrow, null)
            groupsAllView.compoundDrawablePadding = dp(4)
            addView(topRow)
            addView(groupsAllView)
        }

        // Keeps the title and the group summary on one line when both fit, otherwise stacks them.
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // With an unspecified spec, both children report their natural single-pass widths for
            // the fit test.
            val exact = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            topRow.measure(exact, exact)
            groupsAllView.measure(exact, exact)
            // Example: a 150dp title row and a 120dp summary with the 8dp gap need 278dp. With
            // 10dp padding on each side, the row must be at least 298dp wide to stay on one line.
            val fits = topRow.measuredWidth + groupsAllView.measuredWidth + dp(8) <=
                MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
            // Params are replaced only when the result flips, not on every measure pass.
            if (stacked != fits) {
                stacked = fits
                orientation = if (fits) HORIZONTAL else VERTICAL
                // Side by side: the title row takes the leftover width and the summary wraps after
                // an 8dp margin. Stacked: both fill the width, and the summary sits 6dp lower.
                topRow.layoutParams = LayoutParams(if (fits) 0 else -1, -2, if (fits) 1f else 0f)
                groupsAllView.layoutParams = LayoutParams(if (fits) -2 else -1, -2).apply {
                    if (fits) marginStart = dp(8) else topMargin = dp(6)
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Outgoing callbacks. The two switches feed groupsEnabled and cardEnabled; cardType receives
     * "calendar", "weather" or "text"; title and message receive the whole field text; the order
     * and details rows call editOrder and details.
     */
    data class Actions(
        val groupsEnabled: (Boolean) -> Unit,
        val editOrder: () -> Unit,
        val cardEnabled: (Boolean) -> Unit,
        val cardType: (String) -> Unit,
        val title: (String) -> Unit,
        val message: (String) -> Unit,
        val details: () -> Unit
    )
}
