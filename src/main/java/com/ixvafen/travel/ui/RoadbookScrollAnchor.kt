/*
 * Keeps a roadbook list's scroll position across rebuilds by saving two things to the model under
 * its cache key: the raw scroll offset, and an anchor made of the tagged row at the top edge plus
 * the offset into that row. Each scroll event calls captureAnchor, which saves to the model unless
 * a restore is still pending. After content changes, refresh loads the pending values for the
 * current key. scheduleRestore then waits for the next pre-draw pass, when rows have bounds, and
 * scrolls there. close saves a final position and detaches both listeners, and later calls do
 * nothing.
 */
package com.ixvafen.travel.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView

class RoadbookScrollAnchor(
    private val scrollView: ScrollView,
    private val model: TravelBrowseViewModel
) : AutoCloseable {
    private var closed = false
    private var currentKey = model.cacheKey
    /**
     * While this is non-null a restore is still owed, so captureAnchor skips saving and an early
     * layout at scroll 0 cannot overwrite the stored position.
     */
    private var pendingScrollY: Int? = model.getViewportPosition(currentKey)
    private var pendingAnchor: TravelBrowseViewModel.ViewportAnchor? = model.getViewportAnchor(currentKey)
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    init {
        scrollView.setOnScrollChangeListener { _, _, _, _, _ -> captureAnchor() }
    }

    fun scheduleRestore() {
        if (closed || pendingScrollY == null || !canRestore()) return
        removePreDrawListener()
        // Restore once before the next draw: prefer the saved row anchor, fall back to the raw scroll position.
        val listener = ViewTreeObserver.OnPreDrawListener {
            removePreDrawListener()
            // The key check drops a restore that was scheduled for a list the model has since
            // replaced.
            if (closed || !scrollView.isAttachedToWindow || !canRestore() || currentKey != model.cacheKey) return@OnPreDrawListener true
            val targetY = pendingAnchor?.let { anchor ->
                collectRows().firstOrNull { (view, _) -> view.tag == "roadbook_row_${anchor.roadbookId}" }
                    ?.second
                    ?.let { rect -> rect.top + anchor.offset.coerceAtMost((rect.height() - 1).coerceAtLeast(0)) }
            } ?: pendingScrollY ?: 0
            scrollView.scrollTo(0, targetY)
            pendingScrollY = null
            pendingAnchor = null
            captureAnchor()
            true
        }
        preDrawListener = listener
        scrollView.viewTreeObserver.addOnPreDrawListener(listener)
    }

    fun refresh() {
        if (closed) return
        captureAnchor()
        if (currentKey != model.cacheKey) {
            currentKey = model.cacheKey
            pendingScrollY = model.getViewportPosition(currentKey)
            pendingAnchor = model.getViewportAnchor(currentKey)
        } else if (pendingScrollY == null) {
            pendingScrollY = model.getViewportPosition(currentKey)
            pendingAnchor = model.getViewportAnchor(currentKey)
        }
        // Any scheduled listener is dropped, so callers must call scheduleRestore again
        // afterwards.
        removePreDrawListener()
    }

    fun captureAnchor() {
        if (closed || pendingScrollY != null) return
        val offset = scrollView.scrollY
        val anchor = collectRows().firstOrNull { (_, rect) ->
            rect.top <= offset && rect.bottom > offset
        }?.let { (view, rect) ->
            TravelBrowseViewModel.ViewportAnchor(view.tag.toString().substringAfter("roadbook_row_"), offset - rect.top)
        }
        model.saveViewport(currentKey, offset, anchor)
    }

    fun canRestore(): Boolean {
        val roadbooks = model.roadbooks.getValue() ?: return false
        val destinationsLoading = model.isMapMode && (model.destinations.getValue()?.loading == true)
        // An error still allows a restore as long as items are shown.
        return !roadbooks.loading && !destinationsLoading && (roadbooks.error == null || roadbooks.items.isNotEmpty())
    }

    fun collectRows(): List<Pair<View, Rect>> {
        val content = scrollView.getChildAt(0) as? ViewGroup ?: return emptyList()
        val rows = mutableListOf<Pair<View, Rect>>()
        // Collects visible tagged rows with their bounds in the scroll view's content coordinates.
        fun visit(group: ViewGroup, view: View) {
            if (view.visibility != View.VISIBLE) return
            val tag = view.tag as? String
            if (tag?.startsWith("roadbook_row_") == true) {
                val rect = Rect()
                view.getDrawingRect(rect)
                group.offsetDescendantRectToMyCoords(view, rect)
                // Adding group.top moves the bounds into the scroll view's content coordinates,
                // which is the space scrollY is measured in.
                rect.offset(0, group.top)
                rows += view to rect
                // Children of a matched row are not searched for nested rows.
                return
            }
            if (view is ViewGroup) for (index in 0 until view.childCount) visit(group, view.getChildAt(index))
        }
        visit(content, content)
        return rows
    }

    fun removePreDrawListener() {
        preDrawListener?.let { listener ->
            if (scrollView.viewTreeObserver.isAlive) scrollView.viewTreeObserver.removeOnPreDrawListener(listener)
        }
        preDrawListener = null
    }

    override fun close() {
        if (closed) return
        // The position is saved before closed is set, because captureAnchor returns early once
        // closed is true.
        captureAnchor()
        closed = true
        removePreDrawListener()
        scrollView.setOnScrollChangeListener(null)
    }
}
