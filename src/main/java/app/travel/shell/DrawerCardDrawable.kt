package app.travel.shell

import android.content.Context
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat
import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.RoundedCardDrawable

/** A soft two-layer surface used by the drawer's profile and utility shortcuts. */
internal class DrawerCardDrawable(context: Context) : LayerDrawable(
    arrayOf(
        RoundedCardDrawable(
            context = context,
            radiusDp = 16f,
            shadowRadiusDp = 12f,
            shadowOffsetDp = 5f,
            shadowColorRes = R.color.tx_drawer_shadow
        ),
        requireNotNull(ContextCompat.getDrawable(context, R.drawable.tx_drawer_card))
    )
)
