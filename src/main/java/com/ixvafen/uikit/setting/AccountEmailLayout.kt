/*
 * Builds the email settings form in code as a vertical LinearLayout: current address,
 * discoverability switch and unbind, then a bind section with address field, send button, code
 * entry and verify, and finally a status line and refresh. User actions call straight into the
 * model, while renderState rebuilds every widget from a State plus the model's draft, cooldown,
 * pending-send and challenge fields. The updating flag brackets renderState so that its own
 * setText and setChecked calls are not sent back to the model as user edits.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.ixvafen.kongbai.R

class AccountEmailLayout(
    context: Context,
    private val model: AccountEmailModel
) : LinearLayout(context) {
    private val currentEmailView = createLabel("", 16f).apply { tag = "email_current" }
    private val statusView = createLabel("", 13f).apply {
        tag = "email_status"
        // Polite live region, so accessibility services announce status changes without
        // interrupting.
        accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
    }
    private val emailInput = AppCompatEditText(context).apply {
        tag = "email_address"
        hint = context.getString(R.string.tx_email_address)
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        filters = arrayOf(InputFilter.LengthFilter(254))
        isSingleLine = true
        minimumHeight = dp(52)
        textSize = 16f
        setTextColor(getThemeColor(R.color.tx_text_primary))
        setHintTextColor(getThemeColor(R.color.tx_text_secondary))
        setPadding(dp(12), dp(12), dp(12), dp(12))
        background = createBackground()
        // The view does not restore its own text; renderState refills it from model.draft.
        isSaveEnabled = false
    }
    private val codeInput = AppCompatEditText(context).apply {
        tag = "email_code"
        hint = context.getString(R.string.tx_email_code)
        inputType = InputType.TYPE_CLASS_NUMBER
        // Digits only, at most six.
        filters = arrayOf(InputFilter.LengthFilter(6))
        isSingleLine = true
        minimumHeight = dp(52)
        textSize = 16f
        setTextColor(getThemeColor(R.color.tx_text_primary))
        setHintTextColor(getThemeColor(R.color.tx_text_secondary))
        setPadding(dp(12), dp(12), dp(12), dp(12))
        background = createBackground()
        isSaveEnabled = false
    }
    private val challengeHint = createLabel("", 13f).apply { tag = "email_challenge_hint" }
    private val sendButton = createButton(R.string.tx_email_send, "email_send") { model.sendEmail() }
    private val verifyButton = createButton(R.string.tx_email_verify, "email_verify") {
        // Reads the code at click time, so the model gets whatever the field holds then.
        model.submitCode(codeInput.text.toString())
    }
    private val refreshButton = createButton(R.string.tx_email_refresh, "email_refresh") { model.loadAccount() }
    private val discoverySwitch = SwitchCompat(context).apply {
        tag = "email_discovery"
        setText(R.string.tx_email_discovery)
        contentDescription = context.getString(R.string.tx_email_discovery)
        minimumHeight = dp(64)
        textSize = 15f
        setTextColor(getThemeColor(R.color.tx_text_primary))
        showText = false
    }
    private val unbindButton = createButton(R.string.tx_email_unbind, "email_unbind") {
        // Goes through a confirmation dialog rather than unbinding at once.
        onUnbindClick(context)
    }
    /**
     * True only while renderState runs; both listeners ignore changes made during that window.
     */
    private var updating = false

    init {
        orientation = VERTICAL
        addView(createLabel(context.getString(R.string.tx_email_current), 13f))
        addView(currentEmailView, createParams())
        addView(discoverySwitch, createParams())
        addView(createLabel(context.getString(R.string.tx_email_discovery_note), 13f), createParams())
        addView(unbindButton, createParams())
        // Larger top margin separates the bind section from the current-address block.
        addView(createLabel(context.getString(R.string.tx_email_bind_title), 18f), createParams(24))
        addView(emailInput, createParams())
        addView(sendButton, createParams())
        addView(challengeHint, createParams())
        addView(codeInput, createParams())
        addView(verifyButton, createParams())
        addView(statusView, createParams(18))
        addView(refreshButton, createParams())

        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(editable: Editable?) {
                if (!updating) {
                    // Each user edit is saved as the draft, which renderState later writes back
                    // into the field.
                    model.saveDraft(editable.toString())
                }
            }
        })
        discoverySwitch.setOnCheckedChangeListener { _, checked ->
            if (!updating) {
                model.setDiscoverable(checked)
                // Re-renders from the current state value, so the switch and the enabled flags
                // reflect the model right after the call.
                renderState(model.state.value!!)
            }
        }
    }

    fun renderState(state: AccountEmailModel.State) {
        updating = true
        val account = state.account
        // A null account or an empty address both count as unbound.
        val bound = !account?.email.isNullOrEmpty()

        currentEmailView.text = account?.email?.takeIf { it.isNotEmpty() }
            ?: context.getString(if (state.ready) R.string.tx_email_not_bound else R.string.tx_email_unknown)
        // Only rewrites on a mismatch, so typing that already matches the draft keeps its cursor;
        // after a rewrite the caret moves to the end.
        if (emailInput.text.toString() != model.draft) {
            emailInput.setText(model.draft)
            emailInput.setSelection(emailInput.length())
        }
        // Locked while busy, while a send is pending, or when the notice is ACCOUNT.
        emailInput.isEnabled = !state.busy && !model.isSendPending && state.notice != AccountEmailModel.Notice.ACCOUNT
        discoverySwitch.isChecked = account?.discoverable == true
        // Needs a ready, idle state with no pending send and a bound address; unbind reuses the
        // same enabled value.
        discoverySwitch.isEnabled = state.ready && !state.busy && !model.isSendPending && bound
        unbindButton.isVisible = bound
        unbindButton.isEnabled = discoverySwitch.isEnabled
        val cooldown = model.resendRemaining
        sendButton.text = context.getString(
            when {
                // A pending send outranks the cooldown: pending with 30 left still shows the retry
                // label.
                model.isSendPending -> R.string.tx_email_retry_send
                cooldown > 0L -> R.string.tx_email_wait
                else -> R.string.tx_email_send
            }
        )
        // A pending send can always be retried unless busy or ACCOUNT; otherwise sending needs
        // ready, delivery available and a cooldown of exactly 0, so ready with 5 left stays
        // disabled.
        sendButton.isEnabled = !state.busy && state.notice != AccountEmailModel.Notice.ACCOUNT &&
            (model.isSendPending || (state.ready && model.isDeliveryAvailable && cooldown == 0L))
        val hasChallenge = model.challengeId.isNotEmpty()
        // The hint, code field and verify button appear only with a non-empty challengeId, and the
        // code is cleared when there is none.
        listOf(challengeHint, codeInput, verifyButton).forEach { it.isVisible = hasChallenge }
        if (!hasChallenge) {
            codeInput.setText("")
        }
        // Both strings take challengeAddress as their format argument.
        challengeHint.text = context.getString(
            if (model.isChallengeExpired) R.string.tx_email_expired else R.string.tx_email_sent_to,
            model.challengeAddress
        )
        codeInput.isEnabled = !state.busy && state.ready && !model.isChallengeExpired
        // Verify follows the code field and also needs delivery available, so an expired challenge
        // disables both.
        verifyButton.isEnabled = codeInput.isEnabled && model.isDeliveryAvailable
        statusView.setText(
            when (state.notice) {
                AccountEmailModel.Notice.LOADING -> R.string.tx_email_loading
                // READY shows the unavailable text when delivery is not available.
                AccountEmailModel.Notice.READY -> if (model.isDeliveryAvailable) R.string.tx_email_ready else R.string.tx_email_unavailable
                AccountEmailModel.Notice.SENT -> R.string.tx_email_sent
                AccountEmailModel.Notice.INVALID_EMAIL -> R.string.tx_email_invalid_address
                AccountEmailModel.Notice.INVALID_CODE -> R.string.tx_email_invalid_code
                AccountEmailModel.Notice.CODE_REJECTED -> R.string.tx_email_code_rejected
                AccountEmailModel.Notice.USED -> R.string.tx_email_used
                AccountEmailModel.Notice.RATE -> R.string.tx_email_rate
                AccountEmailModel.Notice.UNAVAILABLE -> R.string.tx_email_unavailable
                AccountEmailModel.Notice.READ_FAILED -> R.string.tx_email_read_failed
                AccountEmailModel.Notice.SEND_UNKNOWN -> R.string.tx_email_send_unknown
                AccountEmailModel.Notice.RECONCILE -> R.string.tx_email_reconcile
                AccountEmailModel.Notice.CONFLICT -> R.string.tx_email_conflict
                AccountEmailModel.Notice.ACCOUNT -> R.string.tx_email_account_changed
            }
        )
        refreshButton.isEnabled = !state.busy && state.notice != AccountEmailModel.Notice.ACCOUNT
        updating = false
    }

    /**
     * Only the positive button calls unbind; cancel just dismisses.
     */
    private fun onUnbindClick(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.tx_email_unbind)
            .setMessage(R.string.tx_email_unbind_confirm)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.tx_email_unbind) { _, _ ->
                model.unbind()
            }
            .show()
    }

    /**
     * Buttons keep their label's case, are at least 48dp tall, carry the given tag and run the
     * action on click.
     */
    private fun createButton(label: Int, name: String, action: () -> Unit): Button = Button(context).apply {
        tag = name
        setText(label)
        isAllCaps = false
        minHeight = dp(48)
        textSize = 14f
        setPadding(dp(12), dp(10), dp(12), dp(10))
        setTextColor(getThemeColor(R.color.tx_primary))
        background = createBackground()
        setOnClickListener { action() }
    }

    private fun createLabel(text: String, sp: Float) = TextView(context).apply {
        this.text = text
        textSize = sp
        setTextColor(getThemeColor(R.color.tx_text_primary))
        setLineSpacing(dp(2).toFloat(), 1f)
    }

    private fun getThemeColor(resId: Int): Int = ContextCompat.getColor(context, resId)

    private fun createBackground() = GradientDrawable().apply {
        setColor(getThemeColor(R.color.tx_surface))
        cornerRadius = dp(14).toFloat()
    }

    /**
     * Full-width, wrap-height params with a 10dp top margin unless told otherwise.
     */
    private fun createParams(top: Int = 10) = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
        topMargin = dp(top)
    }

    /**
     * Rounds dp to pixels: at density 2.75, 10dp gives 27.5 + 0.5 = 28px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density + 0.5f).toInt()
}
