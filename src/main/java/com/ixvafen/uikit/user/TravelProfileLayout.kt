/*
 * Builds a profile editing form entirely in code and sends every user edit out through the Actions
 * callbacks. The form has a cover and avatar header, a status line with a refresh button, four
 * cards for basic details, region, tags and introduction, and bottom buttons for refresh and
 * account. The init block builds the view tree once. After that, render() can be called any number
 * of times to push model state back into the views. The inputs map and the editable list record
 * which views render() fills in and enables. The binding flag stops render's own writes from being
 * reported back as user edits.
 */
package com.ixvafen.uikit.user

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ixvafen.base.ui.components.AvatarView
import com.ixvafen.kongbai.R
import com.ixvafen.travel.data.ProfileModels.Draft
import com.ixvafen.travel.ui.ShadowDrawable

/**
 * A vertical LinearLayout whose children are all added in init, so they appear top to bottom in
 * the order of the addView calls there. The cover and avatar views are public so the caller can
 * load images into them.
 */
class TravelProfileLayout(context: Context, private val actions: Actions) : LinearLayout(context) {
    /**
     * Outgoing user intents. field sends a form key and the full current text. tag sends a tag
     * value, with remove set to true for deletion and false for addition. The other methods are
     * plain button or tap events.
     */
    interface Actions {
        fun field(key: String, value: String)
        fun tag(value: String, remove: Boolean)
        fun sex()
        fun birthday()
        fun avatar()
        fun chooseCover()
        fun removeCover()
        fun clearBirthday()
        fun refresh()
        fun account()
    }

    /**
     * Maps the keys "name", "province", "city", "address" and "introduction" to their EditTexts,
     * filled by field(). render() writes draft values only into keys present here.
     */
    private val inputs = mutableMapOf<String, EditText>()
    /**
     * Every view here is enabled together when render() gets ready = true, and otherwise disabled
     * and dimmed to 55% alpha.
     */
    private val editable = mutableListOf<View>()
    /**
     * A polite live region lets accessibility services announce each new status message without
     * the view taking focus.
     */
    private val status = text("", 14f).apply {
        tag = "profile_status"
        accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
    }
    /**
     * Top refresh button, which render() shows only after a READ, CONFLICT or SAVE failure.
     * bottomRefresh is a second button with the same action, shown whenever the form is ready.
     */
    private val refresh = button(R.string.tx_profile_refresh, "profile_refresh") { actions.refresh() }
    private val sex = button(R.string.tx_profile_sex, "profile_sex") { actions.sex() }
    private val birthday = button(R.string.tx_profile_birthday, "profile_birthday") { actions.birthday() }
    /**
     * Holds one Chip per tag; render() empties it and rebuilds it on every call.
     */
    private val tagGroup = ChipGroup(context)
    /**
     * Shown only when a draft exists and it has no tags. With no draft, neither this hint nor any
     * chips appear.
     */
    private val emptyTags = text(context.getString(R.string.tx_profile_tags_empty), 12f).apply {
        tag = "profile_tags_empty"
        minimumHeight = dp(45)
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(16), dp(12), dp(16), dp(12))
        background = shape(R.color.tx_settings_hub_background).apply {
            cornerRadius = dp(14).toFloat(); setStroke(dp(1), color(R.color.tx_outline))
        }
    }
    private val previewName = text(context.getString(R.string.tx_profile_title), 22f, true).apply {
        tag = "profile_preview_name"
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }
    private val previewIntro = text("", 12f).apply {
        tag = "profile_preview_intro"
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }
    val cover = ImageView(context).apply {
        tag = "profile_cover"
        scaleType = ImageView.ScaleType.CENTER_CROP
        contentDescription = context.getString(R.string.tx_profile_cover)
        background = shape(R.color.tx_surface_selected)
    }
    /**
     * Centered over the cover area while no cover exists. render() switches its text to an
     * "unconfirmed" message when there is no draft at all.
     */
    private val emptyCover = text(context.getString(R.string.tx_profile_no_cover), 14f)
    val avatar = AvatarView(context).apply {
        setTravelAppearance(true)
        setSize(96f, 48f)
        contentDescription = context.getString(R.string.tx_profile_avatar)
        showTravelPlaceholder("", 1)
    }
    private val removeCover = button(R.string.tx_profile_remove_cover, "profile_remove_cover") { actions.removeCover() }
    private val clearBirthday = button(R.string.tx_profile_clear_birthday, "profile_clear_birthday") { actions.clearBirthday() }
    private val bottomRefresh = button(R.string.tx_profile_refresh, "profile_reload") { actions.refresh() }

    // Set while render() writes values into the inputs so their watchers do not report edits.
    private var binding = false

    /**
     * Property initializers run before this block, so every field used here already exists.
     * clipChildren and clipToPadding are turned off so overlapping header parts and card shadows
     * are not clipped.
     */
    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
        // Gives the sex and birthday buttons a tinted leading icon and a trailing chevron.
        // mutate() keeps the tint from spreading to other users of the same drawable resource.
        listOf(
            sex to R.drawable.tx_profile_gender,
            birthday to R.drawable.tx_profile_birthday,
        ).forEach { (button, icon) ->
            button.setCompoundDrawablesRelative(
                ContextCompat.getDrawable(context, icon)?.mutate()?.apply {
                    setTint(color(R.color.tx_primary))
                    // setCompoundDrawablesRelative uses each drawable's own bounds, so they must
                    // be set here or the icons would not show.
                    setBounds(0, 0, dp(18), dp(18))
                },
                null,
                ContextCompat.getDrawable(context, R.drawable.tx_profile_down)?.mutate()?.apply {
                    setTint(color(R.color.tx_text_secondary))
                    setBounds(0, 0, dp(12), dp(12))
                },
                null,
            )
            button.compoundDrawablePadding = dp(8)
        }
        val identity = column().apply {
            tag = "profile_identity"
            setPadding(dp(16), 0, dp(16), dp(19))
        }
        val avatarRow = LinearLayout(context).apply { gravity = Gravity.TOP }
        avatar.apply {
            tag = "profile_avatar"
            isClickable = true
            isFocusable = true
            setOnClickListener { actions.avatar() }
            // The avatar opens the avatar action on tap and is disabled along with the other
            // editable views.
            editable += this
        }
        // Stacks three layers in a 96dp square: the avatar, an oval ring in the surface color that
        // separates it from the cover, and a 28dp edit badge at the bottom end. The ring and badge
        // are hidden from accessibility, so only the avatar's description is read.
        val avatarStage = FrameLayout(context).apply {
            addView(avatar, FrameLayout.LayoutParams(dp(96), dp(96)))
            addView(View(context).apply {
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(android.graphics.Color.TRANSPARENT)
                    setStroke(dp(3), color(R.color.tx_surface))
                }
            }, FrameLayout.LayoutParams(dp(96), dp(96)))
            addView(ImageView(context).apply {
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                setImageResource(R.drawable.tx_profile_edit)
                setColorFilter(color(R.color.tx_on_primary))
                setPadding(dp(6), dp(6), dp(6), dp(6))
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(color(R.color.tx_accent))
                    setStroke(dp(2), color(R.color.tx_surface))
                }
            }, FrameLayout.LayoutParams(dp(28), dp(28), Gravity.BOTTOM or Gravity.END))
        }
        avatarRow.addView(avatarStage, LayoutParams(dp(96), dp(96)))
        val previewText = column().apply {
            setPadding(0, dp(12), 0, 0)
            addView(previewName)
            gap(this, 6)
            addView(text(context.getString(R.string.tx_profile_editing), 12f))
            addView(LinearLayout(context).apply {
                // Large font scales stack the intro and the cover button vertically.
                orientation = if (resources.configuration.fontScale >= 1.3f) VERTICAL else HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                // In horizontal mode the intro preview has zero width and weight 1, so it takes
                // whatever space the 88dp cover button leaves. In vertical mode both children span
                // the full width.
                addView(previewIntro, if (orientation == HORIZONTAL) LayoutParams(0, -2, 1f)
                else LayoutParams(-1, -2))
                addView(button(R.string.tx_profile_choose_cover, "profile_choose_cover") { actions.chooseCover() }.apply {
                    textSize = 12f
                    setPadding(dp(10), 0, dp(10), 0)
                    setTypeface(typeface, Typeface.BOLD)
                    background = shape(R.color.tx_settings_hub_background).apply {
                        setStroke(dp(1), color(R.color.tx_outline))
                    }.let { InsetDrawable(it, 0, dp(9), 0, dp(9)) }
                    editable += this
                }, if (orientation == HORIZONTAL) LayoutParams(dp(88), dp(48)).apply { marginStart = dp(8) }
                else LayoutParams(-1, -2))
            })
        }
        avatarRow.addView(previewText, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = dp(14)
        })
        identity.addView(avatarRow)
        editable += removeCover
        identity.addView(removeCover)
        // Layer order sets the overlap. The cover is 166dp tall. The 70dp gradient starts at 96dp
        // and ends at 166dp, fading the cover's bottom into the page background. The empty-cover
        // text sits at 64dp. The identity block starts at 120dp, so it overlaps the cover's last
        // 46dp.
        val hero = FrameLayout(context).apply {
            tag = "profile_hero"
            addView(cover, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(166)))
            addView(View(context).apply {
                background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(android.graphics.Color.TRANSPARENT, color(R.color.tx_settings_hub_background)),
                )
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(70)).apply { topMargin = dp(96) })
            addView(emptyCover, FrameLayout.LayoutParams(-1, -2).apply {
                topMargin = dp(64)
                setMargins(dp(16), dp(64), dp(16), 0)
            })
            emptyCover.gravity = Gravity.CENTER
            addView(identity, FrameLayout.LayoutParams(-1, -2).apply { topMargin = dp(120) })
        }
        addView(hero)
        addView(status, LayoutParams(-1, -2).apply { setMargins(dp(18), 0, dp(18), dp(8)) })
        addView(refresh, LayoutParams(-1, -2).apply { setMargins(dp(18), 0, dp(18), dp(10)) })

        // Each card() call appends a finished card to this layout, so the order of these calls is
        // the on-screen order of the cards.
        card(R.string.tx_profile_basic, R.drawable.tx_profile_person, R.string.tx_profile_subtitle) {
            field(it, "name", R.string.tx_profile_name)
            it.addView(pair(sex, birthday)); editable += sex; editable += birthday
            it.addView(clearBirthday); editable += clearBirthday
        }
        card(R.string.tx_profile_region, R.drawable.tx_profile_location, R.string.tx_profile_region_note) {
            // Province and city each get their own column because field() adds a caption, an input
            // and a spacer to its parent, while pair() needs exactly one view per side.
            it.addView(pair(column().apply { field(this, "province", R.string.tx_profile_province) },
                column().apply { field(this, "city", R.string.tx_profile_city) }))
            field(it, "address", R.string.tx_profile_address)
        }
        card(R.string.tx_profile_tags, R.drawable.np_ic_tag, R.string.tx_profile_tags_note) {
            it.addView(emptyTags)
            it.addView(tagGroup)
            val tagInput = input().apply {
                tag = "profile_tag_input"
                hint = context.getString(R.string.tx_profile_tag_hint)
                editable += this
            }
            // Whatever is typed, even an empty string, is passed to Actions.tag with remove =
            // false. The input is then cleared no matter what the callback does.
            val addTag = button(R.string.tx_profile_add, "profile_add_tag") {
                actions.tag(tagInput.text.toString(), false); tagInput.setText("")
            }.apply {
                setTextColor(color(R.color.tx_on_primary))
                background = shape(R.color.tx_primary).apply { cornerRadius = dp(14).toFloat() }
                setTypeface(typeface, Typeface.BOLD)
                editable += this
            }
            val tagLayout = LinearLayout(context).apply {
                orientation = if (resources.configuration.fontScale >= 1.3f) VERTICAL else HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(tagInput, if (orientation == HORIZONTAL) LayoutParams(0, -2, 1f)
                else LayoutParams(-1, -2))
                // In horizontal mode the add button has a fixed width of 76dp next to the weighted
                // input. In vertical mode it drops below the input with an 8dp gap.
                addView(addTag, if (orientation == HORIZONTAL) LayoutParams(dp(76), -2).apply { marginStart = dp(10) }
                else LayoutParams(-1, -2).apply { topMargin = dp(8) })
            }
            it.addView(tagLayout, LayoutParams(-1, -2).apply { topMargin = dp(12) })
        }
        card(R.string.tx_profile_intro, R.drawable.tx_profile_edit, R.string.tx_profile_intro_note) {
            // The introduction is multiline, so field() adds no caption and uses the label as the
            // hint instead.
            field(it, "introduction", R.string.tx_profile_intro_hint, true)
        }
        addView(text(context.getString(R.string.tx_profile_cover_note), 11.35f), LayoutParams(-1, -2).apply { setMargins(dp(18), 0, dp(18), dp(12)) })
        addView(bottomRefresh, LayoutParams(-1, -2).apply { setMargins(dp(18), 0, dp(18), dp(8)) })
        addView(button(R.string.tx_profile_account, "profile_account") { actions.account() }.also { editable += it },
            LayoutParams(-1, -2).apply { setMargins(dp(18), 0, dp(18), dp(16)) })
    }

    /**
     * Copies state into the views. draft may be null, meaning no profile has been confirmed yet.
     * ready controls whether editing is allowed. pending marks an unsaved change. localCover is a
     * non-blank value when a cover has been chosen locally but is not yet in the draft.
     */
    fun render(
        state: TravelProfileModel.State,
        draft: Draft?,
        ready: Boolean,
        pending: Boolean,
        localCover: String,
    ) {
        // Must be set before any setText below. Otherwise each watcher would report the
        // programmatic value to Actions.field as if the user had typed it.
        binding = true
        val values = mapOf(
            "name" to draft?.name,
            "province" to draft?.province,
            "city" to draft?.city,
            "address" to draft?.address,
            "introduction" to draft?.introduction,
        )
        inputs.forEach { (key, view) ->
            val value = values[key].orEmpty()
            // A null draft or a null value becomes "", which clears the field. Text is replaced
            // only when it differs, so re-rendering a value the user just typed leaves the cursor
            // and selection as they are.
            if (view.text.toString() != value) view.setText(value)
        }
        // Blank names fall back to the generic profile title, so the header is never empty. The
        // content description copies the final text.
        previewName.text = draft?.name?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.tx_profile_title)
        previewName.contentDescription = previewName.text
        previewIntro.text = draft?.introduction?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.tx_profile_intro_hint)
        // Only 1 and 0 are mapped. Any other value, including a null draft or null sex, shows the
        // "unset" label.
        sex.text = context.getString(
            when (draft?.sex) {
                1 -> R.string.male
                0 -> R.string.female
                else -> R.string.tx_profile_unset
            },
        )
        // The content description joins the field label and the current value, for example "Sex ·
        // Male", so the value is read out with its meaning.
        sex.contentDescription = "${context.getString(R.string.tx_profile_sex)} · ${sex.text}"
        birthday.text = draft?.birthday?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.tx_profile_unset)
        birthday.contentDescription = "${context.getString(R.string.tx_profile_birthday)} · ${birthday.text}"
        emptyTags.visibility = if (draft != null && draft.tags.isNullOrEmpty()) View.VISIBLE else View.GONE
        // Tapping either the chip body or its close icon requests removal. Chips follow ready for
        // enabled state but are not in editable, so they are not dimmed.
        tagGroup.removeAllViews()
        (draft?.tags ?: emptyList()).forEach { value ->
            tagGroup.addView(Chip(context).apply {
                text = value
                isCloseIconVisible = true
                minHeight = dp(48)
                isEnabled = ready
                contentDescription = context.getString(R.string.tx_profile_remove_tag, value)
                setOnClickListener { actions.tag(value, true) }
                setOnCloseIconClickListener { actions.tag(value, true) }
            })
        }
        (editable + inputs.values).forEach { view ->
            view.isEnabled = ready
            view.alpha = if (ready) 1f else .55f
        }
        // The remove button shows if either the draft's cover_media_id or localCover is non-blank.
        // For example, cover "" with a non-blank localCover still shows it and hides the
        // empty-cover text. The empty-cover text uses the exact opposite condition.
        val cover = draft?.cover_media_id.orEmpty()
        removeCover.visibility = if (cover.isBlank() && localCover.isBlank()) View.GONE else View.VISIBLE
        // Clear birthday appears only when a non-blank birthday exists, so it never offers to
        // clear an empty value.
        clearBirthday.visibility = if (draft?.birthday.orEmpty().isBlank()) View.GONE else View.VISIBLE
        emptyCover.text = context.getString(
            if (draft == null) R.string.tx_profile_unconfirmed else R.string.tx_profile_no_cover,
        )
        emptyCover.visibility = if (cover.isBlank() && localCover.isBlank()) View.VISIBLE else View.GONE
        // While a change is pending this button stays hidden even after a READ, CONFLICT or SAVE
        // failure. It is also disabled during loading.
        refresh.visibility = if (!pending && state.failure in listOf(
                TravelProfileModel.Failure.READ,
                TravelProfileModel.Failure.CONFLICT,
                TravelProfileModel.Failure.SAVE,
            )) View.VISIBLE else View.GONE
        refresh.isEnabled = !state.loading
        bottomRefresh.visibility = if (ready) View.VISIBLE else View.GONE
        // The first matching branch wins. Loading hides any failure: loading with failure READ
        // shows the loading text. A pending change with no earlier failure shows the save-failed
        // text. The saved state is checked only after all of these, and syncPending picks between
        // its two messages.
        val message = when {
            state.loading -> R.string.tx_profile_loading
            state.failure == TravelProfileModel.Failure.ACCOUNT -> R.string.tx_profile_account_changed
            state.failure == TravelProfileModel.Failure.READ -> R.string.tx_profile_read_failed
            state.failure == TravelProfileModel.Failure.CONFLICT -> R.string.tx_profile_conflict
            state.failure == TravelProfileModel.Failure.UPLOAD -> R.string.tx_profile_upload_failed
            state.failure == TravelProfileModel.Failure.INVALID -> R.string.tx_profile_invalid
            state.failure == TravelProfileModel.Failure.SAVE || pending -> R.string.tx_profile_save_failed
            state.saved -> if (state.syncPending) R.string.tx_profile_sync_pending else R.string.tx_profile_saved
            else -> null
        }
        // When no branch matches, the text is cleared and the status view is removed from the
        // layout with GONE.
        status.text = message?.let(context::getString).orEmpty()
        status.visibility = if (message == null) View.GONE else View.VISIBLE
        binding = false
    }

    /**
     * Adds one labeled input under key and registers it in inputs. The caption is tied to the
     * input through labelFor and a generated id. Multiline inputs get no caption and no trailing
     * spacer. A second call with the same key would replace the earlier entry in inputs.
     */
    private fun field(parent: LinearLayout, key: String, label: Int, multiline: Boolean = false) {
        val caption = text(context.getString(label), 12f, true)
        if (!multiline) parent.addView(caption)
        val view = input().apply {
            tag = "profile_$key"
            id = View.generateViewId()
            caption.labelFor = id
            // Single-line fields capitalize sentences. The introduction allows line breaks
            // instead.
            inputType = InputType.TYPE_CLASS_TEXT or
                    if (multiline) InputType.TYPE_TEXT_FLAG_MULTI_LINE else InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            if (multiline) {
                minLines = 4
                minHeight = dp(112)
                gravity = Gravity.TOP
                hint = context.getString(label)
                setPadding(dp(18), dp(16), dp(18), dp(16))
            } else {
                isSingleLine = true
                background = ContextCompat.getDrawable(
                    context,
                    R.drawable.tx_profile_input_underline,
                )
                setPadding(0, dp(6), 0, dp(6))
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
                // Fires on every change, so Actions.field receives the whole text after each
                // keystroke. It stays silent while render() is writing.
                override fun afterTextChanged(text: Editable?) {
                    if (!binding) actions.field(key, text.toString())
                }
            })
        }
        inputs[key] = view
        parent.addView(view, LayoutParams(-1, -2))
        if (!multiline) gap(parent)
    }

    private fun card(title: Int, icon: Int, note: Int, body: (LinearLayout) -> Unit) {
        val panel = column().apply {
            // The tag is built from the title's resource entry name with its prefix removed, for
            // example a title named tx_profile_basic gives "profile_card_basic".
            tag = "profile_card_${resources.getResourceEntryName(title).removePrefix("tx_profile_")}"
            setPadding(dp(16), dp(18), dp(16), dp(16))
            background = shape(R.color.tx_surface).apply { setStroke(dp(1), color(R.color.tx_outline)) }
        }
        panel.addView(LinearLayout(panel.context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(ImageView(context).apply {
                setImageResource(icon)
                imageTintList = ColorStateList.valueOf(color(R.color.tx_primary))
                background = shape(R.color.tx_surface_selected).apply { cornerRadius = dp(12).toFloat() }
                setPadding(dp(8), dp(8), dp(8), dp(8))
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }, LayoutParams(dp(34), dp(34)))
            addView(column().apply {
                addView(text(context.getString(title), 15.2f, true))
                addView(text(context.getString(note), 11.35f).apply { setPadding(0, dp(4), 0, 0) })
            }, LayoutParams(0, -2, 1f).apply { marginStart = dp(10) })
        })
        // The introduction card uses a 17dp gap under its header. The other cards use 20dp.
        gap(panel, if (title == R.string.tx_profile_intro) 17 else 20)
        body(panel)
        // The panel is wrapped in a non-clipping frame whose ShadowDrawable background draws the
        // card's shadow, with 16dp side margins and 14dp below.
        addView(FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            background = ShadowDrawable(context, 20f, 12f, 6f, shadowColor = R.color.tx_settings_hub_shadow)
            addView(panel, FrameLayout.LayoutParams(-1, -2))
        }, LayoutParams(-1, -2).apply { setMargins(dp(16), 0, dp(16), dp(14)) })
    }

    /**
     * isSaveEnabled = false stops the framework from restoring old text on recreation, so render()
     * remains the only source of field values.
     */
    private fun input() = EditText(context).apply {
        isSaveEnabled = false; textSize = 14.4f; includeFontPadding = false
        typeface = Typeface.create("sans-serif", Typeface.NORMAL); minHeight = dp(48)
        setTextColor(color(R.color.tx_text_primary)); setHintTextColor(color(R.color.tx_text_hint))
        background = shape(R.color.tx_settings_hub_background).apply { cornerRadius = dp(14).toFloat() }
        setPadding(dp(14), dp(12), dp(14), dp(12))
    }

    /**
     * Removing the state list animator and setting elevation to 0 stops the default raised look on
     * press. The preset layout params only apply where addView is called without params.
     */
    private fun button(label: Int, tag: String, click: () -> Unit) = Button(context).apply {
        this.tag = tag
        setText(label)
        isAllCaps = false
        stateListAnimator = null
        elevation = 0f
        includeFontPadding = false
        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        minHeight = dp(48); textSize = 14.4f
        setTextColor(color(R.color.tx_primary))
        background = shape(R.color.tx_settings_hub_background).apply {
            cornerRadius = dp(14).toFloat(); setStroke(dp(1), color(R.color.tx_outline))
        }
        setPadding(dp(12), dp(8), dp(12), dp(8))
        setOnClickListener { click() }
        layoutParams = LayoutParams(-1, -2).apply { topMargin = dp(8); bottomMargin = dp(4) }
    }

    private fun pair(first: View, second: View): LinearLayout {
        // At a font scale of 1.3 or more the two views stack with an 8dp gap. Below that they
        // share the width equally with a 10dp gap between them. For example, a scale of 1.15 stays
        // side by side.
        val wide = resources.configuration.fontScale >= 1.3f
        return LinearLayout(context).apply {
            orientation = if (wide) VERTICAL else HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            listOf(first, second).forEachIndexed { index, view ->
                addView(view, if (orientation == HORIZONTAL) LayoutParams(0, -2, 1f).apply {
                    if (index > 0) marginStart = dp(10)
                } else LayoutParams(-1, -2).apply { if (index > 0) topMargin = dp(8) })
            }
        }
    }

    /**
     * Bold text uses the primary text color and regular text uses the secondary color, so bold
     * also marks headings.
     */
    private fun text(value: String, size: Float, bold: Boolean = false) = TextView(context).apply {
        text = value; textSize = size; includeFontPadding = false
        typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL)
        setTextColor(color(if (bold) R.color.tx_text_primary else R.color.tx_text_secondary))
    }

    private fun column() = LinearLayout(context).apply { orientation = VERTICAL }
    private fun shape(res: Int) = GradientDrawable().apply { setColor(color(res)); cornerRadius = dp(20).toFloat() }
    /**
     * A 1px-wide empty view used only for vertical spacing, 10dp tall by default.
     */
    private fun gap(parent: LinearLayout, height: Int = 10) = parent.addView(
        View(context),
        LayoutParams(1, dp(height)),
    )
    private fun color(res: Int) = ContextCompat.getColor(context, res)
    /**
     * Rounds to the nearest pixel. For example, at density 2.625, dp(18) is 47.25 + 0.5 = 47.75,
     * which becomes 47.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density + .5f).toInt()

    companion object {
        // Builds a standalone save button for use outside this layout, so it takes its own
        // Context. Its minimum height truncates 48 × density instead of rounding. At density 2.625
        // that gives exactly 126.
        fun saveButton(context: Context, save: () -> Unit) = Button(context).apply {
            val scale = resources.displayMetrics.density
            tag = "profile_save"
            setText(R.string.tx_profile_save)
            isAllCaps = false
            textSize = 16f
            includeFontPadding = false
            typeface = Typeface.create("sans-serif", Typeface.BOLD)
            stateListAnimator = null
            elevation = 0f
            minHeight = (48 * scale).toInt()
            setTextColor(ContextCompat.getColor(context, R.color.tx_on_primary))
            background = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.tx_primary))
                cornerRadius = 14 * scale
            }
            setOnClickListener { save() }
        }
    }
}
