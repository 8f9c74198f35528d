/*
 * Turns a chat message into a navigation target for travel notices and can open that target.
 * parseRoute filters the message and parses its content into a NoticeRoute. buildIntent picks a
 * screen from the route flags, but only when the given owner identity is complete and equal to the
 * current identity. tryOpenRoute chains both with the identity read from config, starts the
 * activity, and returns false at any rejection. getTitleRes maps the same flags to a label,
 * checking requests before team as buildIntent does.
 */
package com.ixvafen.uikit.chat.provider

import android.content.Context
import android.content.Intent

import androidx.annotation.StringRes

import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.imapi.entity.KbxxMsg
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.RoadbookDetailActivity
import com.ixvafen.travel.ui.TravelHubActivity

import ixdenex.NoticeRoute

object ChatRouteResolver {

    // Only live notices from the system account, of type 1 or 2000, on a matching channel carry a route
    fun parseRoute(message: KbxxMsg): NoticeRoute? {
        val imMsg = message.takeIf {
            it.fromUID == "u_10000" &&
                it.isDeleted == 0 &&
                it.remoteExtra?.revoke != 1
        } ?: return null
        // Content is parsed before the type check, so unparseable content yields null whatever the
        // message type is.
        val route = NoticeRoute.parse(imMsg.content) ?: return null
        if (imMsg.type !in listOf(1, 2000)) return null
        // For channel type 2 the channel id must match the route's roadbook, e.g. roadbookId 42
        // requires channel "tx3_42". For type 1 the channel must be the system account itself. Any
        // other channel type yields no route.
        when (imMsg.channelType.toInt()) {
            2 -> {
                if (imMsg.channelID != "tx3_${route.roadbookId}") return null
            }

            1 -> {
                if (imMsg.channelID != "u_10000") return null
            }

            else -> {
                return null
            }
        }
        return route
    }

    /**
     * A missing uid or token becomes an empty string, which Identity.isComplete treats as
     * incomplete.
     */
    fun currentIdentity(): Identity {
        val config = KbxxConfig.getInstance()
        return Identity(config.uid.orEmpty(), config.token.orEmpty())
    }

    fun buildIntent(
        context: Context,
        route: NoticeRoute,
        ownerIdentity: Identity,
        currentIdentity: Identity
    ): Intent? {
        // Data class equality compares both uid and credential, so a token change since the owner
        // identity was captured blocks navigation.
        if (!ownerIdentity.isComplete || ownerIdentity != currentIdentity) return null
        // isRequests is checked first, so a route with both flags set opens the requests page.
        return when {
            route.isRequests -> Intent(context, TravelHubActivity::class.java)
                .putExtra("page", "requests")
                .putExtra("box", "outbox")
                .putExtra("history", true)

            route.isTeam -> Intent(context, TravelHubActivity::class.java)
                .putExtra("page", "team")
                .putExtra("roadbook_id", route.roadbookId)

            else -> Intent(context, RoadbookDetailActivity::class.java)
                .putExtra("roadbook_id", route.roadbookId)
        }
    }

    fun tryOpenRoute(context: Context, message: KbxxMsg, ownerIdentity: Identity): Boolean {
        val route = parseRoute(message) ?: return false
        // The current identity is read at open time, not when the message was parsed.
        val intent = buildIntent(context, route, ownerIdentity, currentIdentity()) ?: return false
        context.startActivity(intent)
        return true
    }

    @StringRes
    fun getTitleRes(route: NoticeRoute): Int = when {
        route.isRequests -> R.string.tx_chat_notice_requests
        route.isTeam -> R.string.tx_chat_notice_team
        else -> R.string.tx_chat_notice_roadbook
    }

    data class Identity(
        val uid: String,
        val credential: String
    ) {
        /**
         * Blank means empty or whitespace only.
         */
        val isComplete: Boolean get() = uid.isNotBlank() && credential.isNotBlank()
    }
}
