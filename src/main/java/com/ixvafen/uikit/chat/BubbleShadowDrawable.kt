/*
 * Draws a blurred drop shadow shaped like a chat bubble, a rounded rectangle with one square
 * bottom corner, behind a bubble view. Each bounds change renders the shadow once into a
 * reduced-size bitmap, and draw then stretches that bitmap over the bounds grown by padding on
 * every side. Nothing is drawn until a non-empty bounds change has produced a bitmap. The
 * companion installs the drawable as a bubble's background and turns off clipping in its parents,
 * so the shadow can spill past the bubble's edges.
 */
package com.ixvafen.uikit.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.ViewParent

import androidx.core.content.ContextCompat

import com.ixvafen.base.ui.views.ChatItemView
import com.ixvafen.base.views.BubbleLayout
import com.ixvafen.kongbai.R

import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.sqrt

/**
 * 预渲染的圆角矩形阴影。
 * 以缩小的分辨率预渲染到位图，绘制时再放大到目标区域。
 */
class BubbleShadowDrawable(
    context: Context,
    val outgoing: Boolean,
) : Drawable() {
    private val density = context.resources.displayMetrics.density
    private val cornerRadius = 20f * density
    private val blurRadius = 12f * density
    private val shadowOffset = 3f * density
    /**
     * Margin around the shape that leaves room for the blur and the downward offset. At density 2,
     * blur 24 plus 24 plus offset 6 gives 54 px on each side.
     */
    private val padding = ceil(blurRadius * 2 + shadowOffset).toInt()
    private val shadowColor = ContextCompat.getColor(context, R.color.tx_chat_bubble_shadow)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val destRect = RectF()
    private var shadowBitmap: Bitmap? = null

    override fun draw(canvas: Canvas) {
        val bitmap = shadowBitmap ?: return
        canvas.drawBitmap(bitmap, null, destRect, paint)
    }

    override fun setAlpha(alpha: Int) {
        // Alpha and color filter act on the cached bitmap when it is drawn, so no re-render is
        // needed.
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        // The bitmap is dropped first, so empty bounds leave draw with nothing to paint.
        shadowBitmap = null
        if (bounds.isEmpty) return

        // 缩小分辨率预渲染（最多约 512×512 像素，且不超过一半尺寸），绘制时再放大
        val canvasWidth = bounds.width() + padding * 2
        val canvasHeight = bounds.height() + padding * 2
        // For 400×200 bounds at padding 54, the canvas is 508×308. The square root of
        // 262144/156464 is about 1.29, so the 0.5 cap wins and the bitmap is 254×154. A 1200×1200
        // canvas gives about 0.427, which comes to roughly 512×512.
        val bitmapScale = min(0.5, sqrt(512.0 * 512.0 / (canvasWidth.toDouble() * canvasHeight)))
        val bitmap = Bitmap.createBitmap(
            (ceil(canvasWidth * bitmapScale)).toInt().coerceAtLeast(1),
            (ceil(canvasHeight * bitmapScale)).toInt().coerceAtLeast(1),
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap)
        // The ratios come from the rounded bitmap size, so full-size coordinates and the blur
        // radius map exactly onto the bitmap.
        canvas.scale(
            bitmap.width.toFloat() / canvasWidth,
            bitmap.height.toFloat() / canvasHeight,
        )

        // outgoing 用 bottom-right 尖角，incoming 用 bottom-left。
        val rightRadius = if (outgoing) cornerRadius else 0f
        val leftRadius = if (outgoing) 0f else cornerRadius
        val shape = Path().apply {
            // The radii are x/y pairs clockwise from the top-left, so leftRadius sets the
            // bottom-right corner and rightRadius the bottom-left.
            addRoundRect(
                RectF(
                    padding.toFloat(),
                    padding.toFloat(),
                    (padding + bounds.width()).toFloat(),
                    (padding + bounds.height()).toFloat(),
                ),
                floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, leftRadius, leftRadius, rightRadius, rightRadius),
                Path.Direction.CW,
            )
        }
        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = shadowColor
            maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
        }
        // 阴影在形状下方偏移投射，用 CLEAR 擦除形状下的阴影像素
        canvas.save()
        canvas.translate(0f, shadowOffset)
        canvas.drawPath(shape, shadowPaint)
        canvas.restore()
        // Without the blur, the erase has a hard edge matching the shape and clears only the area
        // beneath the bubble.
        shadowPaint.maskFilter = null
        shadowPaint.color = Color.BLACK
        shadowPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        canvas.drawPath(shape, shadowPaint)

        shadowBitmap = bitmap
        // The bitmap covers padding beyond the bounds on every side, so it is drawn outside the
        // view's own area.
        destRect.set(
            bounds.left - padding.toFloat(),
            bounds.top - padding.toFloat(),
            bounds.right + padding.toFloat(),
            bounds.bottom + padding.toFloat(),
        )
    }

    companion object {
        fun applyShadow(bubbleLayout: BubbleLayout, outgoing: Boolean) {
            // An existing shadow is kept only if its direction matches. Otherwise a new one
            // replaces it and gets its bounds from the view.
            if (bubbleLayout.background !is BubbleShadowDrawable
                || (bubbleLayout.background as BubbleShadowDrawable).outgoing != outgoing
            ) {
                bubbleLayout.background = BubbleShadowDrawable(bubbleLayout.context, outgoing)
            }
            // 让阴影越出 BubbleLayout 边界：逐级关闭父容器裁剪，直到 ChatItemView 为止
            var parent: ViewParent? = bubbleLayout.parent
            // The walk stops at the first parent that is not a ViewGroup, or after the
            // ChatItemView itself has been changed.
            while (parent is ViewGroup) {
                parent.clipChildren = false
                parent.clipToPadding = false
                if (parent is ChatItemView) break
                parent = parent.parent
            }
        }
    }
}
