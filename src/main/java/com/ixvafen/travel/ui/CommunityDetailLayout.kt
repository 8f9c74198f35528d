/*
 * Builds the Android view for a community post detail screen: a header row, a scrolling body with
 * the post, its comments and status rows, and a comment composer pinned at the bottom. The layout
 * keeps no post data of its own. A caller passes each new PostDetailViewModel state to bindState,
 * which clears and rebuilds the header and body, then updates the composer views in place. User
 * gestures leave only through the Actions callbacks, and the input's text is reported on every
 * edit. The composer views are created once and reused, so the draft passed to bindState is
 * written into the input only when it differs, and the scroll position is put back after each
 * rebuild.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.annotation.StringRes

import com.google.android.material.button.MaterialButton
import com.ixvafen.base.ui.R
import com.ixvafen.base.ui.components.AvatarView
import com.ixvafen.imapi.entity.KbxxChannel

import com.ixvafen.imapi.entity.KbxxChannelType
import com.ixvafen.travel.ui.PostDetailViewModel.State as PostDetailState

import com.ixvafen.travel.R.color as ColorIds
import com.ixvafen.travel.R.drawable as DrawableIds
import com.ixvafen.travel.R.string as StringIds
import com.ixvafen.travel.R.id as ViewIds

/**
 * currentUid is called again on every bind, once per delete-button check, so a change of signed-in
 * user takes effect at the next bindState call without rebuilding this layout.
 */
internal class CommunityDetailLayout(
  context: Context,
  private val currentUid: () -> String?,
  private val actions: Actions,
) : LinearLayout(context) {

  /**
   * One callback per control. comment receives the input's whole current text, not the changed
   * part. deleteComment receives the id of the comment whose button was tapped. send takes no
   * argument, so the text to send must come from what comment has already reported.
   */
  data class Actions(
    val back: () -> Unit,
    val refresh: () -> Unit,
    val more: () -> Unit,
    val like: () -> Unit,
    val deletePost: () -> Unit,
    val deleteComment: (String) -> Unit,
    val retry: () -> Unit,
    val comment: (String) -> Unit,
    val send: () -> Unit,
    val report: () -> Unit
  )

  /**
   * Every view, dp conversion and colour lookup below goes through this one factory.
   */
  private val viewFactory = LayoutFactory(context)
  /**
   * Emptied and refilled on each bindState call.
   */
  private val headerContainer = viewFactory.createColumn()
  /**
   * Lives inside scrollView; like headerContainer, it is fully rebuilt on each bind.
   */
  private val contentContainer = viewFactory.createColumn(16)
  private val scrollView = viewFactory.wrapInScrollView(contentContainer).apply {
    tag = "community_detail_scroll"
    isVerticalScrollBarEnabled = false
  }
  private val composerContainer = viewFactory.createColumn(16).apply {
    tag = "community_composer"
    setBackgroundColor(viewFactory.resolveColor(R.color.tx_surface))
  }
  /**
   * Shown only while sendInFlight is true, as set in bindState.
   */
  private val statusText = viewFactory.createText(
    loadString(StringIds.sendingStatus),
    textSize = 12f,
    muted = true
  )
  private val commentInput = EditText(context).apply {
    id = ViewIds.commentInput
    tag = "community_comment_input"
    // With state saving off, the system does not restore the typed text, so the draft given to
    // bindState is the only source of the input's content.
    isSaveEnabled = false
    hint = loadString(StringIds.commentHint)
    textSize = 16f
    minLines = 1
    maxLines = 3
    gravity = Gravity.TOP
    typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    // The multi-line flag lets Enter insert a newline. maxLines caps the visible height at three
    // lines, after which the field scrolls.
    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
    minimumHeight = viewFactory.dp(48)
    background = viewFactory.createRoundedBackground(ColorIds.mutedSurface, 14).apply {
      setStroke(viewFactory.dp(1), viewFactory.resolveColor(R.color.tx_outline))
    }
    setPadding(
      viewFactory.dp(16),
      viewFactory.dp(12),
      viewFactory.dp(16),
      viewFactory.dp(12)
    )
    setTextColor(viewFactory.resolveColor(R.color.tx_text_primary))
    setHintTextColor(viewFactory.resolveColor(R.color.tx_text_hint))
    addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      // Fires for every edit, including deletions, and reports the full text rather than just the
      // changed range.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (suppressTextChanges) return
        actions.comment(s.toString())
      }

      override fun afterTextChanged(s: Editable?) {
      }
    })
  }
  /**
   * The button reads nothing from the input; actions.send relies on the caller holding the draft
   * last reported through comment.
   */
  private val sendButton = viewFactory.createButton(
    loadString(StringIds.send),
    primary = true,
    action = actions.send
  ).apply {
    tag = "community_send"
    textSize = 13.5f
    cornerRadius = viewFactory.dp(14)
    minWidth = viewFactory.dp(59)
    typeface = Typeface.create("sans-serif", Typeface.BOLD)
    letterSpacing = 0.03f
    insetTop = viewFactory.dp(4)
    insetBottom = viewFactory.dp(4)
  }

  // Set while the draft is written into the input, so it is not reported back as user input.
  private var suppressTextChanges = false

  /**
   * Children are added top to bottom: header, scroll body, then composer. This order puts the
   * composer at the bottom.
   */
  init {
    orientation = VERTICAL
    setBackgroundColor(viewFactory.resolveColor(R.color.tx_background))

    headerContainer.setPadding(viewFactory.dp(16), 0, viewFactory.dp(16), 0)
    addView(headerContainer)

    // Zero height with weight 1 makes the scroll body take whatever height is left between the
    // header and the composer.
    addView(
      scrollView,
      LayoutParams(
        LayoutParams.MATCH_PARENT,
        0,
        1f
      )
    )

    composerContainer.setPadding(
      viewFactory.dp(16),
      viewFactory.dp(12),
      viewFactory.dp(16),
      viewFactory.dp(12)
    )
    composerContainer.addView(statusText)
    // Surface background with a one-pixel outline line along the top edge.
    composerContainer.background = LayerDrawable(
      arrayOf<Drawable>(
        viewFactory.createRoundedBackground(R.color.tx_surface, 0),
        GradientDrawable().apply {
          setColor(viewFactory.resolveColor(R.color.tx_outline))
        }
      )
    ).apply {
      // Layer 1 is the outline colour. Limiting it to 1dp and pinning it to the top keeps it from
      // covering the surface layer below.
      setLayerHeight(1, viewFactory.dp(1))
      setLayerGravity(1, Gravity.TOP)
    }
    val inputRow = viewFactory.createRowLayout().apply {
      // Baseline alignment is off so the send button is not moved vertically to line up with the
      // input's text baseline.
      isBaselineAligned = false
      addView(
        commentInput,
        LayoutParams(
          0,
          LayoutParams.WRAP_CONTENT,
          1f
        )
      )
      addView(
        sendButton,
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
          marginStart = viewFactory.dp(8)
        }
      )
    }
    composerContainer.addView(
      inputRow,
      LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    )
    addView(
      composerContainer,
      LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    )
  }

  /**
   * Rebuilds the header and body from state and applies draft and sendInFlight to the composer.
   * When retainCachedPost is true, the report button is kept even if state.post is null.
   */
  fun bindState(
    state: PostDetailState,
    draft: String,
    sendInFlight: Boolean,
    retainCachedPost: Boolean
  ) {
    // Read before the body is cleared, because emptying contentContainer shrinks the scroll
    // content and would lose the offset.
    val previousScrollY = scrollView.scrollY
    val post = state.post
    // All six conditions must hold. For example, a confirmed post that is still busy gives false,
    // which disables like, delete, the input and send.
    val interactive = state.confirmed &&
      post != null &&
      !state.removed &&
      !state.accountChanged &&
      !state.busy &&
      state.pendingAction == null
    // Also false while a send is in flight. The send button below uses interactive instead, so it
    // stays enabled and only its label changes to the sending text.
    val interactionEnabled = interactive && !sendInFlight

    headerContainer.removeAllViews()
    val headerTitle = post?.title.orEmpty().ifBlank { loadString(StringIds.untitledPost) }
    // Blank parts are dropped before joining. Destination "A" with a blank owner gives "A"; both
    // present give "A · B"; both blank give an empty subtitle and no subtitle row.
    val headerSubtitle = listOf(post?.destination.orEmpty(), post?.owner_name.orEmpty())
      .filter { it.isNotBlank() }
      .joinToString(" · ")
    val headerRow = FrameLayout(context).apply {
      // 73dp leaves room for the subtitle line; without it the row only needs the 48dp of the
      // buttons.
      minimumHeight = viewFactory.dp(if (headerSubtitle.isBlank()) 48 else 73)
      val titleColumn = viewFactory.createColumn()
      titleColumn.addView(
        viewFactory.createText(headerTitle, 17f, bold = true).apply {
          tag = "community_detail_title"
          gravity = Gravity.CENTER
          includeFontPadding = false
          maxLines = 2
          ellipsize = android.text.TextUtils.TruncateAt.END
          contentDescription = headerTitle
          maxWidth = viewFactory.dp(160)
          letterSpacing = 0.01f
          // Negative extra spacing of 3.5sp, converted to pixels with scaledDensity, pulls the two
          // possible title lines closer together.
          setLineSpacing(
            -3.5f * resources.displayMetrics.scaledDensity,
            1f
          )
        }
      )
      if (headerSubtitle.isNotBlank()) {
        viewFactory.addSpacer(titleColumn, 4)
        titleColumn.addView(
          viewFactory.createText(headerSubtitle, 12f, muted = true).apply {
            gravity = Gravity.CENTER
            includeFontPadding = false
          }
        )
      }
      titleColumn.setPadding(0, viewFactory.dp(2), 0, viewFactory.dp(6))
      // The 160dp centred column with 48dp margins on each side keeps the title clear of the 48dp
      // back and report buttons placed at the corners.
      addView(
        titleColumn,
        FrameLayout.LayoutParams(
          viewFactory.dp(160),
          FrameLayout.LayoutParams.WRAP_CONTENT,
          Gravity.CENTER
        ).apply {
          marginStart = viewFactory.dp(48)
          marginEnd = viewFactory.dp(48)
        }
      )
      addView(
        ImageButton(context).apply {
          tag = "community_back"
          contentDescription = loadString(StringIds.back)
          setImageResource(R.drawable.np_ic_back)
          setColorFilter(viewFactory.resolveColor(R.color.tx_text_primary))
          setPadding(
            viewFactory.dp(12),
            viewFactory.dp(12),
            viewFactory.dp(12),
            viewFactory.dp(12)
          )
          background = viewFactory.createRoundedBackground(
            R.color.tx_background,
            24
          )
          setOnClickListener { actions.back() }
        },
        FrameLayout.LayoutParams(
          viewFactory.dp(48),
          viewFactory.dp(48),
          Gravity.TOP or Gravity.START
        )
      )
      // Shown when a post is loaded, or when the caller keeps a cached post while state.post is
      // null.
      if (post != null || retainCachedPost) {
        addView(
          ImageButton(context).apply {
            tag = "community_report"
            contentDescription = loadString(StringIds.report)
            setImageResource(DrawableIds.reportIcon)
            setColorFilter(viewFactory.resolveColor(R.color.tx_text_secondary))
            setPadding(
              viewFactory.dp(18),
              viewFactory.dp(18),
              viewFactory.dp(18),
              viewFactory.dp(18)
            )
            background = viewFactory.createRoundedBackground(
              R.color.tx_background,
              24
            )
            // Example: post is null, retainCachedPost is true and accountChanged is false. Then
            // interactive is false, but the button is still enabled so the cached post can be
            // reported.
            isEnabled = interactionEnabled || (retainCachedPost && !state.accountChanged)
            alpha = if (isEnabled) 1f else 0.5f
            setOnClickListener { actions.report() }
          },
          FrameLayout.LayoutParams(
            viewFactory.dp(48),
            viewFactory.dp(48),
            Gravity.TOP or Gravity.END
          ).apply {
            topMargin = viewFactory.dp(4)
          }
        )
      }
    }
    headerContainer.addView(headerRow)

    // Body sections are added in a fixed order: loading, error, removed notice, pending-action
    // notice with retry, the post and its comments, then refresh. More than one can show at once.
    contentContainer.removeAllViews()
    if (state.busy) {
      contentContainer.addView(
        viewFactory.createText(
          loadString(StringIds.loading),
          14f,
          muted = true
        )
      )
    }
    state.error?.let { error ->
      contentContainer.addView(
        viewFactory.createText(
          error,
          14f,
          muted = true
        ).apply {
          tag = "community_error"
          // A polite live region lets accessibility services announce the error text when it
          // appears.
          accessibilityLiveRegion = android.view.View.ACCESSIBILITY_LIVE_REGION_POLITE
        }
      )
      viewFactory.addSpacer(contentContainer)
    }
    if (state.removed) {
      contentContainer.addView(
        viewFactory.createText(
          loadString(StringIds.postRemoved),
          18f,
          bold = true
        )
      )
    }
    if (state.pendingAction != null) {
      contentContainer.addView(
        viewFactory.createText(
          loadString(StringIds.actionPending),
          14f,
          muted = true
        )
      )
      // Retry stays disabled while busy, after an account change, or when state.readRequired is
      // set.
      contentContainer.addView(
        createActionButton(
          textRes = StringIds.retry,
          tagValue = "community_retry",
          enabled = !state.busy && !state.accountChanged && !state.readRequired,
          action = actions.retry
        )
      )
      viewFactory.addSpacer(contentContainer)
    }
    if (post != null) {
      // One media view per image id, each tagged with its position, for example
      // "community_image_0".
      post.image_ids.orEmpty().forEachIndexed { index, imageId ->
        contentContainer.addView(
          TravelMediaLoader.createMediaView(context, imageId, true).apply {
            tag = "community_image_$index"
            background = viewFactory.createRoundedBackground(
              R.color.tx_surface_selected,
              16
            )
            clipToOutline = true
            contentDescription = loadString(StringIds.postImage)
          },
          LayoutParams(
            LayoutParams.MATCH_PARENT,
            viewFactory.dp(180)
          )
        )
        viewFactory.addSpacer(contentContainer, 16)
      }
      val article = viewFactory.createCardLayout().apply {
        tag = "community_article"
        setPadding(
          viewFactory.dp(16),
          viewFactory.dp(16),
          viewFactory.dp(16),
          viewFactory.dp(16)
        )
        background = viewFactory.createRoundedBackground(
          radius = 16
        ).apply {
          setStroke(viewFactory.dp(1), viewFactory.resolveColor(R.color.tx_outline))
        }
      }
      val ownerName = post.owner_name.orEmpty().ifBlank {
        loadString(StringIds.anonymousAuthor)
      }
      val authorRow = viewFactory.createRowLayout().apply {
        tag = "community_detail_author"
        isBaselineAligned = false
        background = viewFactory.createRoundedBackground(ColorIds.mutedSurface, 12)
        setPadding(
          viewFactory.dp(12),
          viewFactory.dp(12),
          viewFactory.dp(12),
          viewFactory.dp(12)
        )
      }
      val authorAvatar = AvatarView(context).apply {
        setTravelAppearance(true)
        setSize(40f, 20f)
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // With no owner uid there is no channel to build, so a placeholder based on the display
        // name is shown.
        if (post.owner_uid.isNullOrBlank()) {
          showTravelPlaceholder(ownerName, 1)
        } else {
          showAvatar(
            KbxxChannel().apply {
              channelID = post.owner_uid
              channelType = KbxxChannelType.PERSONAL
              channelName = ownerName
            }
          )
        }
      }
      authorRow.addView(
        authorAvatar,
        LayoutParams(
          viewFactory.dp(40),
          viewFactory.dp(40)
        )
      )
      val authorInfo = viewFactory.createColumn().apply {
        addView(viewFactory.createText(ownerName, 14f))
        addView(CommunityTimeView(context, post.created_at).apply { textSize = 11f })
      }
      authorRow.addView(
        authorInfo,
        LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
          marginStart = viewFactory.dp(12)
        }
      )
      article.addView(
        authorRow,
        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
      )
      viewFactory.addSpacer(article, 18)
      if (!post.content.isNullOrBlank()) {
        article.addView(
          viewFactory.createText(
            post.content,
            14.34f,
            muted = true
          ).apply {
            tag = "community_detail_content"
            setPadding(0, 0, viewFactory.dp(8), 0)
            setLineSpacing(0f, 1f)
            // This replaces the plain text given to createText with the result of
            // TextSpanFactory.createSpannable on the same content.
            setText(TextSpanFactory.createSpannable(post.content, resources.displayMetrics.scaledDensity))
          }
        )
      }
      val tags = post.tags.orEmpty()
      if (tags.isNotEmpty()) {
        viewFactory.addSpacer(article)
        article.addView(
          viewFactory.createText(tags.joinToString("  ") { "#$it" }, 13f, muted = true)
        )
      }

      viewFactory.addSpacer(article)

      // Picks the liked or unliked format string and fills it with like_count.
      article.addView(
        viewFactory.createButton(
          label = article.context.getString(
            if (post.liked) StringIds.likedCount else StringIds.likeCount,
            post.like_count
          ),
          action = actions.like
        ).apply {
          tag = "community_like"
          isEnabled = interactionEnabled
          alpha = if (interactionEnabled) 1f else 0.5f
        }
      )

      // The blank check stops an empty owner uid from matching an empty current uid. A null
      // current uid never matches a non-null owner uid.
      if (post.owner_uid.isNotBlank() && post.owner_uid == currentUid()) {
        article.addView(
          createActionButton(
            textRes = StringIds.deletePost,
            tagValue = "community_delete_post",
            enabled = interactionEnabled,
            action = actions.deletePost
          )
        )
      }
      contentContainer.addView(article)

      contentContainer.addView(
        viewFactory.createText(
          context.getString(StringIds.commentCount, post.comment_count),
          16f,
          bold = true
        )
      )
      viewFactory.addSpacer(contentContainer)
      // One card per comment in the order the state lists them. All comment cards are rebuilt on
      // every bind.
      state.comments.forEach { comment ->
        val commentCard = viewFactory.createCardLayout()
        val commentAuthor = comment.owner_name.orEmpty().ifBlank {
          loadString(StringIds.anonymousAuthor)
        }
        val commentAge = TravelMediaLoader.formatTimestamp(comment.created_at)
        commentCard.addView(
          viewFactory.createText(
            "$commentAuthor · $commentAge",
            13f,
            muted = true
          )
        )
        viewFactory.addSpacer(commentCard, 8)
        commentCard.addView(viewFactory.createText(comment.content, 16f))
        if (comment.owner_uid.isNotBlank() && comment.owner_uid == currentUid()) {
          commentCard.addView(
            createActionButton(
              textRes = StringIds.deleteComment,
              tagValue = "community_delete_${comment.id}",
              enabled = interactionEnabled,
              action = { actions.deleteComment(comment.id) }
            )
          )
        }
        contentContainer.addView(commentCard)
      }
      // The empty message is held back while loading or when an error is showing, so it does not
      // contradict those rows.
      if (!state.busy && state.error == null && state.comments.isEmpty()) {
        contentContainer.addView(
          viewFactory.createText(
            loadString(StringIds.noComments),
            14f,
            muted = true
          )
        )
      }
      // Shown only when the state reports more comments; disabled while a load is running.
      if (state.more) {
        contentContainer.addView(
          createActionButton(
            textRes = StringIds.loadMore,
            tagValue = "community_more",
            enabled = !state.busy,
            action = actions.more
          )
        )
      }
    }
    // Refresh is left out once the post is removed or the account has changed, the same cases that
    // hide the composer below.
    if (!state.removed && !state.accountChanged) {
      viewFactory.addSpacer(contentContainer)
      contentContainer.addView(
        createActionButton(
          textRes = StringIds.refresh,
          tagValue = "community_refresh",
          enabled = !state.busy,
          action = actions.refresh
        )
      )
    }

    composerContainer.visibility = if (state.removed || state.accountChanged) View.GONE else View.VISIBLE
    statusText.visibility = if (sendInFlight) View.VISIBLE else View.GONE
    commentInput.isEnabled = interactionEnabled
    // Uses interactive rather than interactionEnabled so that sending does not disable the button
    // (see the note on interactionEnabled).
    sendButton.isEnabled = interactive
    sendButton.alpha = if (interactive) 1f else 0.5f
    sendButton.text = loadString(
      if (sendInFlight) StringIds.sending else StringIds.send
    )
    // The guard stays on for the whole write, so setText and setSelection do not send the draft
    // back through actions.comment.
    suppressTextChanges = true
    // Writing only when the text differs leaves the cursor where it is while the user types and
    // the caller returns the same draft.
    if (commentInput.text.toString() != draft) {
      commentInput.setText(draft)
      // Puts the cursor at the end of the newly written draft.
      commentInput.setSelection(commentInput.length())
    }
    suppressTextChanges = false

    // Posted so the scroll runs after the rebuilt content has been laid out. Run at once, the
    // offset would be clamped against the empty body.
    scrollView.post {
      scrollView.scrollTo(0, previousScrollY)
    }
  }

  /**
   * Shared builder for the text buttons in the body. Disabled buttons are drawn at half opacity,
   * the same as the like, report and send buttons.
   */
  private fun createActionButton(
    @StringRes textRes: Int,
    tagValue: String,
    enabled: Boolean,
    action: () -> Unit
  ): MaterialButton {
    return viewFactory.createButton(
      label = loadString(textRes),
      action = action
    ).apply {
      tag = tagValue
      isEnabled = enabled
      alpha = if (enabled) 1f else 0.5f
    }
  }

  private fun loadString(@StringRes resId: Int): String {
    return context.getString(resId)
  }
}
