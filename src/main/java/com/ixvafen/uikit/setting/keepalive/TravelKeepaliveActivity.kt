/*
 * Draws a status line and one button in code and keeps them in step with the keepalive state. An
 * observer on the shared state redraws both on each delivered change, reading the full status
 * fresh each time. The button stops the loop when it is requested and starts it otherwise.
 */
package com.ixvafen.uikit.setting.keepalive

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixvafen.kongbai.R

/** Shows the keepalive state and starts or stops it (opened from the settings and the notification). */
class TravelKeepaliveActivity : Activity() {
    private lateinit var status: TextView
    private lateinit var toggle: Button
    /**
     * The observed Long is ignored; show() reads the whole status itself.
     */
    private val observer = Observer<Long> { show() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.tx_keepalive_title)
        status = TextView(this)
        toggle = Button(this)
        toggle.setOnClickListener {
            if (TravelKeepalive.getStatus(this).requested) TravelKeepalive.stop(this) else TravelKeepalive.start(this)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(status)
            addView(toggle)
        })
        // observeForever is not tied to a lifecycle, so the matching removeObserver in onDestroy
        // is what stops updates after the page closes.
        TravelKeepalive.getState().observeForever(observer)
    }

    override fun onDestroy() {
        TravelKeepalive.getState().removeObserver(observer)
        super.onDestroy()
    }

    private fun show() {
        val state = TravelKeepalive.getStatus(this)
        status.setText(
            when {
                state.failure != null -> R.string.tx_keepalive_failed
                !state.requested -> R.string.tx_keepalive_off
                state.result == KeepaliveLoop.Result.WAIT_NETWORK -> R.string.tx_keepalive_wait_network
                state.result == KeepaliveLoop.Result.RETRYING -> R.string.tx_keepalive_retrying
                state.running -> R.string.tx_keepalive_running
                else -> R.string.tx_keepalive_starting
            }
        )
        toggle.setText(if (state.requested) R.string.tx_keepalive_stop else R.string.tx_keepalive_start)
    }
}
