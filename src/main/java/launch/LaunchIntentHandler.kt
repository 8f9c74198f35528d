package launch

import android.app.Activity
import android.content.Intent
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.entity.TravelPushPayload
import com.ixvafen.uikit.chat.provider.ChatRouteResolver
import ixdenex.NoticeRoute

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

    /** The screen a kept travel notification names, as the same notice in a chat opens it; null without one. */
    @JvmStatic
    fun travelScreen(activity: Activity, intent: Intent?): Intent? {
        val payload = TravelPushPayload.parse(intent?.getStringExtra(TravelPushPayload.EXTRA), System.currentTimeMillis()) ?: return null
        val identity = ChatRouteResolver.currentIdentity()
        return ChatRouteResolver.buildIntent(activity, NoticeRoute(payload.kind, payload.bookId), identity, identity)
    }
}
