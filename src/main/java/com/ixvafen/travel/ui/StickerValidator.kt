package com.ixvafen.travel.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import java.io.File

/**
 * Sticker keys from the catalog (lowercase letters, digits, '_' and '-', at most 64) and their art.
 * No sticker art ships with the app, so each key shows a placeholder: one solid round shape in a
 * colour chosen by the key.
 */
object StickerValidator {
    private val KEY = Regex("[a-z0-9_-]{1,64}")
    private val COLORS = intArrayOf(
        Color.parseColor("#FFE53935"), Color.parseColor("#FF1E88E5"), Color.parseColor("#FF43A047"),
        Color.parseColor("#FFFB8C00"), Color.parseColor("#FF8E24AA"), Color.parseColor("#FF00897B"),
    )

    fun isValid(key: String?): Boolean = key != null && KEY.matches(key)

    fun isStickerReady(key: String?): Boolean = isValid(key)

    fun drawable(key: String?): Drawable? = if (!isValid(key)) null else GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(COLORS[Math.floorMod(key!!.hashCode(), COLORS.size)])
    }

    fun loadDrawable(key: String?): Drawable? = drawable(key)

    fun displayName(key: String?): String = key.orEmpty()

    /** Writes the sticker as a 512×512 PNG under the owner's cache folder, for sending as an image. */
    fun prepareFile(context: Context, key: String, owner: String): File {
        val art = drawable(key) ?: throw IllegalArgumentException("sticker key")
        val file = File(File(context.cacheDir, "stickers/$owner"), "$key.png")
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        art.setBounds(0, 0, 512, 512)
        art.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
