package com.ixvafen.travel.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.Calendar

/**
 * Re-renders the home's greeting and day card when the minute, the date or the time zone changes,
 * while resumed: resume() registers for the system's time broadcasts and renders once, close()
 * stops.
 */
internal class TravelHomeClock(
    private val context: Context,
    private val onTick: (Calendar) -> Unit,
) {
    private var registered = false
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = onTick(Calendar.getInstance())
    }

    fun resume() {
        if (!registered) {
            context.registerReceiver(receiver, IntentFilter().apply {
                addAction(Intent.ACTION_TIME_TICK)
                addAction(Intent.ACTION_TIME_CHANGED)
                addAction(Intent.ACTION_DATE_CHANGED)
                addAction(Intent.ACTION_TIMEZONE_CHANGED)
            })
            registered = true
        }
        onTick(Calendar.getInstance())
    }

    fun close() {
        if (registered) {
            context.unregisterReceiver(receiver)
            registered = false
        }
    }
}
