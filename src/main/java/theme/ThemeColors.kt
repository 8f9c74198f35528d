package theme

import com.ixvafen.base.ui.R

/** Colour resources the travel surfaces fall back on. */
object ThemeColors {
    val shadow: Int
        get() = R.color.tx_card_shadow
}
