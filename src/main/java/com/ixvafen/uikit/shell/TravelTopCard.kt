package com.ixvafen.uikit.shell

import android.content.Context
import app.travel.shell.Place

/**
 * The card over the conversation list (prefs travel_top_card): off or on, a calendar, weather or text card, the text
 * card's title and message, the weather card's place (coordinates kept as the bits of their doubles).
 */
data class TravelTopCard(
    val enabled: Boolean = false,
    val type: String = "calendar",
    val title: String = "",
    val message: String = "",
    val place: Place? = null,
) {
    /** A text card that is on needs some text. */
    val isValid: Boolean
        get() = !enabled || type != "text" || title.isNotBlank() || message.isNotBlank()

    /** Writes every key at once; false when the write fails. */
    fun save(context: Context): Boolean {
        val editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean("enabled", enabled)
            .putString("type", type)
            .putString("title", title)
            .putString("message", message)
        if (place == null) {
            editor.remove("place").remove("latitude").remove("longitude")
        } else {
            editor.putString("place", place.name)
                .putLong("latitude", java.lang.Double.doubleToRawLongBits(place.latitude))
                .putLong("longitude", java.lang.Double.doubleToRawLongBits(place.longitude))
        }
        return editor.commit()
    }

    companion object {
        private const val PREFS = "travel_top_card"

        @JvmStatic
        fun load(context: Context): TravelTopCard {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            return TravelTopCard(
                enabled = prefs.getBoolean("enabled", false),
                type = prefs.getString("type", null) ?: "calendar",
                title = prefs.getString("title", null).orEmpty(),
                message = prefs.getString("message", null).orEmpty(),
                place = prefs.getString("place", null)?.let {
                    Place(
                        it,
                        java.lang.Double.longBitsToDouble(prefs.getLong("latitude", 0L)),
                        java.lang.Double.longBitsToDouble(prefs.getLong("longitude", 0L)),
                    )
                },
            )
        }
    }
}
