/*
 * Shows an editor for a community post draft, with a title bar, four text fields with optional
 * character counters, a photo grid whose cells have remove buttons, a select button and a publish
 * button pinned at the bottom. The host pushes a DraftState through bindState, which copies text,
 * enabled flags, labels and the photo grid into the views. Edits and clicks go back out only
 * through the constructor callbacks and never change state here. The updating flag mutes change
 * callbacks while bindState writes text, and lastUris skips grid rebuilds when the photo list is
 * unchanged.
 */
package com.ixvafen.travel.ui

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.ixvafen.travel.R

/**
 * loadImage defaults to Glide loading the string parsed as a Uri into the given ImageView, and
 * callers may pass another loader.
 */
internal class CommunityEditorLayout(
    context: Context,
    back: () -> Unit,
    change: (String, String) -> Unit,
    choose: () -> Unit,
    remove: (String) -> Unit,
    publish: () -> Unit,
    loadImage: (ImageView, String) -> Unit = { target, uri ->
        Glide.with(target).load(Uri.parse(uri)).into(target)
    },
) : LinearLayout(context) {
    private val viewFactory = LayoutFactory(context)
    private val onFieldChange = change
    private val onChoose = choose
    private val onRemove = remove
    private val onPublish = publish
    private val imageLoader = loadImage
    // Keyed by the field names passed to addCountedField, in layout order; bindState walks it to
    // push text and the enabled flag into each input.
    private val fieldViews = linkedMapOf<String, EditText>()
    private val contentLayout = viewFactory.createPaddedColumn(16)
    private val scrollView = ScrollView(context).apply {
        tag = "community_editor_scroll"
        isFillViewport = true
        addView(contentLayout)
    }
    private val statusView = viewFactory.createTextView("", 14f, secondary = true).apply {
        tag = "community_editor_status"
        // The polite live region lets accessibility services announce new status messages without
        // interrupting current speech.
        accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
    }
    private val hintView = viewFactory.createTextView(context.getString(R.string.community_editor_pending_hint), 14f, secondary = true)
    private val photoGrid = viewFactory.createColumn()
    private val photoCountView = viewFactory.createTextView("", 14f, primary = true).apply {
        tag = "community_editor_photo_count"
    }
    private val selectButton = viewFactory.createSecondaryButton(context.getString(R.string.community_editor_select)) {
        onSelectClick()
    }.apply {
        tag = "community_editor_select"
    }
    private val publishButton = viewFactory.createButton(context.getString(R.string.community_editor_publish), true) {
        onPublishClick()
    }.apply {
        tag = "community_editor_publish"
    }
    // The last state given to bindState; the text watchers and click guards read it.
    private var state = DraftState()
    // True only while bindState writes field text, so those writes are not reported back as user
    // edits.
    private var updating = false
    // Starts null so the first bindState, even with an empty list, differs from it and builds the
    // grid.
    private var lastUris: List<String>? = null

    // A field missing from fields shows as empty. locked disables text input, selecting and
    // removing; busy disables publish and shows the uploading label; pending shows the hint only
    // when not busy.
    data class DraftState(
        val fields: Map<String, String> = emptyMap(),
        val uris: List<String> = emptyList(),
        val locked: Boolean = false,
        val busy: Boolean = false,
        val canPublish: Boolean = false,
        val pending: Boolean = false,
        val message: String? = null,
    )

    init {
        orientation = VERTICAL
        setBackgroundColor(viewFactory.resolveColor(com.ixvafen.travel.R.color.text_first))
        val titleBar = FrameLayout(context).apply { minimumHeight = viewFactory.dp(56) }
        titleBar.addView(
            viewFactory.createTextView(context.getString(R.string.community_editor_publish), 16f, primary = true).apply {
                gravity = Gravity.CENTER
            },
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
                // The 60dp side margins keep the centred title clear of the 48dp back button and
                // its 8dp start margin.
                marginStart = viewFactory.dp(60)
                marginEnd = viewFactory.dp(60)
                topMargin = viewFactory.dp(8)
                bottomMargin = viewFactory.dp(8)
            },
        )
        val backButton = ImageButton(context).apply {
            tag = "community_editor_back"
            setImageResource(R.drawable.ic_back)
            setColorFilter(viewFactory.resolveColor(com.ixvafen.travel.R.color.text_fifteenth))
            background = viewFactory.createRoundedBackground(com.ixvafen.travel.R.color.text_first, 24)
            contentDescription = context.getString(R.string.create_trip_back)
            setPadding(viewFactory.dp(12), viewFactory.dp(12), viewFactory.dp(12), viewFactory.dp(12))
            setOnClickListener { back() }
        }
        titleBar.addView(backButton, FrameLayout.LayoutParams(viewFactory.dp(48), viewFactory.dp(48), Gravity.START or Gravity.CENTER_VERTICAL).apply {
            marginStart = viewFactory.dp(8)
        })
        addView(titleBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        contentLayout.addView(viewFactory.createTextView(context.getString(R.string.community_editor_intro), 14f, secondary = true))
        viewFactory.addDivider(contentLayout)
        contentLayout.addView(statusView)
        contentLayout.addView(hintView)
        /**
         * Limits are counted in code points: 120 for title, 80 for destination and 2000 for the
         * body; tags gets no limit and no counter.
         */
        addCountedField("title", R.string.community_editor_title, R.string.community_editor_title_hint, 120)
        addCountedField("destination", R.string.community_editor_destination, R.string.community_editor_destination_hint, 80)
        addCountedField("text", R.string.community_editor_body, R.string.community_editor_body_hint, 2_000, minLines = 5)
        addCountedField("tags", R.string.community_editor_tags, R.string.community_editor_tags_hint, null)
        contentLayout.addView(viewFactory.createTextView(context.getString(R.string.community_editor_image_hint), 12f, secondary = true))
        viewFactory.addSpacer(contentLayout, 16)
        contentLayout.addView(photoCountView)
        viewFactory.addSpacer(contentLayout, 8)
        contentLayout.addView(photoGrid)
        contentLayout.addView(selectButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        viewFactory.addSpacer(contentLayout, 8)
        contentLayout.addView(viewFactory.createTextView(context.getString(R.string.community_editor_no_publish_hint), 12f, secondary = true))
        /**
         * Zero height with weight 1 lets the scroll view fill the space between the title bar and
         * the publish button, so publish stays pinned.
         */
        addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(publishButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(viewFactory.dp(16), viewFactory.dp(8), viewFactory.dp(16), viewFactory.dp(12))
        })
        /**
         * Binding an empty draft at once sets the counters, labels, button states and the empty
         * grid before the host binds real data.
         */
        bindState(DraftState())
    }

    // Adds a label, the input, a counter when limit is non-null, and spacing; the input is
    // registered in fieldViews so bindState can reach it.
    private fun addCountedField(name: String, label: Int, hint: Int, limit: Int?, minLines: Int = 1) {
        val countView = viewFactory.createTextView("", 12f, secondary = true).apply {
            tag = "community_editor_count_$name"
            gravity = Gravity.END
        }
        contentLayout.addView(viewFactory.createTextView(context.getString(label), 14f, primary = true))
        viewFactory.addSpacer(contentLayout, 6)
        val input = EditText(context).apply {
            tag = "community_$name"
            if (name == "text") id = R.id.community_editor_text
            // With saving off the input does not restore its own text after recreation; its text
            // comes only from bindState.
            isSaveEnabled = false
            setHint(context.getString(hint))
            textSize = 16f
            minimumHeight = viewFactory.dp(48)
            this.minLines = minLines
            gravity = Gravity.TOP or Gravity.START
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            setTextColor(viewFactory.resolveColor(com.ixvafen.travel.R.color.text_fifteenth))
            setHintTextColor(viewFactory.resolveColor(com.ixvafen.travel.R.color.text_fourteenth))
            background = viewFactory.createFieldBackground(radius = 16)
            setPadding(viewFactory.dp(14), viewFactory.dp(12), viewFactory.dp(14), viewFactory.dp(12))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val value = s?.toString().orEmpty()
                    if (limit != null) {
                        // Counted in code points so that surrogate pairs count as one character.
                        val length = value.codePointCount(0, value.length)
                        // Going over the limit only switches the counter string, for example 121
                        // of 120 uses the invalid form with 121 and 120; typing is not blocked.
                        countView.text = context.getString(
                            if (length > limit) R.string.community_editor_count_invalid else R.string.community_editor_count,
                            length,
                            limit,
                        )
                    }
                    // The counter still updates during bindState writes, but the callback fires
                    // only for user edits made while the draft is unlocked.
                    if (!updating && !state.locked) {
                        onFieldChange(name, value)
                    }
                }
                override fun afterTextChanged(s: Editable?) = Unit
            })
        }
        fieldViews[name] = input
        contentLayout.addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        if (limit != null) {
            countView.text = context.getString(R.string.community_editor_count, 0, limit)
            contentLayout.addView(countView)
        }
        viewFactory.addSpacer(contentLayout, 12)
    }

    fun bindState(value: DraftState) {
        val errorMessage = value.message
        // Computed before state is replaced so it compares with the previous message: a non-blank
        // message that is new and not busy triggers one scroll, and binding the same message again
        // does not.
        val announceError = !value.busy &&
            !errorMessage.isNullOrBlank() &&
            errorMessage != state.message
        state = value
        updating = true
        try {
            fieldViews.forEach { (name, input) ->
                val text = value.fields[name].orEmpty()
                // Writing only when the text differs keeps the cursor in place when the host
                // echoes back what the user just typed; after a real write the cursor moves to the
                // end.
                if (input.text.toString() != text) {
                    input.setText(text)
                    input.setSelection(text.length)
                }
                input.isEnabled = !value.locked
            }
        } finally {
            // Reset in finally so an exception from setText cannot leave change callbacks muted
            // for good.
            updating = false
        }
        statusView.text = value.message
        statusView.visibility = if (value.message.isNullOrBlank()) View.GONE else View.VISIBLE
        hintView.visibility = if (value.pending && !value.busy) View.VISIBLE else View.GONE
        photoCountView.text = context.getString(R.string.community_editor_selected, value.uris.size)
        // At most nine photos; onSelectClick checks the same limit again.
        selectButton.isEnabled = !value.locked && value.uris.size < 9
        publishButton.isEnabled = value.canPublish && !value.busy
        // The label picks uploading over pending, and pending over publish.
        publishButton.setText(
            if (value.busy) R.string.community_editor_uploading else {
                if (value.pending) R.string.community_editor_pending else R.string.community_editor_publish
            },
        )
        // Lists compare by content, so a new list with the same URIs in the same order does not
        // rebuild the grid; a snapshot is kept for the next comparison.
        if (lastUris != value.uris) {
            lastUris = value.uris.toList()
            rebuildPhotoGrid()
        }
        // Remove buttons are recreated on each rebuild, so their enabled flag is reapplied on
        // every bind by walking the grid.
        applyEnabledState(value, photoGrid)
        // Posted so the scroll runs after layout, when statusView has its measured width and
        // height.
        if (announceError) statusView.post { scrollStatusIntoView(value) }
    }

    // Builds rows of two columns at font scale 1.5 or more, otherwise three. For example, seven
    // URIs in three columns give rows of 3, 3 and 1, and the last row gets two blank Views so
    // every cell keeps an equal one-third weight.
    private fun rebuildPhotoGrid() {
        photoGrid.removeAllViews()
        val columns = if (resources.configuration.fontScale >= 1.5f) 2 else 3
        state.uris.chunked(columns).forEachIndexed { chunkIndex, chunk ->
            val row = viewFactory.createRowLayout()
            row.gravity = Gravity.TOP
            for (column in 0 until columns) {
                val uri = chunk.getOrNull(column)
                val cell = if (uri == null) View(row.context) else viewFactory.createColumn().also { preview ->
                    val position = chunkIndex * columns + column + 1
                    preview.addView(
                        ImageView(preview.context).apply {
                            tag = "community_photo_$position"
                            contentDescription = context.getString(R.string.community_editor_photo_description, position)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            background = viewFactory.createRoundedBackground(
                                com.ixvafen.travel.R.color.text_thirteenth,
                                12,
                            )
                            clipToOutline = true
                            imageLoader(this, uri)
                        },
                        LayoutParams(LayoutParams.MATCH_PARENT, viewFactory.dp(96)),
                    )
                    preview.addView(
                        viewFactory.createSecondaryButton(
                            preview.context.getString(R.string.community_editor_remove, position),
                        ) { onRemoveClick(uri) }.apply {
                            tag = "community_remove_$position"
                            textSize = 12f
                            cornerRadius = viewFactory.dp(12)
                            setPadding(
                                viewFactory.dp(4),
                                paddingTop,
                                viewFactory.dp(4),
                                paddingBottom,
                            )
                        },
                        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT),
                    )
                }
                row.addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                    // Only columns after the first get a start margin, giving an 8dp gap between
                    // cells.
                    if (column > 0) marginStart = viewFactory.dp(8)
                })
            }
            photoGrid.addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = viewFactory.dp(12)
            })
        }
    }

    // The click guards check the current state again before calling back, so the rules hold even
    // if a button's enabled flag lags behind state.
    private fun onSelectClick() {
        if (!state.locked && state.uris.size < 9) onChoose()
    }

    private fun onRemoveClick(uri: String) {
        if (!state.locked && uri in state.uris) onRemove(uri)
    }

    private fun onPublishClick() {
        if (state.canPublish && !state.busy) onPublish()
    }

    // Walks the whole view tree recursively and changes only views whose tag starts with the
    // remove-button prefix.
    private fun applyEnabledState(value: DraftState, root: View) {
        if (root.tag?.toString()?.startsWith("community_remove_") == true) {
            root.isEnabled = !value.locked
        }
        if (root is ViewGroup) {
            for (index in 0 until root.childCount) applyEnabledState(value, root.getChildAt(index))
        }
    }

    private fun scrollStatusIntoView(value: DraftState) {
        // A newer bindState may run before this posted call; if the message changed or the draft
        // is now busy, the scroll is skipped.
        if (state.message != value.message || state.busy) return
        // Asks the ancestors, including the scroll view, to bring the whole status view on screen
        // at once, without smooth scrolling.
        statusView.requestRectangleOnScreen(Rect(0, 0, statusView.width, statusView.height), true)
    }

}
