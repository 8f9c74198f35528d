package launch

import android.app.Activity
import android.content.Intent
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.entity.TravelPushPayload

/**
 * Looks at the intent MainActivity is started with. A travel notification tap (TravelPushClick)
 * keeps its payload only while it is still valid and addressed to the signed-in user.
 */
object LaunchIntentHandler {
    @JvmStatic
    fun handle(activity: Activity, intent: Intent?) {
        if (intent == null || intent.action != activity.packageName + ".TRAVEL_NOTIFICATION_V3") return
        val payload = TravelPushPayload.parse(intent.getStringExtra(TravelPushPayload.EXTRA), System.currentTimeMillis())
        if (payload == null || payload.recipient != KbxxConfig.getInstance().uid) {
            intent.removeExtra(TravelPushPayload.EXTRA)
        }
    }
}
