/*
 * A FrameLayout that draws a ShadowDrawable as its background and turns off child and padding
 * clipping, so content can draw beyond its bounds.
 */
package com.ixvafen.uikit.user

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ixvafen.travel.ui.ShadowDrawable

class TravelQrCardSurface @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    init {
        clipChildren = false
        clipToPadding = false
        background = ShadowDrawable(context, 20f, 12f, 5f)
    }
}
