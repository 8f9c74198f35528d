package com.ixvafen.uikit.chat.provider

import com.ixvafen.base.utils.AndroidUtilities

/** Sizes of the chat's pop menus: dp values in pixels, as AndroidUtilities reckons them. */
object ChatDimens {
    object DP {
        fun dpToPx(dp: Float): Int = AndroidUtilities.dp(dp)
    }
}
