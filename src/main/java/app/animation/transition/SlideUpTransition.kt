/*
 * Moves a view up into place over 400 ms, starting one of its own heights below and slowing toward
 * the end.
 */
package app.animation.transition

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.chad.library.adapter.base.animation.BaseAnimation

/** 由下而上移动显示 */
class SlideUpTransition : BaseAnimation {
    override fun animators(view: View): Array<Animator> {
        // A 120 px tall item starts 120 px lower; an unmeasured view has height 0 and does not
        // move.
        val slideLeftX = ObjectAnimator.ofFloat(
            view, "translationY", view.measuredHeight.toFloat(), 0f
        )
        slideLeftX.duration = 400L
        slideLeftX.interpolator = DecelerateInterpolator(1.3f)
        return arrayOf(slideLeftX)
    }
}
