/*
 * Sizes a side drawer panel and routes system back presses through it. The panel width follows the
 * drawer's own width, first from a posted pass and then on every layout change. The back callback
 * closes the END drawer when it is open and otherwise runs the fallback. release undoes all three
 * registrations made in init.
 */
package app.travel.shell

import android.view.View
import android.view.View.OnLayoutChangeListener
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

/** Keeps the profile drawer responsive and turns system back into a drawer close first. */
internal class DrawerBackHandler(
    activity: ComponentActivity,
    private val drawer: DrawerLayout,
    private val panel: View,
    private val fallback: Runnable
) {
    private val layoutListener = OnLayoutChangeListener { _, left, _, right, _, _, _, _, _ ->
        resizePanel(right - left)
    }
    private val resizeRunnable = Runnable { resizePanel(drawer.width) }
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Consumes back while the drawer is open; the fallback runs only when nothing was
            // closed.
            if (!closeDrawerIfOpen()) fallback.run()
        }
    }

    init {
        drawer.setScrimColor(0x66000000)
        drawer.addOnLayoutChangeListener(layoutListener)
        drawer.post(resizeRunnable)
        activity.onBackPressedDispatcher.addCallback(activity, backCallback)
    }

    fun closeDrawerIfOpen(): Boolean {
        if (!drawer.isDrawerOpen(GravityCompat.END)) return false
        drawer.closeDrawer(GravityCompat.END)
        return true
    }

    fun openDrawer() {
        drawer.openDrawer(GravityCompat.END)
    }

    fun release() {
        drawer.removeCallbacks(resizeRunnable)
        drawer.removeOnLayoutChangeListener(layoutListener)
        backCallback.remove()
    }

    /**
     * Width is the smaller of 88% of the window and 400dp, e.g. 1080px at density 2.75 gives
     * min(950, 1100) = 950.
     */
    private fun resizePanel(windowWidth: Int) {
        val maxWidth = minOf(
            (windowWidth * 0.88f).toInt(),
            (400 * drawer.resources.displayMetrics.density).toInt()
        )
        // A drawer that has not been measured yet reports width 0, which leaves the panel
        // untouched.
        if (maxWidth <= 0) return
        // Skipping unchanged widths keeps the listener from requesting a new layout on every pass.
        if (panel.layoutParams.width != maxWidth) {
            panel.layoutParams = panel.layoutParams.apply { width = maxWidth }
        }
    }
}
