package app.travel.shell

import android.content.Context
import com.ixvafen.base.ui.Theme

/**
 * The app's look: the night mode under the names Theme stores ("light", "dark", "default" follows the system), glass
 * or solid bars and a floating bottom bar (prefs travel_appearance).
 */
data class AppearanceDraft(val mode: String, val glass: Boolean, val floating: Boolean) {

    /** Writes the bar choices, then sets the mode through Theme; false when the write fails. */
    fun save(context: Context): Boolean {
        val written = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean("glass", glass)
            .putBoolean("floating", floating)
            .commit()
        if (written && mode != Theme.getTheme()) Theme.setTheme(mode)
        return written
    }

    companion object {
        private const val PREFS = "travel_appearance"

        @JvmStatic
        fun load(context: Context): AppearanceDraft {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            return AppearanceDraft(Theme.getTheme(), prefs.getBoolean("glass", false), prefs.getBoolean("floating", false))
        }

        /** The presets in the order the page lists them: classic, morning, night. */
        fun fromPresetIndex(index: Int): AppearanceDraft = when (index) {
            1 -> AppearanceDraft("light", glass = true, floating = true)
            2 -> AppearanceDraft("dark", glass = true, floating = true)
            else -> AppearanceDraft("default", glass = false, floating = false)
        }
    }
}
