/*
 * Shows a roadbook cover in an ImageView. A local URI is preferred, then a remote media id, with a
 * gallery icon as the fallback. Building an upload body is handed on to TravelImageUpload.
 */
package com.ixvafen.travel.ui

import android.content.ContentResolver
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.net.V3RetrofitUtils
import com.ixvafen.base.ui.R
import com.ixvafen.travel.data.TravelImageUpload
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import okhttp3.RequestBody

internal object RoadbookCoverLoader {
    fun loadCover(view: ImageView, id: String, localUri: String = "") {
        // Clears any pending Glide load, so a reused view does not receive an older image.
        Glide.with(view).clear(view)
        view.setImageResource(android.R.drawable.ic_menu_gallery)
        view.contentDescription = if (id.isBlank() && localUri.isBlank()) "尚未设置路书封面" else "路书封面"
        // With neither source set, the icon is centred instead of cropped.
        view.scaleType = if (id.isBlank() && localUri.isBlank()) ImageView.ScaleType.CENTER else ImageView.ScaleType.CENTER_CROP
        view.background = LayoutFactory(view.context).createBackground(R.color.tx_surface_selected)
        if (localUri.isNotBlank()) Glide.with(view)
            .load(Uri.parse(localUri))
            .error(android.R.drawable.ic_menu_report_image)
            .into(view)
        else if (id.matches(Regex("[a-f0-9]{32}"))) Glide.with(view)
            .load(GlideUrl("${V3RetrofitUtils.baseUrl()}travel/roadbook-media/$id", LazyHeaders.Builder().addHeader("token", KbxxConfig.getInstance().getToken() ?: "").build())).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            .error(android.R.drawable.ic_menu_report_image)
            .into(view)
    }
    fun buildUploadBody(resolver: ContentResolver, uri: String): RequestBody = TravelImageUpload.createRequestBody(resolver, uri)
}
