/*
 * Returns two 300 ms decelerating animators, one for scaleX and one for scaleY, so the view grows
 * evenly on both axes to its natural size.
 */
package app.animation.transition

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.chad.library.adapter.base.animation.BaseAnimation

/** 缩放动画，视图从开始比例放大到原始大小 */
class ScaleTransition(
    // 开始缩放的比例
    private val startScale: Float = 0.5f
) : BaseAnimation {
    // 根据给定的视图创建一个动画数组在上面执行过渡
    override fun animators(view: View): Array<Animator> {
        // With the default 0.5, both axes start at half size, so a 100 px wide item first appears
        // 50 px wide.
        val fadeX = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f)
        fadeX.duration = 300L
        fadeX.interpolator = DecelerateInterpolator()
        val fadeY = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f)
        fadeY.duration = 300L
        fadeY.interpolator = DecelerateInterpolator()
        return arrayOf(fadeX,fadeY)
    }
}
