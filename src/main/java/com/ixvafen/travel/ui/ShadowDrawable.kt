/*
 * Draws one rounded rectangle in the surface colour with a soft shadow. The Paint carries a shadow
 * layer blurred by shadowRadius and shifted down by offsetY. All sizes arrive in dp and are
 * converted to pixels once, using the display density. Each draw insets the current bounds by
 * inset on every side.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.ixvafen.kongbai.R

/**
 * A rounded card face in the surface colour with a soft shadow below it, offset downwards, drawn
 * insetDp inside the bounds.
 */
class ShadowDrawable(
    context: Context,
    radiusDp: Float,
    shadowRadiusDp: Float,
    offsetYDp: Float,
    insetDp: Float = 0f,
    shadowColor: Int = R.color.tx_card_shadow,
) : Drawable() {

    private val density = context.resources.displayMetrics.density
    private val radius = radiusDp * density
    private val shadowRadius = shadowRadiusDp * density
    private val offsetY = offsetYDp * density
    private val inset = insetDp * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.tx_surface)
        // The shadow spreads past the rectangle by the blur radius, and further below by offsetY;
        // the inset is what leaves room for it inside the bounds.
        setShadowLayer(shadowRadius, 0f, offsetY, ContextCompat.getColor(context, shadowColor))
    }
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        // rect is reused on each draw, so drawing allocates nothing.
        rect.set(bounds)
        rect.inset(inset, inset)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
