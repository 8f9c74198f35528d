/*
 * Shows one of two lists in a scrolling column, and a boolean argument set through newInstance
 * picks which one: team roadbooks, or special-concern contacts with profile and unfollow buttons.
 * Data comes from a TeamConcernViewModel shared at activity scope. The fragment observes its state
 * from onViewCreated, and bindState rebuilds the whole column on each emission. The column
 * reference exists from onCreateView until onDestroyView.
 */
package com.ixvafen.travel.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ixvafen.base.ui.components.AvatarView
import com.ixvafen.travel.R.string as StringIds

class TravelRosterFragment : Fragment() {

    /**
     * Assigned in onCreateView, which the fragment lifecycle runs before onViewCreated and
     * onResume use it.
     */
    private lateinit var model: TeamConcernViewModel
    private var container: LinearLayout? = null

    /**
     * A missing argument or missing bundle gives false, so concern mode is the default.
     */
    fun isTeamMode(): Boolean = arguments?.getBoolean(ARG_TEAM_MODE) == true

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to the activity, so fragments hosted by the same activity share one model and its
        // state.
        model = ViewModelProvider(requireActivity())[TeamConcernViewModel::class.java]
        val context = requireContext()
        val factory = LayoutFactory(context)
        container = factory.createPaddedColumn(16)
        // The inner column is kept, not the scroll view, because bindState adds rows to it.
        return factory.wrapInScrollView(container!!)
    }

    override fun onDestroyView() {
        // Nulling this makes bindState return early instead of touching a destroyed view
        // hierarchy.
        container = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        model.refreshIfStale()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to viewLifecycleOwner, so observation stops with the view and a re-created view
        // gets a single observer.
        model.state.observe(viewLifecycleOwner, ::bindState)
    }

    private fun bindState(state: TeamConcernViewModel.State) {
        val root = container ?: return
        val context = requireContext()
        val factory = LayoutFactory(context)
        // Nothing is diffed; each emission clears and re-adds every view.
        root.removeAllViews()
        // Each mode reads its own loading, error and ready fields. For example, in team mode with
        // teamsLoading true and concernsReady true, only the syncing text shows, with no rows.
        val loading = if (isTeamMode()) state.teamsLoading else state.concernsLoading
        val error = if (isTeamMode()) state.teamsError else state.concernsError
        val ready = if (isTeamMode()) state.teamsReady else state.concernsReady

        // Rows appear only once ready; before that only status, error and refresh are added.
        if (isTeamMode() && ready) {
            state.teams.forEach { roadbook ->
                factory.addRoadbookRow(root, roadbook, getString(StringIds.team_row_action)) { openTeam(roadbook) }
            }
        }
        if (!isTeamMode()) {
            root.addView(factory.createText("在好友列表长按联系人，可以加入特别关心。", 14f, muted = true))
            factory.addSpacer(root)
            if (ready) {
                state.concerns.forEach { concern ->
                    val card = factory.createCardLayout()
                    val row = factory.createRowLayout()
                    row.addView(
                        AvatarView(requireContext()).apply {
                            setTravelAppearance(true)
                            setSize(40f, 20f)
                            showAvatar(concern.uid, 1)
                        },
                        LinearLayout.LayoutParams(factory.dp(40), factory.dp(40)),
                    )
                    row.addView(
                        factory.createText(concern.name.ifBlank { "旅人" }, 16f, bold = true),
                        LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = factory.dp(12) },
                    )
                    card.addView(row)
                    factory.addSpacer(card, 6)

                    // 操作行：查看资料（左）· 取消关心（右）
                    val actionRow = factory.createRowLayout()
                    actionRow.addView(
                        factory.createButton("查看资料") { openConcernProfile(concern) },
                        LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
                    )
                    actionRow.addView(
                        factory.createButton("取消关心") { showUnfollowDialog(concern) }.apply {
                            // Disabled while a mutation is in progress; the next emission rebuilds
                            // the button with the new flag.
                            isEnabled = !state.mutating
                        },
                        LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = factory.dp(8) },
                    )
                    card.addView(actionRow)
                    root.addView(card)
                }
            }
        }
        if (loading) {
            root.addView(factory.createText("正在同步…", 14f, muted = true))
        }
        // The retry callback calls reloadTeams whichever mode is shown.
        error?.let { factory.addErrorWithRetry(root, it) { retrySync() } }
        // Requires ready, so an empty list that has not loaded yet shows no empty message. In
        // concern mode with ready true and no concerns, the column shows the hint, spacer, empty
        // message and refresh button, in that order.
        if (ready && (if (isTeamMode()) state.teams else state.concerns).isEmpty()) {
            root.addView(factory.createText(if (isTeamMode()) "还没有加入小队，去路书中寻找同路人吧。" else "还没有特别关心的人", 17f, bold = true))
        }
        // Refresh is blocked while the current mode is loading or any mutation runs.
        root.addView(factory.createButton("刷新") { refresh() }.apply { isEnabled = !loading && !state.mutating })
    }

    /**
     * 取消关心前的确认弹窗。
     */
    private fun showUnfollowDialog(concern: com.ixvafen.travel.data.TravelModels.Concern) {
        val ctx = requireContext()
        // Unfollowing happens only from the positive button; the null negative listener just
        // dismisses.
        AlertDialog.Builder(ctx)
            .setMessage("取消对${concern.name.ifBlank { "这位旅人" }}的特别关心？")
            .setNegativeButton("返回", null)
            .setPositiveButton("取消关心") { _, _ -> unfollowConcern(concern) }
            .show()
    }

    private fun unfollowConcern(concern: com.ixvafen.travel.data.TravelModels.Concern) {
        // The updated list reaches the screen through the observed state, not from this call.
        model.toggleSpecialConcern(concern.uid, false)
    }

    /**
     * Nothing happens when the parent fragment does not implement ConcernListener.
     */
    private fun openConcernProfile(concern: com.ixvafen.travel.data.TravelModels.Concern) {
        (parentFragment as? ConcernListener)?.onConcernOpen(concern.uid)
    }

    private fun refresh() {
        model.reloadTeams()
    }

    private fun retrySync() {
        model.reloadTeams()
    }

    private fun openTeam(roadbook: com.ixvafen.travel.data.TravelModels.Roadbook) {
        // Opens the hub activity with the fixed "team" type and this roadbook's id.
        TravelHubActivity.openWithId(requireContext(), "team", roadbook.id)
    }

    interface ConcernListener {
        fun onConcernOpen(uid: String)
    }

    companion object {
        private const val ARG_TEAM_MODE = "teams"

        @JvmStatic
        fun newInstance(teams: Boolean) = TravelRosterFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_TEAM_MODE, teams) }
        }
    }
}
