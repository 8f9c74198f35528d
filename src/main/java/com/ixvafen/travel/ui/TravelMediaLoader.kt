/*
 * Helpers for community travel posts. One formats a timestamp given in seconds, and the other
 * builds an ImageView that loads a media id from the server.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.net.V3RetrofitUtils
import com.ixvafen.base.ui.R
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object TravelMediaLoader {
    /**
     * timestamp is in seconds, so it is multiplied by 1000, and it is formatted in the device's
     * default time zone.
     */
    fun formatTimestamp(timestamp: Long): String =
        SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(timestamp * 1000))

    fun createMediaView(context: Context, mediaId: String, fitCenter: Boolean = false): ImageView =
        ImageView(context).apply {
            contentDescription = "旅行分享图片"
            scaleType = if (fitCenter) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            background = LayoutFactory(context).createBackground(R.color.tx_surface_selected, 12)
            // An id that is not 32 lowercase hex characters is never loaded, so only the rounded
            // background shows. Loads send the token header and bypass Glide's caches.
            if (mediaId.matches(Regex("[a-f0-9]{32}"))) Glide.with(this)
                .load(GlideUrl("${V3RetrofitUtils.baseUrl()}travel/community/media/$mediaId", LazyHeaders.Builder().addHeader("token", KbxxConfig.getInstance().getToken() ?: "").build())).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .error(android.R.drawable.ic_menu_report_image)
                .into(this)
        }
}
