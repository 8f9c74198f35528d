package com.ixvafen.uikit.user

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.net.V3RetrofitUtils

/** Shows the profile cover: the chosen local image first, else the uploaded media of that id, else nothing. */
object ProfileCover {
    fun bind(view: ImageView, mediaId: String, localUri: String?) {
        Glide.with(view).clear(view)
        view.setImageDrawable(null)
        if (!localUri.isNullOrBlank()) Glide.with(view).load(Uri.parse(localUri)).centerCrop().into(view)
        else if (mediaId.isNotBlank()) Glide.with(view).load(GlideUrl("${V3RetrofitUtils.baseUrl()}travel/profile-media/$mediaId",
            LazyHeaders.Builder().addHeader("token", KbxxConfig.getInstance().token.orEmpty()).build())).centerCrop().into(view)
    }
}
