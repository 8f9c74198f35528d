/*
 * Tracks the keyword, the last page that loaded successfully, whether more may exist, and the
 * single request in flight. replace() starts page 1, next() asks for loadedPage + 1, and
 * complete() records the outcome. Replies for any other request are refused, and close() leaves
 * the object permanently inert.
 */
package com.ixvafen.uikit.search.remote

class GlobalSearchPaging {

    class Request(val keyword: String, val page: Int) {

        /**
         * Gives 0 for page 1 and 1 for every later page.
         */
        val onlyMessage: Int
            get() = if (page == 1) 0 else 1
    }


    private var keyword = ""

    private var loadedPage = 0

    private var more = false

    private var pending: Request? = null

    private var closed = false

    /**
     * Requires at least one loaded page and no request in flight.
     */
    val canLoadMore: Boolean
        get() = !closed && !loading && loadedPage > 0 && more

    fun accepts(request: Request) = !closed && pending == request

    fun close() {
        closed = true
        pending = null
        keyword = ""
        loadedPage = 0
        more = false
    }

    /**
     * A failure clears pending but keeps loadedPage and more. If page 3 fails after page 2 loaded,
     * next() asks for page 3 again.
     */
    fun complete(
        request: Request,
        success: Boolean,
        messageCount: Int,
    ): Boolean {
        if (!accepts(request)) return false
        pending = null
        if (success) {
            loadedPage = request.page
            more = messageCount > 0
        }
        return true
    }

    val loading: Boolean
        get() = pending != null

    fun next(): Request? {
        // The MAX_VALUE check keeps loadedPage + 1 from overflowing.
        if (!canLoadMore || loadedPage == Int.MAX_VALUE) return null
        pending = Request(keyword, loadedPage + 1)
        return pending
    }

    fun replace(text: String): Request? {
        if (closed) return null
        keyword = text
        loadedPage = 0
        more = false
        pending = null
        // A blank keyword still resets the state but starts no request.
        if (text.isBlank()) return null
        pending = Request(text, 1)
        return pending
    }
}
