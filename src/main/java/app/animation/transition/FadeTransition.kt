/*
 * Returns one alpha animator that fades an item view in from startAlpha to fully opaque over 300
 * ms at a constant rate, for the adapter animation library to run.
 */
package app.animation.transition

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.chad.library.adapter.base.animation.BaseAnimation

/** 视图的过渡动画，当前为透明度递进 */
class FadeTransition(
    // 透明度开始值
    private val startAlpha: Float = 0f
) : BaseAnimation {

    // 根据给定的视图创建一个动画数组在上面执行过渡
    override fun animators(view: View): Array<Animator> {
        val fadeIn =  ObjectAnimator.ofFloat(view,"alpha",startAlpha,1f)
        fadeIn.duration = 300L
        fadeIn.interpolator = LinearInterpolator()
        return arrayOf(fadeIn)
    }
}
