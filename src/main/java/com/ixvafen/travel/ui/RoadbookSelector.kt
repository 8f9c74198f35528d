/*
 * Picks the first roadbook in recruiting, full or ongoing status and decides whether its id can be
 * used yet or more pages must load first.
 */
package com.ixvafen.travel.ui

import com.ixvafen.travel.data.TravelModels.Roadbook

/** 从路书列表中找出活动路书，并判断是否还需加载更多分页。 */
internal object RoadbookSelector {
    fun findActiveRoadbook(items: List<Roadbook>): Roadbook? =
        items.firstOrNull { it.status in listOf("recruiting", "full", "ongoing") }

    /**
     * null means not decided yet. An id means a recruiting or full roadbook was found. An empty
     * string means the active one is ongoing, or no page has one.
     */
    fun resolveRoadbookId(state: TravelBrowseViewModel.State): String? = when {
        state.loading || state.error != null || needsRoadbookSelection(state) -> null
        findActiveRoadbook(state.items)?.status in listOf("recruiting", "full") -> findActiveRoadbook(state.items)!!.id
        else -> ""
    }

    /**
     * True only when loading finished without error, more pages exist, and none of the loaded
     * items is active.
     */
    fun needsRoadbookSelection(state: TravelBrowseViewModel.State): Boolean {
        return !state.loading && state.error == null && state.hasMore &&
            findActiveRoadbook(state.items) == null
    }

}
