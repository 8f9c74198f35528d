package com.ixvafen.travel.ui

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** The dark fade at the bottom of a cover photo, so white text on it stays readable. */
internal object CardScrimProvider {
    fun scrim(): Drawable = GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(Color.TRANSPARENT, Color.argb(60, 0, 0, 0), Color.argb(170, 0, 0, 0)),
    )

    fun scrimDrawable(): Drawable = scrim()
}
