package com.ixvafen.uikit.shell

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * Gives visible children equal widths only when the widest child's natural width fits in an equal
 * share. Otherwise every child keeps its natural width.
 */
internal class TravelConversationGroupRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val visibleChildren = (0 until childCount)
            .map(::getChildAt)
            .filter { it.visibility != View.GONE }

        // First pass: measure all visible children with weight zero so each
        // child reports its natural WRAP_CONTENT width.
        visibleChildren.forEach { child ->
            (child.layoutParams as LayoutParams).apply {
                width = LayoutParams.WRAP_CONTENT
                weight = 0f
            }
        }
        // An UNSPECIFIED width lets every child report its full natural width without being
        // squeezed.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            heightMeasureSpec,
        )

        // Share the width equally only when the widest child fits in an equal share.
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            val widest = visibleChildren.maxOfOrNull(View::getMeasuredWidth) ?: 0
            // Example: widest 90, three children, 300 available, 270 fits, so each child gets 100.
            // With widest 110 the total is 330 and natural widths are kept. With no visible
            // children nothing changes.
            if (widest * visibleChildren.size <= availableWidth) {
                visibleChildren.forEach { child ->
                    (child.layoutParams as LayoutParams).apply {
                        width = 0
                        weight = 1f
                    }
                }
            }
        }

        // Second pass: measure with the real width constraint.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
