package com.ixvafen.travel.ui

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Keeps the requests page current while it is started: every 30 seconds the model silently reads
 * its loaded pages again (RequestsViewModel.loadMore); stopping or destroying the page ends it.
 */
internal class TravelRequestsRefresh(
    lifecycle: Lifecycle,
    private val model: RequestsViewModel,
) : DefaultLifecycleObserver {
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            model.loadMore()
            handler.postDelayed(this, PERIOD_MS)
        }
    }

    init {
        lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, PERIOD_MS)
    }

    override fun onStop(owner: LifecycleOwner) = handler.removeCallbacks(tick)

    override fun onDestroy(owner: LifecycleOwner) {
        handler.removeCallbacks(tick)
        owner.lifecycle.removeObserver(this)
    }

    private companion object {
        const val PERIOD_MS = 30_000L
    }
}
