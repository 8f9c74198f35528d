/*
 * Shows one community post and its comments on a layout built in code, with the post id read from
 * the launch intent. User actions from the layout go to the post view model or the report model.
 * The layout is rebound whenever either model's state changes. Deletes need a confirmation dialog
 * and are offered only for the user's own content, while reporting opens a sheet only under set
 * conditions.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.travel.R.string as StringIds

class CommunityDetailActivity : TravelPageActivity() {

    lateinit var model: PostDetailViewModel
    lateinit var reportModel: CommunityReportModel

    override fun initView() {
        model = ViewModelProvider(this)[PostDetailViewModel::class.java]
        reportModel = ViewModelProvider(this)[CommunityReportModel::class.java]
        // A missing extra becomes an empty id rather than null, and that id is still passed to
        // both models.
        val postId = intent.getStringExtra("post_id").orEmpty()
        reportModel.start(postId)
        val actions = CommunityDetailLayout.Actions(
            back = { finish() },
            refresh = { model.refreshPost() },
            more = { model.loadComments(false) },
            like = model::toggleLike,
            deletePost = { confirmDeletePost() },
            deleteComment = { id -> confirmDeleteComment(id) },
            retry = model::runPendingAction,
            comment = { model.draftComment = it },
            send = model::submitComment,
            report = { showReportSheet(postId) }
        )
        val layout = CommunityDetailLayout(
            context = this,
            currentUid = { KbxxConfig.getInstance().uid.orEmpty() },
            actions = actions
        )
        // The root's existing views are cleared so the layout is the only child, sized to match
        // the parent on both axes (-1, -1).
        imVBinding.root.removeAllViews()
        imVBinding.root.addView(layout, LinearLayout.LayoutParams(-1, -1))
        // Both observers make the same bind call, so a change in either model redraws with the
        // latest post state, draft, pending-comment flag and reported flag. Binding is skipped
        // until post state exists.
        model.state.observe(this) {
            layout.bindState(model.state.value ?: return@observe, model.draftComment, model.pendingComment != null, reportModel.isReportedPost(postId))
        }
        reportModel.state.observe(this) {
            layout.bindState(model.state.value ?: return@observe, model.draftComment, model.pendingComment != null, reportModel.isReportedPost(postId))
        }
        model.loadPost(postId)
    }

    /**
     * Both account checks run on every resume, including the first one after initView.
     */
    override fun onResume() {
        super.onResume()
        model.verifyAccount()
        reportModel.checkAccount()
    }

    private fun confirmDeletePost() {
        // A tap on a post that is not the user's own does nothing, with no dialog shown.
        if (model.isOwnPost()) {
            showConfirmDialog(StringIds.deletePostConfirm, model::deletePost)
        }
    }

    private fun confirmDeleteComment(commentId: String) {
        if (model.isOwnComment(commentId)) {
            showConfirmDialog(StringIds.deleteCommentConfirm) {
                model.deleteComment(commentId)
            }
        }
    }

    private fun showReportSheet(postId: String) {
        val state = model.state.value
        // A post already reported reopens the sheet with the intent id, whatever the load state.
        if (reportModel.isReportedPost(postId)) {
            CommunityReportSheet.show(supportFragmentManager, postId)
            return
        }
        // Reporting is only offered once the post is loaded and nothing else is in progress
        if (state?.confirmed != true || state.busy || state.removed || state.accountChanged || state.pendingAction != null || model.pendingComment != null) {
            return
        }
        // When the loaded state has no post, no sheet opens.
        val target = state.post?.id ?: return
        CommunityReportSheet.show(supportFragmentManager, target)
    }

    /**
     * Cancel only dismisses the dialog, and the action runs only on confirm.
     */
    fun showConfirmDialog(message: Int, action: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setNegativeButton(StringIds.cancel, null)
            .setPositiveButton(StringIds.confirm) { _, _ -> action() }
            .show()
    }

    companion object {
        /**
         * The id goes under the same "post_id" key that initView reads.
         */
        fun start(context: Context, id: String) {
            context.startActivity(
                Intent(context, CommunityDetailActivity::class.java)
                    .putExtra("post_id", id)
            )
        }
    }
}
