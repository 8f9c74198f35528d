/*
 * Turns a travel push notification into an explicit launch intent for the app's main activity,
 * then starts it. `intent` uses the structured-field parser when the fields carry a
 * "travel_push_version" key. Otherwise it parses the raw content string, and it returns null if
 * either parser yields nothing. `open` stamps the current time, launches the intent, and reports
 * any failure as false instead of throwing.
 */
package com.ixvafen.push

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixvafen.base.entity.TravelPushPayload

object TravelPushClick {
    @JvmStatic
    fun intent(
        context: Context,
        fields: Map<String, *>?,
        content: String?,
        now: Long
    ): Intent? {
        val payload = if (fields?.containsKey("travel_push_version") == true) {
            TravelPushPayload.fromFields(fields, now)
        } else {
            TravelPushPayload.parse(content, now)
        } ?: return null
        return Intent()
            .setClassName(context.packageName, "com.ixvafen.shell.MainActivity")
            .setAction(context.packageName + ".TRAVEL_NOTIFICATION_V3")
            .setData(
                Uri.Builder()
                    .scheme("kongbai-travel")
                    .authority("notification")
                    .appendPath(payload.recipient)
                    .appendPath(payload.eventId)
                    .build()
            )
            .putExtra("travel_push_payload_v3", payload.json())
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    @JvmStatic
    fun open(context: Context, fields: Map<String, *>?, content: String?): Boolean {
        val intent = intent(context, fields, content, System.currentTimeMillis()) ?: return false
        return try {
            context.startActivity(intent)
            true
        } catch (_: ActivityNotFoundException) {
            false
        } catch (_: SecurityException) {
            false
        }
    }
}
