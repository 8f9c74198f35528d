package com.ixvafen.travel.ui

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.resources.StringIds
import com.ixvafen.base.endpoint.entity.ChatViewMenu
import router.AppRouter
import ixdenex.DataVersion

class TravelHubActivity : TravelPageActivity() {

    private lateinit var model: TravelHubModel
    private var requestsModel: TravelRequestsModel? = null
    private var teamsModel: TravelTeamsModel? = null

    // Set when data changes during a load, so the page reloads once that load is done.
    private var pendingRefresh = false

    /**
     * Any missing or unknown "page" extra falls back to "matches", so initView always picks
     * exactly one of the three screens.
     */
    fun resolvePage(): String {
        val requested = intent.getStringExtra("page")
        return requested?.takeIf { it in listOf("requests", "join_requests", "waitlist", "teams", "team", "matches") }
            ?: "matches"
    }

    fun roadbookId(): String = intent.getStringExtra("roadbook_id").orEmpty()

    override fun initView() {
        if (resolvePage() in listOf("requests", "join_requests", "waitlist")) {
            initRequests()
            return
        }
        if (resolvePage() in listOf("teams", "team")) {
            initTeams()
            return
        }
        // model is only assigned on the matches path. onResume returns early when requestsModel or
        // teamsModel is set, so model is never read before it is assigned.
        model = ViewModelProvider(this).get(TravelHubModel::class.java)
        initMatches()
    }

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
                teams.refresh()
            }
            return
        }
        if (model.checkAccount()) {
            // The matches screen loads once and is not reloaded on later resumes. The requests and
            // teams screens refresh on every resume.
            if (model.state.value?.loaded == true) return
            model.load(resolvePage(), roadbookId())
        }
    }

    fun initMatches() {
        val page = MatchScreenLayout(
            this,
            MatchScreenLayout.Actions(
                { finish() },
                { id, direction -> if (direction > 0) model.applyRoadbook(id) else model.skipRoadbook(id) },
                model::reset,
                { model.load("matches") },
                model::retryChoice,
                { RoadbookDetailActivity.start(this, it) },
                { RoadbookEditorActivity.startDefault(this) },
                { openRequests(this, "outbox") },
            ),
        )
        imVBinding.root.removeAllViews()
        imVBinding.root.addView(
            page,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT),
        )
        // If a load is running, the change is only recorded in pendingRefresh. The state observer
        // below reloads once loading and busy have both cleared.
        DataVersion.changes().observe(this) {
            pendingRefresh = true
            if (model.state.value?.loading != true) {
                pendingRefresh = false
                model.load("matches")
            }
        }
        model.state.observe(this) { state ->
            page.render(state)
            if (!state.loading && !state.busy && pendingRefresh) {
                pendingRefresh = false
                // The reload is posted rather than started inside the observer. The finishing
                // check stops it if the activity closes before the post runs.
                page.post {
                    if (!isFinishing && !isDestroyed) {
                        model.load("matches")
                    }
                }
            }
        }
    }

    fun initRequests() {
        val viewModel = ViewModelProvider(this).get(TravelRequestsModel::class.java)
        requestsModel = viewModel
        val box = intent.getStringExtra("box") ?: "inbox"
        val history = intent.getBooleanExtra("history", false)
        viewModel.setup(
            box,
            if (resolvePage() == "join_requests") "join" else if (box == "outbox") "" else "companion",
            if (resolvePage() == "waitlist") roadbookId() else "",
            history,
        )
        TravelRequestsRefresh(lifecycle, viewModel)
        // The page's back action goes through the dispatcher, so a pending draft always asks
        // before the page closes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (viewModel.state.value?.draft == null) {
                    finish()
                    return
                }
                AlertDialog.Builder(this@TravelHubActivity)
                    .f(StringIds.request_discard_confirm)
                    .setNegativeButton(StringIds.request_dialog_cancel, null)
                    .setPositiveButton(StringIds.request_dialog_ok) { _, _ -> finish() }
                    .m()
            }
        })

        val page = TravelRequestsLayout(
            this,
            TravelRequestsLayout.Actions(
                { onBackPressedDispatcher.onBackPressed() },
                { openWithId(this, "join_requests") },
                { b, k, s -> viewModel.applyFilter(b, k, s) },
                { viewModel.refresh() },
                { viewModel.loadMore(true) },
                viewModel::retry,
                { row, decision ->
                    if (decision == "accepted") {
                        viewModel.decide(row.id, decision)
                    } else {
                        AlertDialog.Builder(this)
                            .f(
                                if (decision == "cancelled") {
                                    StringIds.request_cancel_confirm
                                } else {
                                    StringIds.request_reject_confirm
                                },
                            )
                            .setNegativeButton(StringIds.request_dialog_cancel, null)
                            .setPositiveButton(StringIds.request_dialog_ok) { _, _ -> viewModel.decide(row.id, decision) }
                            .m()
                    }
                },
                viewModel::canDecide,
                { RoadbookDetailActivity.start(this, it) },
                { openWithId(this, "team", it) },
            ),
        )
        imVBinding.root.removeAllViews()
        imVBinding.root.addView(
            page,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT),
        )
        DataVersion.changes().observe(this) {
            pendingRefresh = true
            if (viewModel.state.value?.loading != true) {
                pendingRefresh = false
                viewModel.refresh()
            }
        }
        viewModel.state.observe(this) { state ->
            page.render(state)
            if (!state.loading && !state.busy && pendingRefresh) {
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
        // The "team" page shows one roadbook's team. The "teams" page passes "" for the list.
        teams.setup(if (resolvePage() == "team") roadbookId() else "")
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (teams.state.value?.hasUnsavedChanges == true) {
                    AlertDialog.Builder(this@TravelHubActivity)
                        .f(StringIds.team_discard_confirm)
                        .setNegativeButton(StringIds.team_dialog_cancel, null)
                        .setPositiveButton(StringIds.team_dialog_ok) { _, _ -> finish() }
                        .m()
                    return
                }
                finish()
            }
        })

        val page = TravelTeamsLayout(
            this,
            { UserSession.currentUserId() },
            TravelTeamsLayout.Actions(
                { onBackPressedDispatcher.onBackPressed() },
                { teams.refresh() },
                { teams.loadMore(true) },
                { openWithId(this, "team", it) },
                { RoadbookDetailActivity.start(this, it) },
                {
                    // When the team has no chat id, this action does nothing. The button state
                    // below uses the same null check.
                    val chatId = teams.teamChatId()
                    if (chatId != null) {
                        AppRouter.getInstance().invoke(
                            "chat_show_chat_view",
                            ChatViewMenu(this, chatId, 2.toByte(), 0L, true),
                        )
                    }
                },
                {
                    // canReview and canLeave are checked again here, so acting on a stale button
                    // does nothing.
                    if (teams.canReview()) {
                        openWithId(this, "waitlist", roadbookId())
                    }
                },
                {
                    if (teams.canLeave()) {
                        AlertDialog.Builder(this)
                            .f(StringIds.team_leave_confirm)
                            .setNegativeButton(StringIds.team_dialog_cancel, null)
                            .setPositiveButton(StringIds.team_dialog_ok) { _, _ -> teams.leave() }
                            .m()
                    }
                },
                teams::leave,
                {
                    // Opening the list finishes this page, so back from the list does not return
                    // to it.
                    openWithId(this, "teams")
                    finish()
                },
                { teams.teamChatId() != null },
                teams::canReview,
                teams::canLeave,
            ),
        )
        imVBinding.root.removeAllViews()
        imVBinding.root.addView(
            page,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT),
        )
        DataVersion.changes().observe(this) {
            // Changes that arrive while editing are dropped, not deferred. pendingRefresh stays
            // unset, so a refresh cannot overwrite the edit in progress.
            if (teams.state.value?.editing == true) return@observe
            pendingRefresh = true
            if (teams.state.value?.loading != true) {
                pendingRefresh = false
                teams.refresh()
            }
        }
        teams.state.observe(this) { state ->
            page.render(state)
            // Unlike the other screens, a deferred refresh also waits for editing to end.
            if (!state.loading && !state.editing && !state.busy && pendingRefresh) {
                pendingRefresh = false
                page.post {
                    if (!isFinishing && !isDestroyed) {
                        teams.refresh()
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun open(context: Context, page: String) {
            openWithId(context, page)
        }

        /**
         * With the default id, roadbookId() on the new page is "".
         */
        fun openWithId(context: Context, page: String, id: String = "") {
            context.startActivity(
                Intent(context, TravelHubActivity::class.java)
                    .putExtra("page", page)
                    .putExtra("roadbook_id", id),
            )
        }

        /**
         * This always opens the "requests" page, which keeps the inbox kind for any box except
         * "outbox". history defaults to false.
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
