/*
 * Chooses a string resource for an ApiCaller.Failure and reads it from the app context, falling
 * back to the failure's own message when no context is available. Matching runs in a fixed order:
 * a 401 status first, then the server's error code, then other HTTP statuses, then a catch-all.
 * Because every branch yields a resource, a present context always replaces the message; the
 * server text survives only in rawMessage.
 */
package com.ixvafen.travel.data

import android.content.Context
import com.ixvafen.base.config.AppContextHolder
import com.ixvafen.travel.R.string as StringIds

/** Maps API failures to user-facing messages from string resources. */
object FailureMessages {
    @JvmStatic
    fun resolveMessage(failure: ApiCaller.Failure, context: Context? = AppContextHolder.get()): String =
        context?.getString(getErrorRes(failure)) ?: failure.message

    /**
     * Because codes are tested before statuses, a 404 carrying code version_conflict maps to
     * error_version_conflict, while any 401 maps to error_unauthorized whatever its code.
     */
    fun getErrorRes(failure: ApiCaller.Failure): Int {
        return when {
            failure.httpStatus == 401 -> StringIds.error_unauthorized
            failure.code == "invalid_input" -> StringIds.error_invalid_input
            failure.code == "forbidden" -> StringIds.error_forbidden
            failure.code == "not_found" -> StringIds.error_not_found
            failure.code == "version_conflict" -> StringIds.error_version_conflict
            failure.code == "team_full" -> StringIds.error_team_full
            failure.code == "roadbook_closed" -> StringIds.error_roadbook_closed
            failure.code == "waitlist_priority" -> StringIds.error_waitlist_priority
            failure.code == "community_not_found" -> StringIds.error_community_not_found
            failure.code == "weather_unavailable" -> StringIds.error_weather_unavailable
            failure.code == "team_unavailable" -> StringIds.error_team_unavailable
            failure.code == "owner_cannot_leave" -> StringIds.error_owner_cannot_leave
            // ApiCallback.onFailure produces network_error and the image_* codes with httpStatus
            // 0, so only their code can select a resource.
            failure.code == "network_error" -> StringIds.error_network
            failure.code == "image_unreadable" -> StringIds.error_image_unreadable
            failure.code == "image_too_large" -> StringIds.error_image_too_large
            failure.code == "image_format" -> StringIds.error_image_format
            failure.code == "image_dimensions" -> StringIds.error_image_dimensions
            failure.code == "intention_required" -> StringIds.error_intention_required
            // Status checks apply only when no code above matched; an unrecognised code with
            // status 500 reaches the final fallback error_service_unavailable.
            failure.httpStatus == 400 || failure.httpStatus == 422 -> StringIds.error_invalid_input
            failure.httpStatus == 403 -> StringIds.error_forbidden
            failure.httpStatus == 404 -> StringIds.error_not_found
            failure.httpStatus == 409 -> StringIds.error_version_conflict
            failure.httpStatus == 413 -> StringIds.error_payload_too_large
            failure.httpStatus == 429 -> StringIds.error_too_many_requests
            else -> StringIds.error_service_unavailable
        }
    }
}
