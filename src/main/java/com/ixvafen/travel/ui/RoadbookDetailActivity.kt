/*
 * Shows one roadbook, whose id comes from the "roadbook_id" intent extra, and routes the layout's
 * buttons to the ViewModel or to other screens. initView builds the layout, binds callbacks into
 * an Actions bundle and observes two sources: DataVersion ticks trigger reloads, and ViewModel
 * state is rendered with the current user's uid. A refreshPending flag keeps a tick that arrives
 * during a load from starting a second load; the reload runs once that load ends.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.travel.data.TravelModels.Roadbook
import ixdenex.DataVersion

/** 路书详情页，展示路书详情，并从详情发起加入申请等操作。 */
class RoadbookDetailActivity : TravelPageActivity() {
    override val coverStatusBar = true
    private lateinit var model: RoadbookViewModel
    /**
     * Set by a DataVersion tick and cleared once its reload is issued, either at once or after the
     * current load ends.
     */
    private var refreshPending = false

    companion object {
        /**
         * The id goes under "roadbook_id", the same key the id getter reads.
         */
        fun launch(context: Context, id: String) {
            context.startActivity(Intent(context, RoadbookDetailActivity::class.java).putExtra("roadbook_id", id))
        }
    }

    override fun initView() {
        val layout = RoadbookDetailLayout(this)
        // Clears the root so the detail layout fills it alone; -1 is MATCH_PARENT.
        imVBinding.root.removeAllViews()
        imVBinding.root.addView(layout, LinearLayout.LayoutParams(-1, -1))
        model = ViewModelProvider(this).get(RoadbookViewModel::class.java)
        // These lambdas are positional, so their order must match the parameter order of the
        // Actions constructor.
        val actions = RoadbookDetailLayout.Actions(
            { closeActivity() },
            { reloadRoadbook() },
            { openEditor(it) },
            { showCancelRecruitDialog(it) },
            { openRequests() },
            { openOutbox() },
            { book, kind -> dispatchBookAction(book, kind) },
            { openTeamHub(it) },
        )
        DataVersion.liveData.observe(this, Observer { version -> onRefreshTick(version as Long?) })
        model.state.observe(this, Observer { state -> onStateChanged(layout, actions, state as RoadbookViewModel.State) })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so edits made in screens opened from here show up on return.
        model.loadRoadbook(id)
    }

    /** 处理RoadbookDetailActivity 关闭页面。 */
    private fun closeActivity() = finish()

    /** 处理RoadbookDetailActivity 重新加载路书数据。 */
    private fun reloadRoadbook() = model.loadRoadbook(id)

    /** 处理RoadbookDetailActivity 收到数据变更时刷新；正在加载时延后到加载结束后再刷新。 */
    private fun onRefreshTick(@Suppress("UNUSED_PARAMETER") version: Long?) {
        refreshPending = true
        // A null state also counts as not loading, so the first tick loads at once.
        if (model.state.value?.loading != true) {
            refreshPending = false
            model.loadRoadbook(id)
        }
    }

    /** 处理RoadbookDetailActivity 渲染状态对应的UI内容，加载结束时执行延后的刷新。 */
    private fun onStateChanged(
        layout: RoadbookDetailLayout,
        actions: RoadbookDetailLayout.Actions,
        state: RoadbookViewModel.State,
    ) {
        // A tick that arrived mid-load is replayed here; posting it to the view queue starts the
        // reload after this render instead of inside the observer callback.
        if (!state.loading && refreshPending) {
            refreshPending = false
            layout.post { reloadIfAlive() }
        }
        // A null uid is rendered as an empty string.
        layout.render(state, KbxxConfig.getInstance().uid ?: "", actions)
    }

    /** 处理RoadbookDetailActivity 页面未销毁时重新加载。 */
    private fun reloadIfAlive() {
        // The posted reload can run after the page is closing, so it is skipped then.
        if (!isFinishing && !isDestroyed) model.loadRoadbook(id)
    }

    /** 处理RoadbookDetailActivity 符合条件时打开编辑页。 */
    private fun openEditor(it: Roadbook) {
        // The editor opens only when canCancelRoadbook allows it; otherwise the tap does nothing.
        if (model.canCancelRoadbook(it)) RoadbookEditorActivity.start(this, it.id, true)
    }

    /** 处理RoadbookDetailActivity 确认后取消路书。 */
    private fun showCancelRecruitDialog(book: Roadbook) {
        AlertDialog.Builder(this)
            .setMessage("取消后将停止招募，待处理申请也会失效。")
            .setNegativeButton("继续招募", null)
            .setPositiveButton("取消路书") { _, _ -> cancelRoadbook(book) }
            .show()
    }

    /** 处理RoadbookDetailActivity 从 Intent 读取路书 id。 */
    private val id: String
        get() = intent.getStringExtra("roadbook_id").orEmpty()

    private fun cancelRoadbook(roadbook: Roadbook) = model.cancelRoadbook(roadbook)

    /** 处理RoadbookDetailActivity 打开申请列表。 */
    private fun openRequests() = TravelHubActivity.open(this, "requests")

    /** 处理RoadbookDetailActivity 打开Outbox。 */
    private fun openOutbox() = TravelHubActivity.openRequests(this, "outbox")

    /** 处理RoadbookDetailActivity 把详情页的操作交给 ViewModel 处理。 */
    private fun dispatchBookAction(book: Roadbook, kind: String) = model.requestJoin(book, kind)

    /** 处理RoadbookDetailActivity 打开TeamHub。 */
    private fun openTeamHub(it: Roadbook) =
        TravelHubActivity.openWithId(
            this,
            "team",
            it.id,
        )
}
