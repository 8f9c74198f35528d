/*
 * Shows the email settings screen: a header whose close action finishes the activity, and an
 * AccountEmailLayout backed by the AccountEmailModel from ViewModelProvider. Each state the model
 * publishes goes to the layout's renderState, and loadAccount runs on every resume. While the
 * activity is started, a one-second poll re-renders the latest state when the resend cooldown or
 * challenge expiry flips, since those change with time rather than through a new state.
 */
package com.ixvafen.uikit.setting

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.TravelPageActivity

class AccountEmailActivity : TravelPageActivity() {
    private lateinit var model: AccountEmailModel
    private var layout: AccountEmailLayout? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Null until the first poll, so that tick always differs and renders once.
     */
    private var cooldownActive: Boolean? = null
    private var codeExpired: Boolean? = null
    private val pollTask = object : Runnable {
        override fun run() {
            val currentLayout = layout
            if (currentLayout != null) {
                val cooling = model.resendRemaining > 0L
                val expired = model.isChallengeExpired
                if (cooldownActive != cooling || codeExpired != expired) {
                    cooldownActive = cooling
                    codeExpired = expired
                    currentLayout.renderState(model.state.value!!)
                }
            }
            // Reposts itself on every run, so only removeCallbacks stops the loop.
            handler.postDelayed(this, 1000L)
        }
    }

    override fun initView() {
        imVBinding.container.setPadding(0, 0, 0, 0)
        imVBinding.container.addView(SettingsHeaderBuilder.createHeader(this, R.string.tx_email_title, R.string.tx_email_subtitle) {
            close()
        })
        model = ViewModelProvider(this).get(AccountEmailModel::class.java)
        val emailLayout = AccountEmailLayout(this, model)
        // Set before observing, because renderState below dereferences layout with !!.
        layout = emailLayout
        content.addView(emailLayout)
        model.state.observe(this) { renderState(it) }
    }

    override fun onResume() {
        super.onResume()
        model.loadAccount()
    }

    override fun onStart() {
        super.onStart()
        handler.post(pollTask)
    }

    override fun onStop() {
        handler.removeCallbacks(pollTask)
        super.onStop()
    }

    override fun onDestroy() {
        handler.removeCallbacks(pollTask)
        super.onDestroy()
    }

    private fun renderState(state: AccountEmailModel.State) {
        layout!!.renderState(state)
    }

    private fun close() {
        finish()
    }
}
