/*
 * Shows a preview dialog for a sticker key that passes StickerValidator and returns null for any
 * other key. The close and send actions share one guard, so the dialog is dismissed once and onUse
 * runs at most once.
 */
package com.ixvafen.travel.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object StickerDialogHelper {

    fun showStickerPreviewDialog(
        context: Context,
        key: String,
        onUse: (() -> Unit)? = null
    ): AlertDialog? {
        if (!StickerValidator.isValid(key)) return null

        val builder = MaterialAlertDialogBuilder(context)
        val layoutFactory = LayoutFactory(builder.context)
        var isDismissed = false
        lateinit var dialog: AlertDialog

        fun dismissDialogOnce(onDismissed: (() -> Unit)? = null) {
            // The dismiss listener also sets this flag, so after a back press or an outside tap a
            // later send does nothing.
            if (isDismissed) return
            if (dialog.isShowing) {
                isDismissed = true
                dialog.dismiss()
                onDismissed?.invoke()
            }
        }

        val content = StickerPreviewLayout(
            context = builder.context,
            key = key,
            close = { dismissDialogOnce() },
            send = onUse?.let { { dismissDialogOnce(it) } }
        )

        dialog = builder
                .setBackground(layoutFactory.createRoundedBackground(radius = 20))
                .setView(content)
                .create()
        dialog.setOnDismissListener { isDismissed = true }
        dialog.show()

        return dialog
    }
}
