package com.ixvafen.travel.ui

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** The shade over the roadbook detail's hero cover: darker at the top bar and at the title below. */
internal object BackgroundProvider {
    fun background(): Drawable = GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(Color.argb(90, 0, 0, 0), Color.TRANSPARENT, Color.argb(150, 0, 0, 0)),
    )
}
