package app.travel.shell

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvafen.kongbai.R

/**
 * Styles a bottom bar for an appearance: solid or see-through (glass) surface, flush or floating as a rounded card
 * inside its frame; the scrolling content is padded by the bar's height so its end scrolls clear of the bar. Outside
 * a preview the frame also keeps clear of the system navigation bar. detach() ends the session.
 */
class NavigationBarStyler(
    private val scroll: ScrollView,
    private val frame: FrameLayout,
    private val navigation: BottomNavigationView,
    private val preview: Boolean,
) {
    /** The system navigation bar's height under the frame (0 in a preview). */
    private var systemInset = 0
    private var floatingGap = 0
    private val padContent = View.OnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
        if (scroll.paddingBottom != bottom - top) scroll.setPadding(scroll.paddingLeft, scroll.paddingTop, scroll.paddingRight, bottom - top)
    }

    init {
        scroll.clipToPadding = false
        frame.addOnLayoutChangeListener(padContent)
        if (!preview) ViewCompat.setOnApplyWindowInsetsListener(frame) { view, insets ->
            systemInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            view.setPadding(view.paddingLeft, 0, view.paddingRight, floatingGap + systemInset)
            insets
        }
    }

    fun applyAppearance(draft: AppearanceDraft) {
        val context = navigation.context
        val density = context.resources.displayMetrics.density
        val surface = ContextCompat.getColor(context, R.color.tx_surface)
        navigation.background = GradientDrawable().apply {
            setColor(if (draft.glass) ColorUtils.setAlphaComponent(surface, 0xB3) else surface)
            cornerRadius = if (draft.floating) 20 * density else 0f
            setStroke((density + 0.5f).toInt(), ContextCompat.getColor(context, R.color.tx_outline))
        }
        val side = if (draft.floating) (12 * density).toInt() else 0
        floatingGap = if (draft.floating) (8 * density).toInt() else 0
        frame.setPadding(side, 0, side, floatingGap + systemInset)
    }

    fun detach() {
        frame.removeOnLayoutChangeListener(padContent)
        if (!preview) ViewCompat.setOnApplyWindowInsetsListener(frame, null)
    }
}
