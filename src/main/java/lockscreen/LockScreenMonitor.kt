package lockscreen

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Reports when the app goes to the background (its last started activity stops) and comes back
 * to the front (an activity starts while none was started).
 */
class LockScreenMonitor {

    interface Listener {
        fun onBack()
        fun onFront()
    }

    private var started = 0
    private var front = false

    /**
     * [inForeground] says whether an activity of the app is started at the time of the call, since
     * that start happened before the monitor could count it.
     */
    fun start(app: Application, listener: Listener, inForeground: Boolean) {
        started = if (inForeground) 1 else 0
        front = inForeground
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                started++
                if (!front) {
                    front = true
                    listener.onFront()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (started > 0) started--
                // An activity recreated for a configuration change starts again right away, so
                // its stop is not a move to the background.
                if (started == 0 && front && !activity.isChangingConfigurations) {
                    front = false
                    listener.onBack()
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
