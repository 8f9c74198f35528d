/*
 * The activity shows one of three screens, chosen from the "page" intent extra: a swipe-style
 * match screen, a requests list, or a teams view. initView picks the branch and gets the matching
 * ViewModel. It then installs a layout whose actions forward to that model and observes both the
 * model's state and DataVersion.liveData. A shared pendingRefresh flag holds back reloads caused
 * by data changes until the current load or pending action ends. onResume re-checks the account
 * and refreshes whichever model was created, and the companion functions build the intents that
 * reopen this activity on another page.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.ixvafen.travel.R.string as StringIds
import com.ixvafen.base.endpoint.entity.ChatViewMenu
import router.AppRouter
import ixdenex.DataVersion

class TravelHubActivity : TravelPageActivity() {

    /**
     * Initialized only on the matches branch of initView. onResume reaches it only when
     * requestsModel and teamsModel are both null, which holds exactly on that branch.
     */
    private lateinit var model: TravelHubModel
    /**
     * Non-null only on the requests branch; onResume uses this to decide which model to refresh.
     */
    private var requestsModel: RequestsViewModel? = null
    private var teamsModel: TravelTeamsModel? = null

    // Set when data changes during a load, so the page reloads once that load is done.
    private var pendingRefresh = false

    /**
     * A missing or unrecognised extra falls back to "matches", so "inbox" resolves to "matches".
     * The intent is read again on every call.
     */
    fun resolvePage(): String {
        val requested = intent.getStringExtra("page")
        return requested?.takeIf { it in listOf("requests", "join_requests", "waitlist", "teams", "team", "matches") }
            ?: "matches"
    }

    /**
     * Returns an empty string when the extra is absent.
     */
    fun roadbookId(): String = intent.getStringExtra("roadbook_id").orEmpty()

    override fun initView() {
        // "requests", "join_requests" and "waitlist" share one screen and differ only in the
        // filters set in initRequests.
        if (resolvePage() in listOf("requests", "join_requests", "waitlist")) {
            initRequests()
            return
        }
        if (resolvePage() in listOf("teams", "team")) {
            initTeams()
            return
        }
        // This is the only place model is assigned, so touching model on the other two branches
        // would throw.
        model = ViewModelProvider(this).get(TravelHubModel::class.java)
        initMatches()
    }

    /**
     * The checks follow the same branch order as initView, and the first non-null model wins.
     */
    override fun onResume() {
        super.onResume()
        val requests = requestsModel
        if (requests != null) {
            if (requests.checkAccount()) {
                requests.refresh()
            }
            return
        }
        val teams = teamsModel
        if (teams != null) {
            if (teams.checkAccount()) {
                teams.reload()
            }
            return
        }
        if (model.checkAccount()) {
            // Loads only while the state still equals a freshly constructed State(), so later
            // resumes keep the matches already shown.
            if (model.state.value != TravelHubModel.State()) return
            // On this branch resolvePage() can only return "matches".
            model.load(resolvePage(), roadbookId())
        }
    }

    fun initMatches() {
        val page = MatchScreenLayout(
            this,
            MatchScreenLayout.Actions(
                { finish() },
                { id, direction -> if (direction > 0) model.applyRoadbook(id) else model.skipRoadbook(id) },
                model::refreshSkips,
                { model.load("matches") },
                model::confirmPendingChoice,
                { RoadbookDetailActivity.launch(this, it) },
                { RoadbookEditorActivity.start(this) },
                { openRequests(this, "outbox") },
            ),
        )
        // Clearing the root first keeps a single page in it.
        imVBinding.root.removeAllViews()
        imVBinding.root.addView(
            page,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT),
        )
        // Any data change marks a refresh as pending. If no load is running, the flag is cleared
        // and the reload starts at once; otherwise the state observer below starts it when loading
        // ends.
        DataVersion.liveData.observe(this) {
            pendingRefresh = true
            if (model.state.value?.loading != true) {
                pendingRefresh = false
                model.load("matches")
            }
        }
        model.state.observe(this) { state ->
            page.bind(state)
            // The reload waits until loading has stopped and no choice is awaiting confirmation.
            // It is posted to run after this dispatch and is dropped if the activity is finishing
            // or destroyed.
            if (!state.loading && state.pendingChoice == null && pendingRefresh) {
                pendingRefresh = false
                page.post {
                    if (!isFinishing && !isDestroyed) {
                        model.load("matches")
                    }
                }
            }
        }
    }

    fun initRequests() {
        val viewModel = ViewModelProvider(this).get(RequestsViewModel::class.java)
        requestsModel = viewModel
        // With no box extra the inbox is shown.
        val box = intent.getStringExtra("box") ?: "inbox"
        val history = intent.getBooleanExtra("history", false)
        // The kind is "join" for join_requests, empty for the outbox and "companion" otherwise,
        // and the roadbook id applies only to the waitlist. For example, page "waitlist" with no
        // box gives ("inbox", "companion", id, false).
        viewModel.initFilters(
            box,
            if (resolvePage() == "join_requests") "join" else if (box == "outbox") "" else "companion",
            if (resolvePage() == "waitlist") roadbookId() else "",
            history,
        )
        TravelRequestsRefresh(lifecycle, viewModel)
        // Back finishes directly when nothing is pending and otherwise asks to discard first. The
        // layout's back action goes through the dispatcher, so the same check applies to it.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (viewModel.state.value?.pending == null) {
                    finish()
                    return
                }
                AlertDialog.Builder(this@TravelHubActivity)
                    .setMessage(StringIds.request_discard_confirm)
                    .setNegativeButton(StringIds.request_dialog_cancel, null)
                    .setPositiveButton(StringIds.request_dialog_ok) { _, _ -> finish() }
                    .show()
            }
        })

        val page = TravelRequestsLayout(
            this,
            TravelRequestsLayout.Actions(
                { onBackPressedDispatcher.onBackPressed() },
                { openWithId(this, "join_requests") },
                { b, k, s -> viewModel.setFilters(b, k, s) },
                { viewModel.refresh() },
                { viewModel.refresh(more = true) },
                viewModel::retryPending,
                { row, decision ->
                    if (decision == "accepted") {
                        viewModel.decide(row.id, decision)
                    } else {
                        AlertDialog.Builder(this)
                            .setMessage(
                                if (decision == "cancelled") {
                                    StringIds.request_cancel_confirm
                                } else {
                                    StringIds.request_reject_confirm
                                },
                            )
                            .setNegativeButton(StringIds.request_dialog_cancel, null)
                            .setPositiveButton(StringIds.request_dialog_ok) { _, _ -> viewModel.decide(row.id, decision) }
                            .show()
                    }
                },
                viewModel::canDecide,
                { RoadbookDetailActivity.launch(this, it) },
                { openWithId(this, "team", it) },
            ),
        )
        imVBinding.root.removeAllViews()
        imVBinding.root.addView(
            page,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT),
        )
        // Same deferral pattern as the match screen, with state.pending as the extra blocker.
        DataVersion.liveData.observe(this) {
            pendingRefresh = true
            if (viewModel.state.value?.loading != true) {
                pendingRefresh = false
                viewModel.refresh()
            }
        }
        viewModel.state.observe(this) { state ->
            page.render(state)
            if (!state.loading && state.pending == null && pendingRefresh) {
                pendingRefresh = false
                page.post {
                    if (!isFinishing && !isDestroyed) {
                        viewModel.refresh()
                    }
                }
            }
        }
    }

    fun initTeams() {
        val teams = ViewModelProvider(this).get(TravelTeamsModel::class.java)
        teamsModel = teams
        // Only the single-team page passes the roadbook id; the "teams" list passes an empty one.
        teams.initializeTeam(if (resolvePage() == "team") roadbookId() else "")
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // While a leave is pending, back asks for confirmation instead of finishing.
                if (teams.state.value?.pendingLeave == true) {
                    AlertDialog.Builder(this@TravelHubActivity)
                        .setMessage(StringIds.team_discard_confirm)
                        .setNegativeButton(StringIds.team_dialog_cancel, null)
                        .setPositiveButton(StringIds.team_dialog_ok) { _, _ -> finish() }
                        .show()
                    return
                }
                finish()
            }
        })

        val page = TravelTeamsLayout(
            this,
            { OwnerPrompt.getCurrentUid() },
            TravelTeamsLayout.Actions(
                { onBackPressedDispatcher.onBackPressed() },
                { teams.reload() },
                { teams.reload(more = true) },
                { openWithId(this, "team", it) },
                { RoadbookDetailActivity.launch(this, it) },
                {
                    // The chat opens only when the team has a group id; otherwise the tap does
                    // nothing.
                    val chatId = teams.getGroupId()
                    if (chatId != null) {
                        AppRouter.getInstance().invoke(
                            "chat_show_chat_view",
                            ChatViewMenu(this, chatId, 2.toByte(), 0L, true),
                        )
                    }
                },
                {
                    // The waitlist opens only for an owner who is recruiting, using this page's
                    // roadbook id.
                    if (teams.isOwnerRecruiting()) {
                        openWithId(this, "waitlist", roadbookId())
                    }
                },
                {
                    // This action shows a confirmation only when leaving is allowed, while the
                    // next action calls leaveTeam2 directly.
                    if (teams.canLeaveTeam()) {
                        AlertDialog.Builder(this)
                            .setMessage(StringIds.team_leave_confirm)
                            .setNegativeButton(StringIds.team_dialog_cancel, null)
                            .setPositiveButton(StringIds.team_dialog_ok) { _, _ -> teams.leaveTeam2() }
                            .show()
                    }
                },
                teams::leaveTeam2,
                {
                    // Opens the teams list as a new instance and closes this one.
                    openWithId(this, "teams")
                    finish()
                },
                { teams.getGroupId() != null },
                teams::isOwnerRecruiting,
                teams::canLeaveTeam,
            ),
        )
        imVBinding.root.removeAllViews()
        imVBinding.root.addView(
            page,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT),
        )
        DataVersion.liveData.observe(this) {
            // Data changes during a pending leave are ignored without setting the flag, so no
            // reload follows them.
            if (teams.state.value?.pendingLeave == true) return@observe
            pendingRefresh = true
            if (teams.state.value?.loading != true) {
                pendingRefresh = false
                teams.reload()
            }
        }
        teams.state.observe(this) { state ->
            page.render(state)
            // A deferred reload runs only once loading has stopped and no leave is pending.
            if (!state.loading && !state.pendingLeave && pendingRefresh) {
                pendingRefresh = false
                page.post {
                    if (!isFinishing && !isDestroyed) {
                        teams.reload()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * JvmStatic makes this callable from Java as a static method on the class.
         */
        @JvmStatic
        fun open(context: Context, page: String) {
            openWithId(context, page)
        }

        /**
         * The id defaults to empty, which matches roadbookId()'s fallback.
         */
        fun openWithId(context: Context, page: String, id: String = "") {
            context.startActivity(
                Intent(context, TravelHubActivity::class.java)
                    .putExtra("page", page)
                    .putExtra("roadbook_id", id),
            )
        }

        /**
         * The history flag defaults to false, the same default getBooleanExtra uses when
         * initRequests reads it.
         */
        fun openRequests(context: Context, box: String, history: Boolean = false) {
            context.startActivity(
                Intent(context, TravelHubActivity::class.java)
                    .putExtra("page", "requests")
                    .putExtra("box", box)
                    .putExtra("history", history),
            )
        }
    }
}
