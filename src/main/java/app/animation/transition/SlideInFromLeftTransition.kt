/*
 * Slides a view in from the left, starting one root-view width left of its laid-out place and
 * easing back to it over 400 ms.
 */
package app.animation.transition

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.chad.library.adapter.base.animation.BaseAnimation

/** 从左往右的移动显示, 如果要实现移出可以改翻转*/
class SlideInFromLeftTransition:BaseAnimation {
    override fun animators(view: View): Array<Animator> {
        // With a 1080 px wide root view, translationX runs from -1080 to 0.
        val slideLeftX = ObjectAnimator.ofFloat(
            view, "translationX", -view.rootView.width.toFloat(), 0f
        )
        slideLeftX.duration = 400L
        slideLeftX.interpolator = DecelerateInterpolator(1.8f)
        return arrayOf(slideLeftX)
    }
}
