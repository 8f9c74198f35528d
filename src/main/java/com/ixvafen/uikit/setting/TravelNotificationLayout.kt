/*
 * Builds the notification settings page once in code, then redraws parts of it on demand. render
 * rebuilds the server toggle rows and the status line from a State, and adds a retry button after
 * any failure. bindSystemState rebuilds the permission rows, and setToneTitle sets the tone value.
 * User actions leave through the three callbacks: refresh for retry, set for a toggle change, and
 * open for a system or tone row. keepAliveLayout is an empty slot at the bottom for other code to
 * fill.
 */
package com.ixvafen.uikit.setting

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.ixvafen.kongbai.R
import com.ixvafen.uikit.setting.NotificationSettingsModel.Failure
import com.ixvafen.uikit.setting.NotificationSettingsModel.Key
import com.ixvafen.uikit.setting.NotificationSettingsModel.State

/**
 * The notification settings page: the four server toggles (each switch tagged with its field), the system
 * permission rows that open the system pages, the tone row and a slot for the keep-alive row.
 */
class TravelNotificationLayout(
    context: Context,
    private val refresh: () -> Unit,
    private val set: (Key, Boolean) -> Unit,
    private val open: (Target) -> Unit
) : LinearLayout(context) {
    /**
     * How the system reports one notification permission; permission() maps each value to its own
     * label.
     */
    enum class Permission { ALLOWED, BLOCKED, APP_DEFAULT }

    enum class Target { APP, CALLS, MESSAGES, TONE }

    data class SystemState(val app: Permission, val messages: Permission, val calls: Permission)

    /**
     * These containers exist before init runs, so render and bindSystemState can clear and refill
     * them without touching the rest of the page.
     */
    private val toggles = LinearLayout(context).apply { orientation = VERTICAL }
    private val status = text("", 13f, secondary = true)
    private val system = LinearLayout(context).apply { orientation = VERTICAL }
    private val toneValue = text("", 14f, secondary = true)
    val keepAliveLayout: ViewGroup = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        orientation = VERTICAL
        addView(section().apply { addView(toggles) })
        addView(status)
        addView(header(R.string.tx_notice_system))
        addView(section().apply {
            addView(system)
            addView(row(R.string.tx_notice_tone, toneValue) { open(Target.TONE) })
        })
        addView(keepAliveLayout)
    }

    fun render(state: State) {
        toggles.removeAllViews()
        Key.entries.forEach { key -> toggles.addView(toggle(key, state)) }
        status.text = context.getString(when {
            // && binds tighter than ||, so this reads as loading, or not yet ready with no
            // failure. A not-ready state with a READ failure falls through to the read-failed
            // text.
            state.loading || !state.ready && state.failure == null -> R.string.tx_notice_loading
            state.pending != null -> R.string.tx_notice_saving
            state.failure == Failure.WRITE -> R.string.tx_notice_write_failed
            state.failure == Failure.READ -> R.string.tx_notice_read_failed
            else -> R.string.tx_notice_saved
        })
        (findViewWithTag<View>("notice_retry"))?.let { removeView(it) }
        if (state.failure != null) addView(Button(context).apply {
            tag = "notice_retry"
            setText(R.string.tx_notice_retry)
            setOnClickListener { refresh() }
        }, indexOfChild(status) + 1)
    }

    fun bindSystemState(state: SystemState) {
        system.removeAllViews()
        system.addView(row(R.string.tx_notice_app, permission(state.app)) { open(Target.APP) })
        system.addView(row(R.string.tx_notice_messages, permission(state.messages)) { open(Target.MESSAGES) })
        system.addView(row(R.string.tx_notice_calls, permission(state.calls)) { open(Target.CALLS) })
    }

    fun setToneTitle(title: String) {
        toneValue.text = title
    }

    private fun permission(permission: Permission) = text(when (permission) {
        Permission.ALLOWED -> R.string.tx_notice_allowed
        Permission.BLOCKED -> R.string.tx_notice_blocked
        Permission.APP_DEFAULT -> R.string.tx_notice_app_default
    }, 14f, secondary = true)

    private fun toggle(key: Key, state: State) = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(56)
        val label = context.getString(when (key) {
            Key.MESSAGES -> R.string.tx_notice_new_message
            Key.SOUND -> R.string.tx_notice_sound
            Key.VIBRATION -> R.string.tx_notice_vibration
            Key.DETAILS -> R.string.tx_notice_details
        })
        addView(text(label, 16f), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val switch = SwitchCompat(context).apply {
            // The switch carries its key's field as its tag, so other code can find it by that
            // field.
            tag = key.field
            contentDescription = label
            // While a write for this key is pending, the switch shows the value being saved.
            // Otherwise a missing value reads as off.
            isChecked = if (state.pending == key) state.pendingValue else state.values[key] == true
            // Every switch is locked while loading, before the first load, and while any write is
            // pending, so the page offers one change at a time.
            isEnabled = state.ready && !state.loading && state.pending == null
            // The listener is attached after isChecked is set, so drawing the state does not call
            // set. Each render builds fresh switches, so set fires only for the user's own
            // changes.
            setOnCheckedChangeListener { _, checked -> set(key, checked) }
        }
        addView(switch)
        // A tap on the row's label reaches the switch.
        setOnClickListener { if (switch.isEnabled) switch.toggle() }
    }

    private fun row(title: Int, value: TextView, click: () -> Unit) = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(56)
        addView(text(context.getString(title), 16f), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(value)
        setOnClickListener { click() }
    }

    private fun header(title: Int) = text(context.getString(title), 13f, bold = true, secondary = true).apply {
        setPadding(dp(4), dp(24), 0, dp(10))
    }

    private fun section() = LinearLayout(context).apply {
        orientation = VERTICAL
        setPadding(dp(18), dp(8), dp(18), dp(8))
        background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.tx_surface))
            cornerRadius = dp(20).toFloat()
        }
    }

    /**
     * Resource-id form of text, used for the secondary permission labels.
     */
    private fun text(title: Int, size: Float, secondary: Boolean) = text(context.getString(title), size, secondary = secondary)

    private fun text(title: String, size: Float, bold: Boolean = false, secondary: Boolean = false) =
        TextView(context).apply {
            text = title
            textSize = size
            setTextColor(ContextCompat.getColor(context,
                if (secondary) R.color.tx_text_secondary else R.color.tx_text_primary))
            if (bold) setTypeface(typeface, Typeface.BOLD)
        }

    /**
     * Truncating dp-to-pixel conversion; at density 3, 56 dp gives 168 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    companion object {
        // Exposes the Factory object as a property, so callers reach createTitleBar through
        // factory.
        val factory = Factory

        object Factory {
            /**
             * The page header with the notification title and subtitle; back is handed to the
             * header.
             */
            fun createTitleBar(activity: Activity, back: () -> Unit): View =
                SettingsHeaderBuilder.createHeader(activity, R.string.tx_notice_title, R.string.tx_notice_subtitle, back)
        }
    }
}
