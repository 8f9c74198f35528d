/*
 * Builds an inbox row background from a shadowed rounded card under a pinned or plain card
 * drawable, and swaps it onto a view only when needed.
 */
package app.travel.shell

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.RoundedCardDrawable

/**
 * Two-layer background for inbox rows: a drop shadow under the card drawable, pinned or plain.
 */
internal class InboxCardDrawable(context: Context, val pinned: Boolean) : LayerDrawable(
    arrayOf(
        RoundedCardDrawable(
            context = context,
            radiusDp = 16f,
            shadowRadiusDp = 12f,
            shadowOffsetDp = 4f,
            shadowColorRes = R.color.tx_inbox_shadow
        ),
        requireNotNull(
            ContextCompat.getDrawable(
                context,
                if (pinned) R.drawable.tx_inbox_card_pinned else R.drawable.tx_inbox_card
            )
        )
    )
) {
    companion object {
        @JvmStatic
        fun applyCardBackground(view: View, pinned: Boolean) {
            // A new drawable is built only when the view has none of this type or its pinned state
            // differs, so rebinding an unchanged row keeps its background.
            if ((view.background as? InboxCardDrawable)?.pinned != pinned) {
                view.background = InboxCardDrawable(view.context, pinned)
            }
        }
    }
}
