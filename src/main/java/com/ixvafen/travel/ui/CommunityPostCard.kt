/*
 * Builds one feed card for a post in a vertical LinearLayout, all in the constructor. From top to
 * bottom it holds the title, an optional excerpt, the first attached image, and a row with the
 * author, the posting time, the like count and the comment count. The compact flag limits the
 * excerpt to three lines and the image to 160dp; otherwise the excerpt has no line limit and the
 * image is 240dp tall.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.text.TextUtils
import android.widget.LinearLayout
import com.ixvafen.base.ui.R
import com.ixvafen.travel.data.CommunityModels.Post
import com.ixvafen.travel.R.string as StringIds

/**
 * One post of the community feed: title, an excerpt of the text, the first image, the author with
 * the posting time, and the like and comment counts. A tap opens the post.
 */
internal class CommunityPostCard(
    context: Context,
    post: Post,
    compact: Boolean = true,
    onClick: () -> Unit,
) : LinearLayout(context) {
    init {
        val ui = LayoutFactory(context)
        orientation = VERTICAL
        // The tag is built from the post id, so each card carries a distinct tag that can be
        // looked up by post.
        tag = "community_post_${post.id}"
        background = ui.createRoundedBackground()
        setPadding(ui.dp(14), ui.dp(14), ui.dp(14), ui.dp(14))
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { bottomMargin = ui.dp(12) }
        isClickable = true
        setOnClickListener { onClick() }
        addView(ui.createTextView(post.title.ifBlank { context.getString(StringIds.untitledPost) }, 16f, bold = true).apply {
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        })
        if (post.content.isNotBlank()) addView(ui.createTextView(post.content, 14f, secondary = true).apply {
            maxLines = if (compact) 3 else Int.MAX_VALUE
            ellipsize = TextUtils.TruncateAt.END
        })
        // Only the first entry of image_ids is shown; a null or empty list adds neither the spacer
        // nor the image.
        post.image_ids?.firstOrNull()?.let { image ->
            ui.addSpacer(this, 8)
            addView(TravelMediaLoader.createMediaView(context, image), LayoutParams(LayoutParams.MATCH_PARENT, ui.dp(if (compact) 160 else 240)))
        }
        ui.addSpacer(this, 8)
        addView(ui.createRowLayout().apply {
            addView(ui.createTextView(post.owner_name.ifBlank { context.getString(StringIds.anonymousAuthor) }, 12f, secondary = true))
            // Zero width with weight 1 makes the time view fill the row's free space, which pushes
            // the like and comment counts to the end.
            addView(CommunityTimeView(context, post.created_at).apply { textSize = 12f; setPadding(ui.dp(8), 0, 0, 0) },
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            // A post the user liked uses the liked string and the danger colour, otherwise the
            // plain like string in the secondary colour; both format like_count.
            addView(ui.createTextView(context.getString(if (post.liked) StringIds.likedCount else StringIds.likeCount, post.like_count), 12f).apply {
                setTextColor(ui.resolveColor(if (post.liked) R.color.tx_danger else R.color.tx_text_secondary))
            })
            addView(ui.createTextView(context.getString(StringIds.commentCount, post.comment_count), 12f, secondary = true).apply {
                setPadding(ui.dp(10), 0, 0, 0)
            })
        })
    }
}
