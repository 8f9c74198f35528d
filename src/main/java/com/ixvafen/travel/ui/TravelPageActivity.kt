package com.ixvafen.travel.ui

import android.os.Bundle
import android.widget.LinearLayout
import com.ixvafen.base.ui.R
import com.ixvafen.base.ui.base.KbxxBaseActivity
import com.ixvafen.travel.databinding.ActivityBinding

/**
 * Base of the travel pages: a header slot on top and a scrolling content column under it, in the
 * travel background colour. A page fills the header and the content, or replaces the root's
 * children with its own full-screen view. With coverStatusBar the page draws under a transparent
 * status bar.
 */
open class TravelPageActivity : KbxxBaseActivity<ActivityBinding>() {
    open val coverStatusBar = false

    val ui by lazy { LayoutFactory(this) }

    val content: LinearLayout
        get() = imVBinding.content

    // The pages override initView without calling up, so the page is dressed where it is made.
    override fun getViewBinding(): ActivityBinding = ActivityBinding.inflate(layoutInflater).apply {
        root.setBackgroundColor(ui.resolveColor(R.color.tx_background))
        content.setPadding(ui.dp(16), ui.dp(16), ui.dp(16), ui.dp(16))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.applyWindowStyle(this, coverStatusBar)
    }
}
