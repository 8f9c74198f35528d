/*
 * Wires the profile page binding. Menu views map to string keys passed to one listener, and the
 * profile header is filled from a nullable name and id. The shortcut sections get card
 * backgrounds, applied by bindProfile itself on each call. The logout dialog hands its
 * confirmation to a caller-supplied Runnable.
 */
package app.travel.shell

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.ixvafen.base.utils.singleclick.SingleClickUtil
import com.ixvafen.kongbai.R
import com.ixvafen.kongbai.databinding.FragMyLayoutBinding

object MyPageBinder {

    /**
     * Receives one of the keys listed in bindMenuClicks; two views share the key qr.
     */
    interface MenuActionListener {
        fun open(menuKey: String)
    }

    @JvmStatic
    fun bindMenuClicks(binding: FragMyLayoutBinding, action: MenuActionListener) {
        // Each click goes through SingleClickUtil with the view's fixed key; a new menu entry
        // needs a pair here.
        mapOf(
            binding.profileIdentity to "profile",
            binding.qrIv to "qr",
            binding.menuQr to "qr",
            binding.menuAddFriend to "add",
            binding.menuStickers to "stickers",
            binding.menuBlacklist to "blacklist",
            binding.menuLogout to "logout",
            binding.settingsIv to "settings"
        ).forEach { (view, key) ->
            SingleClickUtil.onSingleClick(view) { action.open(key) }
        }
    }

    @JvmStatic
    fun showLogoutDialog(context: Context, confirmed: Runnable): AlertDialog {
        // Local flag captured by the button lambda, so the guard holds per dialog instance only.
        var confirmedOnce = false
        return AlertDialog.Builder(context)
            .setTitle(R.string.login_out)
            .setMessage(R.string.login_out_dialog)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.login_out) { _, _ ->
                // Runs the confirmation at most once.
                if (!confirmedOnce) {
                    confirmedOnce = true
                    confirmed.run()
                }
            }
            .show()
    }

    @JvmStatic
    fun bindProfile(binding: FragMyLayoutBinding, name: String?, id: String?) {
        applyShortcutStyles(binding)
        val context = binding.root.context
        // A null or blank name falls back to the default traveler label.
        val displayName = name?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.tx_drawer_traveler)
        binding.nameTv.text = displayName
        binding.idTv.apply {
            // A null or blank id hides the line and clears its text, which also keeps it out of
            // the content description below.
            isVisible = !id.isNullOrBlank()
            text = if (id.isNullOrBlank()) {
                ""
            } else {
                context.getString(R.string.tx_drawer_id, id)
            }
        }
        // Joins the label, name and id text with commas, dropping empty parts; with no id this
        // yields two parts.
        binding.profileIdentity.contentDescription = listOf(
            context.getString(R.string.tx_drawer_profile),
            displayName,
            binding.idTv.text.toString()
        )
            .filter { it.isNotEmpty() }
            .joinToString(", ")
        binding.profileAvatarIv.setTravelAppearance(true)
        binding.profileAvatarIv.setSize(56f, 28f)
    }

    /**
     * Styles each section once: a view already holding a DrawerCardDrawable is left as is, so
     * repeated binding does not rebuild backgrounds.
     */
    private fun applyShortcutStyles(binding: FragMyLayoutBinding) {
        listOf(
            binding.profileShortcuts,
            binding.menuStickers,
            binding.profileAccountActions
        ).forEach { view ->
            if (view.background !is DrawerCardDrawable) {
                // Drop the elevation shadow; the drawer card paints its own.
                view.elevation = 0f
                view.background = DrawerCardDrawable(view.context)
                // Only clickable sections get a ripple foreground, masked by the card drawable so
                // the ripple keeps the card's shape.
                if (view.isClickable) {
                    val rippleMask = ContextCompat.getDrawable(view.context, R.drawable.tx_drawer_card)
                    view.foreground = RippleDrawable(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(view.context, R.color.tx_ripple)
                        ),
                        null,
                        rippleMask
                    )
                }
            }
        }
    }
}
