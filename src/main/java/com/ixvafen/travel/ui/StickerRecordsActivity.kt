/*
 * Hosts a StickerRecordsLayout fed by an activity-scoped StickerLibraryViewModel, and redraws the page on
 * every state emission. The view model is refreshed on each onResume and from the page's retry
 * callback. The page's scroll offset is saved under "records_scroll" and given back to the new
 * page on recreation.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.ixvafen.travel.R.color as TextIds

class StickerRecordsActivity : TravelPageActivity() {
    private lateinit var page: StickerRecordsLayout
    private lateinit var model: StickerLibraryViewModel
    /**
     * Holds the restored offset until the page exists and can take it.
     */
    private var savedScroll = 0

    override fun initData(savedInstanceState: Bundle?) {
        savedScroll = savedInstanceState?.getInt("records_scroll") ?: 0
    }

    override fun initView() {
        model = ViewModelProvider(this).get(StickerLibraryViewModel::class.java)
        page = StickerRecordsLayout(
            this,
            { closePage() },
            { refreshRecords() },
        )
        page.setSavedScrollY(savedScroll)
        // The root is cleared so the records page is its only child.
        imVBinding.root.removeAllViews()
        imVBinding.root.addView(page, LinearLayout.LayoutParams(-1, -1))
        // Observing with this activity as owner stops updates once the activity is destroyed.
        model.state.observe(this) { applyState(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val color = ContextCompat.getColor(this, TextIds.systemBar)
        // Status bar and navigation bar share one colour.
        window.statusBarColor = color
        window.navigationBarColor = color
    }

    override fun onResume() {
        super.onResume()
        model.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("records_scroll", page.scrollPosition)
        super.onSaveInstanceState(outState)
    }

    private fun applyState(state: StickerLibraryViewModel.State) {
        page.render(state)
    }

    private fun closePage() {
        finish()
    }

    private fun refreshRecords() {
        model.refresh()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, StickerRecordsActivity::class.java))
        }
    }
}
