/*
 * Converts TravelTopCard and TravelConversationGroups to and from Bundles under fixed keys.
 * Reading falls back to the caller's value for each missing key, except for the place.
 */
package com.ixvafen.uikit.setting

import android.os.Bundle
import app.travel.shell.Place
import app.travel.shell.TravelConversationGroups
import com.ixvafen.uikit.shell.TravelTopCard

internal object SettingsBundleCodec {
    fun toBundle(value: TravelTopCard): Bundle = Bundle().apply {
        putBoolean("enabled", value.enabled)
        putString("type", value.type)
        putString("title", value.title)
        putString("message", value.message)
        // Place fields are written only when a place exists, and fromBundle decides whether to
        // rebuild one from the "place" key alone.
        value.place?.let {
            putString("place", it.name)
            putDouble("latitude", it.latitude)
            putDouble("longitude", it.longitude)
        }
    }

    fun fromBundle(bundle: Bundle, fallback: TravelTopCard): TravelTopCard {
        return TravelTopCard(
            enabled = bundle.getBoolean("enabled", fallback.enabled),
            type = bundle.getString("type", fallback.type) ?: "",
            title = bundle.getString("title", fallback.title) ?: "",
            message = bundle.getString("message", fallback.message) ?: "",
            place = bundle.getString("place")?.let {
                Place(it, bundle.getDouble("latitude"), bundle.getDouble("longitude"))
            },
        )
    }

    fun orderToBundle(value: TravelConversationGroups): Bundle = Bundle().apply {
        putBoolean("enabled", value.enabled)
        putStringArrayList("order", ArrayList(value.order))
    }

    fun orderFromBundle(bundle: Bundle, fallback: TravelConversationGroups): TravelConversationGroups {
        val order = bundle.getStringArrayList("order")
        return TravelConversationGroups(
            enabled = bundle.getBoolean("enabled", fallback.enabled),
            order = TravelConversationGroups.filterModes(order ?: fallback.order),
        )
    }
}
