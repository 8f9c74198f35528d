/*
 * Builds a vertical screen that drives and shows contact matching for a ContactsMatchModel, and
 * updates its views each time render is given a new state. The constructor callbacks drive the
 * region, start and settings buttons. Cancel calls model.cancel directly, and each result card's
 * button passes its entry to open. render takes the phase, counts and found list from the state
 * but reads busy, region and needsPolicy from the model, so the model must be up to date before
 * render runs. Result cards are rebuilt only when the found list changes.
 */
package com.ixvafen.uikit.search

import android.content.Context
import android.content.res.ColorStateList
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import com.google.android.material.button.MaterialButton
import com.ixvafen.kongbai.R
import java.util.Locale

/** Contact-search layout: region, start/cancel/settings actions, status, progress and matched users. */
class ContactsMatchLayout(
    context: Context,
    private val model: ContactsMatchModel,
    start: () -> Unit,
    country: () -> Unit,
    settings: () -> Unit,
    private val open: (ContactsMatchModel.Found) -> Unit,
) : LinearLayout(context) {
    private val region = button(R.string.tx_contacts_region, "contacts_region", country)
    private val status = label("").apply {
        tag = "contacts_status"
        // A polite live region lets accessibility services announce each new status text without
        // interrupting current speech.
        accessibilityLiveRegion = ACCESSIBILITY_LIVE_REGION_POLITE
    }
    private val action = button(R.string.tx_contacts_start, "contacts_start", start)
    private val cancel = button(R.string.tx_contacts_cancel, "contacts_cancel") { model.cancel() }
    private val system = button(R.string.tx_contacts_settings, "contacts_settings", settings)
    private val progress = label("").apply { tag = "contacts_progress" }
    private val results = LinearLayout(context).apply {
        orientation = VERTICAL
        tag = "contacts_results"
    }
    /**
     * Starts as null, so the first render always clears and fills the results, even for an empty
     * list.
     */
    private var displayed: List<ContactsMatchModel.Found>? = null

    init {
        orientation = VERTICAL
        val notice = context.getString(R.string.tx_contacts_notice)
        addView(label(notice))
        // Each view gets its own layout params from space(), stacked in this order under the
        // notice label.
        for (view in listOf(region, action, cancel, system, status, progress, results)) {
            addView(view, space())
        }
    }

    /**
     * Only the view tagged "contacts_start" gets primary colours. Every other button, including
     * the per-user buttons on result cards, gets the secondary fill.
     */
    private fun button(text: Int, id: String, action: () -> Unit) =
        MaterialButton(context).apply {
            setText(text)
            tag = id
            textSize = 14f
            isAllCaps = false
            minHeight = dp(48)
            minimumWidth = 0
            cornerRadius = dp(24)
            insetTop = 0
            insetBottom = 0
            elevation = 0f
            // Removing the state animator and elevation keeps the button flat when pressed.
            stateListAnimator = null
            // Sets only the horizontal padding and keeps the button's own vertical padding.
            setPadding(dp(14), paddingTop, dp(14), paddingBottom)
            val primary = id == "contacts_start"
            backgroundTintList = if (primary) {
                ContextCompat.getColorStateList(context, R.color.tx_button_primary_fill)
            } else {
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tx_surface_selected))
            }
            setTextColor(
                ContextCompat.getColorStateList(
                    context,
                    if (primary) R.color.tx_button_primary_text else R.color.tx_button_secondary_text,
                ),
            )
            rippleColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tx_ripple))
            setOnClickListener { action() }
        }

    /**
     * Truncates toward zero: 48 at density 2.625 gives 126.0, so 126 pixels.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    private fun label(value: String) = TextView(context).apply {
        text = value
        textSize = 14f
        setTextColor(ContextCompat.getColor(context, R.color.tx_text_primary))
    }

    /**
     * Full width (-1) and wrap-content height (-2) with a 12dp top gap. A new object is made on
     * each call so no two views share one.
     */
    private fun space() = LayoutParams(-1, -2).apply { topMargin = dp(12) }

    fun render(s: ContactsMatchModel.State) {
        // Uses the first configured locale, or the JVM default if there is none, so the country
        // name below appears in the user's language.
        val locale = ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
        region.text = context.getString(
            R.string.tx_contacts_region_value,
            Locale("", model.region).getDisplayCountry(locale),
            model.region,
        )
        // Region stays disabled while busy and in the ACCOUNT and UNAVAILABLE phases.
        region.isEnabled = !model.busy &&
            s.phase !in listOf(ContactsMatchModel.Phase.ACCOUNT, ContactsMatchModel.Phase.UNAVAILABLE)
        action.isEnabled = !model.busy && s.phase != ContactsMatchModel.Phase.ACCOUNT
        action.setText(
            when {
                // needsPolicy wins over the phase, so an ERROR or RATE state still shows the check
                // label while the policy is pending.
                model.needsPolicy -> R.string.tx_contacts_check
                s.phase in listOf(ContactsMatchModel.Phase.ERROR, ContactsMatchModel.Phase.RATE) -> R.string.tx_contacts_retry
                else -> R.string.tx_contacts_start
            },
        )
        // Cancel shows only while busy and not in POLICY, where a separate flow is presumably in
        // progress.
        cancel.visibility = if (model.busy && s.phase != ContactsMatchModel.Phase.POLICY) VISIBLE else GONE
        system.visibility = if (s.phase == ContactsMatchModel.Phase.PERMISSION) VISIBLE else GONE
        status.setText(
            when (s.phase) {
                ContactsMatchModel.Phase.POLICY -> R.string.tx_contacts_policy
                ContactsMatchModel.Phase.READY -> R.string.tx_contacts_ready
                ContactsMatchModel.Phase.UNAVAILABLE -> R.string.tx_contacts_unavailable
                ContactsMatchModel.Phase.PERMISSION -> R.string.tx_contacts_permission
                ContactsMatchModel.Phase.READING -> R.string.tx_contacts_reading
                ContactsMatchModel.Phase.MATCHING -> R.string.tx_contacts_matching
                // DONE with zero matches shows the empty message instead of the done message.
                ContactsMatchModel.Phase.DONE -> if (s.found.isEmpty()) R.string.tx_contacts_empty else R.string.tx_contacts_done
                ContactsMatchModel.Phase.ERROR -> R.string.tx_contacts_error
                ContactsMatchModel.Phase.RATE -> R.string.tx_contacts_rate
                ContactsMatchModel.Phase.ACCOUNT -> R.string.tx_contacts_account
            },
        )
        // Format arguments are checked, total, found count and skipped. When truncated is true, a
        // second line with the truncation notice is added.
        progress.text = context.getString(
            R.string.tx_contacts_progress,
            s.checked,
            s.total,
            s.found.size,
            s.skipped,
        ) + if (s.truncated) "\n" + context.getString(R.string.tx_contacts_truncated) else ""
        // Rebuild the result cards only when the found list changed
        if (displayed != s.found) {
            displayed = s.found
            results.removeAllViews()
            for (found in s.found) {
                val card = LinearLayout(context).apply {
                    orientation = VERTICAL
                    setPadding(dp(16), dp(12), dp(16), dp(12))
                    setBackgroundResource(R.drawable.tx_add_friend_card)
                }
                // A blank or empty local name falls back to the unnamed string.
                card.addView(label(found.localName.ifBlank { context.getString(R.string.tx_contacts_unnamed) }))
                card.addView(label(found.user.name))
                card.addView(
                    button(R.string.tx_contacts_view, "contacts_user_${found.user.uid}") { open(found) },
                    space(),
                )
                results.addView(card, space())
            }
        }
    }
}
