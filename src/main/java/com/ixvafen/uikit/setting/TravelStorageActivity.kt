/*
 * Hosts the storage-cleaning page: a header with back and refresh controls goes in the title bar,
 * and a TravelStorageLayout fills the page content, both driven by a StorageCleanViewModel. Every
 * state the ViewModel publishes updates the refresh control and rebinds the content. Tapping a
 * category asks for confirmation before the ViewModel clears it. onCreate paints the status bar,
 * and on Android O and later the navigation bar, in the hub background colour.
 */
package com.ixvafen.uikit.setting

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ScrollView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.ixvafen.kongbai.R
import com.ixvafen.travel.ui.TravelPageActivity

class TravelStorageActivity : TravelPageActivity() {
    override fun initView() {
        val viewModel = ViewModelProvider(this).get(StorageCleanViewModel::class.java)
        imVBinding.titleContainer.setPadding(0, 0, 0, 0)
        // The header's back action finishes the activity, and its refresh action asks the
        // ViewModel to reload.
        val layout = TravelStorageLayout.create(
            this,
            { finish() },
            { viewModel.refresh() }
        )
        imVBinding.titleContainer.addView(layout)
        content.setPadding(
            content.paddingLeft,
            (8 * resources.displayMetrics.density).toInt(),
            content.paddingRight,
            content.paddingBottom
        )
        content.clipChildren = false
        content.clipToPadding = false
        (content.parent as? ScrollView)?.isVerticalScrollBarEnabled = false
        imVBinding.getRoot().setBackgroundColor(
            ContextCompat.getColor(this, R.color.tx_settings_hub_background)
        )
        // The header is expected to contain a view tagged storage_refresh, since it is passed on
        // to bindRefreshState as a non-null View.
        val refreshView = layout.findViewWithTag<View>("storage_refresh")
        // This local content shadows the activity's content container, which is why the next line
        // reaches the container through this.
        val content = TravelStorageLayout(this) { category ->
            showClearConfirm(this, viewModel, category)
        }
        this.content.addView(content)
        // Observation is tied to the activity's lifecycle, and each state both updates the refresh
        // control and rebinds the list.
        viewModel.getState().observe(this) { state ->
            bindRefreshState(refreshView, this, content, state)
        }
        // Load the first snapshot unless one is already present or loading.
        if (viewModel.getState().value?.snapshot == null && viewModel.getState().value?.isBusy != true) {
            viewModel.refresh()
        }
    }

    companion object {
        private fun showClearConfirm(
            activity: TravelStorageActivity,
            viewModel: StorageCleanViewModel,
            category: StorageCategory
        ) {
            // Cancelling only closes the dialog; confirming clears the category through
            // clearIfPresent.
            AlertDialog.Builder(activity)
                .setTitle(
                    activity.getString(
                        R.string.tx_storage_confirm_title,
                        activity.getString(TravelStorageLayout.categoryLabelRes(category))
                    )
                ).setMessage(R.string.tx_storage_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.tx_storage_clear) { _, _ ->
                    clearCategory(viewModel, category)
                }.show()
        }

        private fun clearCategory(viewModel: StorageCleanViewModel, category: StorageCategory) {
            viewModel.clearIfPresent(category)
        }

        private fun bindRefreshState(
            refreshView: View,
            activity: TravelStorageActivity,
            content: TravelStorageLayout,
            state: StorageCleanViewModel.State
        ) {
            // Disabled while busy so repeated taps cannot start another refresh mid-run.
            refreshView.isEnabled = !state.isBusy
            // While busy, the description switches to the loading text so screen readers announce
            // the current state.
            refreshView.contentDescription = activity.getString(
                if (state.isBusy) R.string.tx_storage_loading else R.string.tx_storage_refresh
            )
            content.bind(state)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val color = ContextCompat.getColor(this, R.color.tx_settings_hub_background)
        window.statusBarColor = color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.navigationBarColor = color
        }
    }
}
