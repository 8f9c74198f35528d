/*
 * Draws a map band with a horizontally scrolling strip of destination chips beneath it. showCities
 * passes the data to the map and rebuilds every chip, marking the one whose key equals the
 * selection. onMeasure gives the map a fixed height, bandTop, derived from screen height. onLayout
 * places the strip just below the map, inset 16dp on each side. Because a chip's position is known
 * only after layout, showCities sets pendingScroll, and the next onLayout scrolls the selected
 * chip into view.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.ixvafen.base.ui.R
import com.ixvafen.travel.data.TravelModels
import com.ixvafen.travel.R.string as StringIds
import com.ixvafen.travel.R.color as TextIds

class RoadbookMapSection(context: Context) : ViewGroup(context) {
    private val styles = LayoutFactory(context)
    private val mapView = RoadbookMapView(context)
    private val cityRow = styles.createRowLayout()
    private val cityScroller = HorizontalScrollView(context).apply {
        tag = "roadbook_city_strip"
        isHorizontalScrollBarEnabled = false
        clipToPadding = true
        clipChildren = true
        clipToOutline = true
        elevation = 0f
        setPadding(0, styles.dp(4), 0, styles.dp(3))
        addView(cityRow)
    }
    private var selectedView: View? = null
    private var pendingScroll: Boolean = false
    private val bandTop: Int
        get() = styles.dp((resources.configuration.screenHeightDp * 0.34f).toInt().coerceIn(220, 300))

    init {
        clipChildren = false
        clipToPadding = false
        background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(styles.resolveColor(R.color.tx_background), styles.resolveColor(TextIds.gradientBottom)))
        addView(mapView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(cityScroller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun showCities(items: List<TravelModels.DestinationCount>, selected: String, onSelect: (String) -> Unit) {
        mapView.setDestinations(items, selected, onSelect)
        cityRow.removeAllViews()
        selectedView = null
        pendingScroll = true
        val context = context
        // The first chip (empty key) stands for all destinations.
        (listOf("" to context.getString(StringIds.allCities)) + items.map { it.destination to "${CityNameTranslator.translateCity(context, it.destination)} ${it.count}" }).forEachIndexed { index, (destination, label) ->
            val view = styles.createLabel(label, 11f, true).apply {
                tag = "roadbook_city:$destination"
                gravity = Gravity.CENTER
                includeFontPadding = false
                // The 48dp minimum height combines with the 9dp top and bottom inset of the
                // background. The result is a full-height touch target with a shorter visible
                // pill.
                minimumHeight = styles.dp(48)
                minimumWidth = styles.dp(56)
                maxWidth = styles.dp(240)
                setPadding(styles.dp(10), styles.dp(8), styles.dp(10), styles.dp(8))
                isFocusable = true
                isSelected = destination == selected
                setTextColor(styles.resolveColor(if (isSelected) R.color.tx_primary else R.color.tx_text_secondary))
            }
            val background = styles.createRoundedBackground(if (view.isSelected) R.color.tx_surface_selected else TextIds.chipFill, 8)
            background.setStroke(styles.dp(1), styles.resolveColor(if (view.isSelected) R.color.tx_primary else R.color.tx_outline))
            view.background = RippleDrawable(
                ColorStateList.valueOf(styles.resolveColor(R.color.tx_ripple)),
                InsetDrawable(background, 0, styles.dp(9), 0, styles.dp(9)),
                null,
            )
            // Setting a background applies that drawable's padding to the view, so the chip
            // padding is set again afterwards.
            view.setPadding(styles.dp(10), styles.dp(8), styles.dp(10), styles.dp(8))
            ViewCompat.setStateDescription(view, view.context.getString(if (view.isSelected) StringIds.stateSelected else StringIds.stateNotSelected))
            // Clicking only reports the key. The chip's selected look changes only when showCities
            // is called again.
            view.setOnClickListener { onSelect(destination) }
            if (view.isSelected) selectedView = view
            cityRow.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { if (index > 0) marginStart = styles.dp(6) })
        }
    }

    fun getMap(): RoadbookMapView = mapView

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The width excludes 16dp on each side to match the insets used in onLayout. The height is
        // unspecified so the strip takes the height of its chips.
        cityScroller.measure(
            MeasureSpec.makeMeasureSpec((width - styles.dp(32)).coerceAtLeast(0), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        )
        mapView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bandTop, MeasureSpec.EXACTLY))
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(bandTop + cityScroller.measuredHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        mapView.layout(0, 0, width, mapView.measuredHeight)
        cityScroller.layout(styles.dp(16), bandTop, width - styles.dp(16), bandTop + cityScroller.measuredHeight)
        if (pendingScroll) {
            // The scroll stops 8dp before the chip's left edge and is clamped to 0. The flag is
            // then cleared, so later layouts leave the user's scroll position alone.
            selectedView?.let { cityScroller.scrollTo((it.left - styles.dp(8)).coerceAtLeast(0), 0) }
            pendingScroll = false
        }
    }
}
