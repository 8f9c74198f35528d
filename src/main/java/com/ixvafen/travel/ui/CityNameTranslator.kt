/*
 * Looks up a destination in a JSON asset map that is parsed once under a lock and then cached;
 * names with no match come back unchanged.
 */
package com.ixvafen.travel.ui

import android.content.Context
import org.json.JSONObject
import java.util.Locale

internal object CityNameTranslator {
    @JvmField @Volatile var cityNameCache: Map<String, String>? = null
    fun translateCity(context: Context, destination: String): String {
        val translations = cityNameCache ?: synchronized(this) { cityNameCache ?: run {
            val json = JSONObject(context.assets.open("globe/cities-zh.json").bufferedReader().use { it.readText() })
            json.keys().asSequence().associateWith { json.getString(it) }
                .also { cityNameCache = it }
        } }
        // Keys are matched trimmed, lowercased and with curly apostrophes straightened, and a
        // second lookup drops a trailing 市.
        val key = destination.trim().lowercase(Locale.ROOT).replace('’', '\'')
        return translations[key] ?: translations[key.removeSuffix("市")] ?: destination
    }
}
