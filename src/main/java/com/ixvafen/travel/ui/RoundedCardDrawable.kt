/*
 * Draws a rounded card with a drop shadow. Each bounds change paints the shape once into a
 * half-resolution bitmap. draw then stretches that bitmap over the bounds, widened by a padding
 * margin so the shadow can spill outside them. Alpha and color filter apply only to the paint used
 * for that final blit.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.ixvafen.base.ui.R
import kotlin.math.ceil
import com.ixvafen.travel.R.color as ThemeColors

class RoundedCardDrawable(
    context: Context,
    radiusDp: Float,
    shadowRadiusDp: Float,
    shadowOffsetDp: Float,
    insetDp: Float = 0f,
    @ColorRes shadowColorRes: Int = ThemeColors.shadow,
) : Drawable() {
    private val density = context.resources.displayMetrics.density
    private val cornerRadius = radiusDp * density
    private val shadowRadius = shadowRadiusDp * density
    private val shadowOffset = shadowOffsetDp * density
    private val inset = insetDp * density
    /**
     * The margin must fit the shadow blur on both sides plus its offset. At density 2, a 4dp
     * radius and a 2dp offset give ceil(16 + 4) = 20px.
     */
    private val paddingPixels = ceil(shadowRadius * 2f + shadowOffset).toInt()
    private val shadowColor = ContextCompat.getColor(context, shadowColorRes)
    private val fillColor = ContextCompat.getColor(context, com.ixvafen.base.ui.R.color.tx_surface)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val drawRect = RectF()
    private var cache: Bitmap? = null

    public override fun onBoundsChange(bounds: Rect) {
        // The old bitmap is recycled before anything else, so empty bounds leave no cache and draw
        // paints nothing.
        cache?.recycle()
        cache = null
        if (bounds.isEmpty) return
        val width = bounds.width() + paddingPixels * 2
        val height = bounds.height() + paddingPixels * 2
        // Halving rounds up. A 100px-wide bounds with 20px padding gives 140, so the cache is 70
        // wide; 141 would give 71.
        val cacheWidth = (width + 1) / 2
        val cacheHeight = (height + 1) / 2
        val next = Bitmap.createBitmap(cacheWidth, cacheHeight, Bitmap.Config.ARGB_8888)
        Canvas(next).apply {
            // Scaling by cache size over full size lets the drawing below use full-size
            // coordinates while landing in the smaller bitmap.
            scale(cacheWidth / width.toFloat(), cacheHeight / height.toFloat())
            val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = fillColor }
            bitmapPaint.setShadowLayer(shadowRadius, 0f, shadowOffset, shadowColor)
            // The card shape sits inside the margin, shrunk by inset on each side, so the shadow
            // has room within the bitmap.
            drawRoundRect(
                paddingPixels + inset,
                paddingPixels + inset,
                paddingPixels + bounds.width() - inset,
                paddingPixels + bounds.height() - inset,
                cornerRadius,
                cornerRadius,
                bitmapPaint,
            )
        }
        cache = next
        // The destination rect grows past the bounds by the margin, matching the bitmap's padded
        // layout.
        drawRect.set(
            bounds.left - paddingPixels.toFloat(),
            bounds.top - paddingPixels.toFloat(),
            bounds.right + paddingPixels.toFloat(),
            bounds.bottom + paddingPixels.toFloat(),
        )
    }

    override fun draw(canvas: Canvas) {
        cache?.let { canvas.drawBitmap(it, null, drawRect, paint) }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * The result is reported as translucent, since the shadow and corners leave partly transparent
     * pixels.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
