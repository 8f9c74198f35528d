/*
 * Renders a community feed state as a vertical stack of views, rebuilding everything on each
 * render call. Each post becomes a compact card that passes its id to the open action. After the
 * cards comes at most one status block: a loading line, an error card with retry, or an empty card
 * inviting a post. A load-more button is added only when the feed is neither loading nor failed.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.widget.LinearLayout
import com.ixvafen.travel.ui.PostListViewModel.State as CommunityFeedState
import com.ixvafen.travel.R.string as StringIds

class CommunityFeedSection(
    context: Context,
    private val actions: Actions
) : LinearLayout(context) {
    private val viewBuilder = LayoutFactory(context)

    /**
     * Callbacks from the host; open receives the tapped post's id, the others take no arguments.
     */
    data class Actions(
        val open: (String) -> Unit,
        val publish: () -> Unit,
        val retry: () -> Unit,
        val more: () -> Unit
    )

    init {
        orientation = VERTICAL
    }

    fun render(state: CommunityFeedState) {
        // Clearing first lets each render replace the last, so repeated calls never duplicate
        // cards.
        removeAllViews()
        state.items.forEach { post ->
            addView(CommunityPostCard(
                context = context,
                post = post,
                compact = true,
                onClick = { actions.open.invoke(post.id) }
            ))
        }

        // Loading outranks error and error outranks empty, so a loading state with an error set
        // shows only the loading text.
        if (state.loading) {
            addView(viewBuilder.createText(context.getString(StringIds.feedLoading), 15f, muted = true))
        } else if (state.error != null) {
            val errorCard = viewBuilder.createCardLayout()
            // The tag lets this card be located with findViewWithTag.
            errorCard.tag = "community_feed_error"
            errorCard.addView(viewBuilder.createText(state.error, 14f, muted = true))
            viewBuilder.addSpacing(errorCard)
            errorCard.addView(viewBuilder.createButton(errorCard.context.getString(StringIds.feedRetry), action = actions.retry).apply {
                tag = "community_feed_retry"
            })
            addView(errorCard)
        } else if (state.confirmed && state.items.isEmpty()) {
            // Requiring confirmed means an empty list that is not confirmed shows no status block
            // at all.
            val emptyCard = viewBuilder.createCardLayout()
            emptyCard.tag = "community_feed_empty"
            emptyCard.addView(viewBuilder.createText(emptyCard.context.getString(StringIds.feedEmptyTitle), 18f, bold = true))
            viewBuilder.addSpacing(emptyCard)
            emptyCard.addView(viewBuilder.createText(emptyCard.context.getString(StringIds.feedEmptyHint), 14f, muted = true))
            viewBuilder.addSpacing(emptyCard)
            emptyCard.addView(viewBuilder.createButton(emptyCard.context.getString(StringIds.feedWrite), action = actions.publish).apply {
                tag = "community_feed_write"
            })
            addView(emptyCard)
        }

        // Shares the loading and error conditions above, so the button never sits beside the
        // loading text or the error card.
        if (state.more && !state.loading && state.error == null) {
            addView(viewBuilder.createButton(context.getString(StringIds.feedMore), action = actions.more).apply {
                tag = "community_feed_more"
            })
        }
    }
}
