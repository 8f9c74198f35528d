package com.ixvafen.travel.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The report form of a post in a bottom sheet: the activity's CommunityReportModel (so the draft
 * and receipt outlive the sheet) shown through CommunityReportLayout, which closes the sheet.
 */
class CommunityReportSheet : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val model = ViewModelProvider(requireActivity())[CommunityReportModel::class.java]
        model.start(requireArguments().getString(ARG_POST_ID).orEmpty())
        val layout = CommunityReportLayout(requireContext(), model, close = ::dismiss)
        layout.interactionAllowed = { isAdded && !isStateSaved }
        model.state.observe(viewLifecycleOwner) { layout.renderState(it) }
        return layout
    }

    companion object {
        private const val ARG_POST_ID = "post_id"
        private const val TAG = "community_report"

        fun show(manager: FragmentManager, postId: String) {
            if (manager.findFragmentByTag(TAG) != null || manager.isStateSaved) return
            CommunityReportSheet().apply { arguments = Bundle().apply { putString(ARG_POST_ID, postId) } }.show(manager, TAG)
        }
    }
}
