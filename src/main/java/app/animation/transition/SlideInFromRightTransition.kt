/*
 * Slides a view in from the right, starting one root-view width right of its laid-out place and
 * slowing as it reaches it over 400 ms.
 */
package app.animation.transition

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.chad.library.adapter.base.animation.BaseAnimation

/** 从右往左移动显示, 如果要实现移出可以改翻转*/
class SlideInFromRightTransition:BaseAnimation {
    override fun animators(view: View): Array<Animator> {
        // A root width of 0 gives a start and end of 0, so the view does not move.
        val slideRightX = ObjectAnimator.ofFloat(
            view, "translationX", view.rootView.width.toFloat(), 0f
        )
        slideRightX.duration = 400L
        slideRightX.interpolator = DecelerateInterpolator(1.8f)
        return arrayOf(slideRightX)
    }
}
