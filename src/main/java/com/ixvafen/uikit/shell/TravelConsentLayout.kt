/*
 * Builds a scrolling consent screen whose centered card shows a shield icon, a title, body text, a
 * checkbox with a linked confirmation line, a hidden error message, and accept and decline
 * buttons. The caller supplies four callbacks through Actions. The agreement and privacy links
 * reach them through text spans built by applyLinks, and the two buttons through createButton.
 * Either button sets the shared accepted flag, and after that every button and link tap is
 * ignored. Accept only proceeds once the checkbox is ticked; otherwise the error is shown and
 * scrolled to the middle of the view.
 */
package com.ixvafen.uikit.shell

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.ShadowDrawable

/**
 * The init block wires every interactive element to the Actions given here, so they are fixed for
 * the life of the view.
 */
internal class TravelConsentLayout(
    context: Context,
    private val actions: Actions,
) : ScrollView(context) {

    // Set once a choice has been made; later link and button taps are ignored.
    private var accepted = false
    /**
     * Vertical column holding all the content; its width is set on each pass in onMeasure, not
     * here.
     */
    private val card: LinearLayout
    /**
     * Starts unchecked, so accept cannot succeed until the user ticks it.
     */
    private val checkBox: AppCompatCheckBox
    /**
     * Stays GONE until accept is tapped while unchecked, and hides again when the box is ticked;
     * unticking does not bring it back.
     */
    private val errorView: TextView

    init {
        card = LinearLayout(context).apply {
            tag = "consent_card"
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            background = ShadowDrawable(context, 24f, 20f, 8f)
            setPadding(dp(22), dp(24), dp(22), dp(24))
            elevation = 0f
        }
        checkBox = AppCompatCheckBox(context).apply {
            id = R.id.tx_consent_checkbox
            tag = "consent_checkbox"
            isChecked = false
            buttonTintList = ContextCompat.getColorStateList(context, R.color.tx_primary)
            contentDescription = context.getString(R.string.tx_consent_checkbox_label)
            // A 48dp minimum keeps the box a full touch target on its own, since its label is a
            // separate view.
            minimumHeight = dp(48)
            minimumWidth = dp(48)
        }
        errorView = createTextView(context.getString(R.string.tx_consent_check_required), 13f).apply {
            tag = "consent_error"
            visibility = View.GONE
            // A polite live region lets screen readers announce the message when it becomes
            // visible, without interrupting current speech.
            accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
            setTextColor(resolveColor(R.color.tx_text_secondary))
        }

        id = R.id.tx_consent_screen
        tag = "consent_screen"
        // Stretches the single child to at least the viewport height, so a short card can still be
        // centered vertically by its Gravity.CENTER layout params.
        isFillViewport = true
        clipToPadding = false
        isVerticalScrollBarEnabled = false
        setBackgroundColor(resolveColor(R.color.tx_background))

        val centerColumn = FrameLayout(context).apply {
            setPadding(0, dp(24), 0, dp(24))
            // With clipping off, anything the card draws beyond its own bounds is not cut off by
            // this frame or its padding.
            clipChildren = false
            clipToPadding = false
            addView(card, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        addView(centerColumn, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val iconCircle = FrameLayout(context).apply {
            tag = "consent_icon_circle"
            importantForAccessibility = ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_NO
            // 32dp corners on the 64dp box it is given below make this background a full circle.
            background = createRoundedBackground(R.color.tx_consent_icon_background, 32)
        }
        iconCircle.addView(
            ImageView(context).apply {
                tag = "consent_icon"
                setImageResource(R.drawable.tx_consent_shield)
                setColorFilter(resolveColor(R.color.tx_primary))
            },
            FrameLayout.LayoutParams(dp(32), dp(32), Gravity.CENTER),
        )
        card.addView(iconCircle, LinearLayout.LayoutParams(dp(64), dp(64)))
        card.addSpacer(context, 16)

        card.addView(
            createTextView(context.getString(R.string.tx_consent_title), 20f, bold = true).apply {
                tag = "consent_title"
                gravity = Gravity.CENTER
                minHeight = dp(29)
                setTextColor(resolveColor(R.color.tx_consent_title_color))
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
        )
        card.addSpacer(context, 12)

        card.addView(
            createTextView(applyLinks(context.getString(R.string.dialog_content)), 14f).apply {
                tag = "consent_body"
                setTextColor(resolveColor(R.color.tx_text_secondary))
                // Without a LinkMovementMethod, the ClickableSpans added by applyLinks would not
                // receive taps.
                movementMethod = LinkMovementMethod.getInstance()
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
        )
        card.addSpacer(context, 16)

        card.addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(checkBox, LinearLayout.LayoutParams(dp(48), LinearLayout.LayoutParams.WRAP_CONTENT))
                addView(
                    createTextView(
                        applyLinks(
                            context.getString(
                                R.string.tx_consent_confirmation,
                                context.getString(R.string.main_user_agreement),
                                context.getString(R.string.main_privacy_policy),
                            ),
                        ),
                        13f,
                    ).apply {
                        tag = "consent_links"
                        movementMethod = LinkMovementMethod.getInstance()
                    },
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f),
                )
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
        )
        card.addView(errorView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        checkBox.setOnCheckedChangeListener { _, checked ->
            if (checked) errorView.visibility = View.GONE
        }
        card.addSpacer(context, 12)

        card.addView(
            createButton(R.string.tx_consent_continue, "consent_accept", primary = true) {
                // An unticked box blocks acceptance: the error is shown, focus moves to the
                // checkbox, and the view scrolls before returning.
                if (!checkBox.isChecked) {
                    errorView.visibility = View.VISIBLE
                    checkBox.requestFocus()
                    // Setting errorView to VISIBLE just above requests a new layout, so on the
                    // first failed tap its bounds are stale and the scroll waits for the listener.
                    // The direct path runs only when the error is already shown and laid out.
                    if (errorView.isLaidOut && !errorView.isLayoutRequested) {
                        // errorView.bottom is relative to the card and card.top to its frame,
                        // which sits at the top of the scroll content, so their sum is the error's
                        // bottom in content coordinates. Subtracting half the viewport centers it:
                        // bottom 900, card.top 60 and height 1000 give a target of 460.
                        smoothScrollTo(0, errorView.bottom + card.top - height / 2)
                    } else {
                        errorView.addOnLayoutChangeListener(ScrollToCheckboxListener())
                    }
                    return@createButton
                }
                // Set before the callback, so any tap during or after it is dropped by the guards
                // in createButton and applyLinks.
                accepted = true
                actions.accept()
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
        )
        card.addSpacer(context, 12)
        card.addView(
            createButton(R.string.tx_consent_decline, "consent_decline", primary = false) {
                // Decline needs no tick and locks the screen just like accept.
                accepted = true
                actions.decline()
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Leaves 24dp on each side, clamps at zero for very narrow specs, and caps the card at
        // 480dp. At density 2, a 720px width gives 720 − 96 = 624px, under the 960px cap; a 2000px
        // width gives 1904, so the card is held at 960px.
        val availableWidth = (MeasureSpec.getSize(widthMeasureSpec) - dp(48)).coerceAtLeast(0)
        // Changed before super.onMeasure so this same pass measures the card at the new width.
        card.layoutParams.width = availableWidth.coerceAtMost(dp(480))
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun LinearLayout.addSpacer(context: Context, heightDp: Int) {
        // A 1px-wide blank view that only adds vertical space between card items.
        addView(View(context), LinearLayout.LayoutParams(1, dp(heightDp)))
    }

    /** Scrolls so the error message sits mid-screen once it has been laid out. */
    private inner class ScrollToCheckboxListener : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
            // Removes itself on the first callback, so each registration scrolls once, after
            // errorView has its new bounds.
            v.removeOnLayoutChangeListener(this)
            smoothScrollTo(0, errorView.bottom + card.top - height / 2)
        }
    }

    /**
     * Both buttons share this; the accepted guard in the click listener, not the action itself,
     * blocks taps after a choice.
     */
    private fun createButton(
        text: Int,
        tag: String,
        primary: Boolean,
        action: () -> Unit,
    ): MaterialButton {
        return MaterialButton(context).apply {
            this.tag = tag
            setText(text)
            textSize = 14f
            isAllCaps = false
            minHeight = dp(48)
            minimumWidth = 0
            cornerRadius = dp(14)
            // Zero insets drop MaterialButton's default vertical inset so the 48dp minimum is the
            // visible height, and a null stateListAnimator removes the press elevation animation.
            insetTop = 0
            insetBottom = 0
            elevation = 0f
            stateListAnimator = null
            setPadding(dp(12), dp(12), dp(12), dp(12))
            // Primary buttons get the primary fill with on-primary text; the other gets the
            // surface fill with secondary text.
            backgroundTintList = ColorStateList.valueOf(
                resolveColor(if (primary) R.color.tx_primary else R.color.tx_surface),
            )
            setTextColor(resolveColor(if (primary) R.color.tx_on_primary else R.color.tx_text_secondary))
            setTypeface(typeface, Typeface.BOLD)
            setOnClickListener {
                if (!accepted) {
                    action()
                }
            }
        }
    }

    /**
     * Marks the first occurrence of each label in value as a bold, tinted, non-underlined link
     * that calls its action. A label that is not found leaves the text unchanged. Example: a label
     * of length 4 found at index 10 is spanned from 10 up to 14, exclusive.
     */
    private fun applyLinks(value: String): CharSequence {
        val builder = SpannableStringBuilder(value)
        listOf(
            context.getString(R.string.main_user_agreement) to actions.agreement,
            context.getString(R.string.main_privacy_policy) to actions.privacy,
        ).forEach { (label, action) ->
            val start = value.indexOf(label)
            if (start >= 0) {
                builder.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // The same accepted guard as the buttons, so links stop working once a
                            // choice is made.
                            if (!accepted) action()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = resolveColor(R.color.tx_primary)
                            // Setting color and underline at draw time overrides the default link
                            // styling the TextView would apply.
                            ds.isUnderlineText = false
                        }
                    },
                    start,
                    start + label.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            if (start >= 0) {
                builder.setSpan(StyleSpan(Typeface.BOLD), start, start + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }

    /**
     * includeFontPadding off trims extra top and bottom spacing, and 3dp is added between lines.
     * The primary text color is a default that callers override.
     */
    private fun createTextView(value: CharSequence, size: Float, bold: Boolean = false): TextView {
        return TextView(context).apply {
            text = value
            textSize = size
            includeFontPadding = false
            setTextColor(resolveColor(R.color.tx_text_primary))
            setLineSpacing(dp(3).toFloat(), 1f)
            if (bold) setTypeface(typeface, Typeface.BOLD)
        }
    }

    private fun createRoundedBackground(color: Int, radius: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(resolveColor(color))
            cornerRadius = dp(radius).toFloat()
        }
    }

    private fun resolveColor(color: Int) =
        ContextCompat.getColor(context, color)

    /**
     * Truncates toward zero: at density 2.625, dp(22) is 57.75 and becomes 57px.
     */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()

    /**
     * agreement and privacy run from link taps, accept and decline from the buttons; none of them
     * runs once accepted is set.
     */
    internal data class Actions(
        val agreement: () -> Unit,
        val privacy: () -> Unit,
        val accept: () -> Unit,
        val decline: () -> Unit,
    )
}
