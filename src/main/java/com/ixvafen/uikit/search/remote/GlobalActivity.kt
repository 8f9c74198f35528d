/*
 * Runs a paged remote search as the user types or presses search, and shows the matching contacts,
 * groups and messages in one multi-kind list. Text edits and the search key go through search(),
 * which asks GlobalSearchPaging for a page-1 request, and load-more asks it for the next page.
 * getData sends the request, and complete() applies the reply only if paging still accepts that
 * exact request and the uid/token pair still matches the one captured when the screen was created.
 * If the account changes, paging is closed, the list is cleared and the screen finishes.
 */
package com.ixvafen.uikit.search.remote

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.core.view.ViewCompat
import router.AppRouter
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.endpoint.entity.ChatViewMenu
import com.ixvafen.base.entity.GlobalChannel
import com.ixvafen.base.entity.GlobalSearch
import com.ixvafen.base.entity.GlobalSearchReq
import com.ixvafen.base.search.GlobalSearchModel
import com.ixvafen.base.ui.Theme
import com.ixvafen.base.ui.base.KbxxBaseActivity
import com.ixvafen.base.utils.SoftKeyboardUtils
import com.ixvafen.kongbai.KbxxIM
import com.ixvafen.kongbai.R
import com.ixvafen.kongbai.databinding.ActGlobalLayoutBinding
import com.ixvafen.uikit.search.SearchUserActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class GlobalActivity: KbxxBaseActivity<ActGlobalLayoutBinding>() {

    private val paging = GlobalSearchPaging()
    /**
     * The uid/token pair read at construction; currentAccount() compares every later read against
     * it.
     */
    private val owner = identity()
    private fun complete(
        request: GlobalSearchPaging.Request,
        code: Short,
        msg: String?,
        resp: GlobalSearch?
    ) {
        // Drops stale replies: the screen is going away, the account switched, or the request was
        // superseded by a new keyword or by close(). Request is not a data class, so accepts()
        // compares identity, and an older reply never matches a newer request for the same keyword
        // and page.
        if (isFinishing || isDestroyed || !currentAccount() || !paging.accepts(request)) return
        // Any exception thrown while checking counts as an invalid reply. Friends and groups are
        // only checked on page 1 because only page 1 shows them.
        val success = resp != null && runCatching {
            resp.messages.all { isChannelValid(it.channel) && it.payload.isNotEmpty() } &&
                    (request.page != 1 || resp.friends.all(::isChannelValid) && resp.groups.all(::isChannelValid))
        }.getOrDefault(false)
        val complete = code.toInt() == 200 && success
        // On failure the count is 0, and paging keeps its previous page. For example, if page 2
        // succeeds with 20 messages, more stays true; if it returns 0 messages, load-more turns
        // off.
        paging.complete(request, complete, if (complete) resp!!.messages.size else 0)
        imVBinding.refreshLayout.finishRefresh(complete)
        imVBinding.refreshLayout.finishLoadMore(complete)
        imVBinding.refreshLayout.setEnableLoadMore(paging.canLoadMore)
        if (complete && resp != null) {
            val list = ArrayList<DataVO>()
            // Page 1 order, for example with 2 friends, no groups and 3 messages: header, 2
            // channel rows, spacer, keyword row, spacer, chat-records header, then 3 message rows,
            // 10 rows in all.
            if (request.page == 1) {
                addChannels(list, R.string.contacts, resp.friends)
                addChannels(list, R.string.group_chat, resp.groups)
                // This kind-3 row carries the keyword, and clicking it passes the keyword on to
                // SearchUserActivity.
                list.add(DataVO(3, null, null, request.keyword))
                list.add(DataVO(-1, null, null, ""))
                if (resp.messages.isNotEmpty()) list.add(DataVO(0, null, null, getString(R.string.chat_records)))
            }
            list.addAll(resp.messages.map { DataVO(2, it.channel, it, "") })
            if (request.page == 1) {
                // setList replaces the rows for a new keyword. addData appends later pages.
                adapter.setList(list)
            } else {
                adapter.addData(list)
            }
        } else {
            // Shows the server message when it is non-blank; otherwise shows the generic failure
            // text.
            showToast(msg?.takeIf { it.isNotBlank() } ?: getString(R.string.tx_search_failed))
        }
    }

    private fun addChannels(
        list: ArrayList<DataVO>,
        title: Int,
        channels: List<GlobalChannel>
    ) {
        if (channels.isEmpty()) return
        list.add(DataVO(0, null, null, getString(title)))
        list.addAll(channels.map { DataVO(1, it, null, "") })
        list.add(DataVO(-1, null, null, ""))
    }

    private fun isChannelValid(channel: GlobalChannel): Boolean {
        // Only channel types 1 and 2 pass, because 1 until 3 excludes 3.
        return channel.channel_id.isNotBlank() &&
                channel.channel_type in 1 until 3
    }

    /**
     * Has side effects when the account differs: it closes paging so replies are refused, empties
     * the list and finishes. The isInitialized check covers calls made before initView assigns the
     * adapter.
     */
    private fun currentAccount(): Boolean {
        if (owner == identity()) return true
        paging.close()
        if (::adapter.isInitialized) adapter.setList(emptyList())
        finish()
        return false
    }

    /**
     * A null uid or token becomes "", so null and empty values compare equal.
     */
    private fun identity() = with(KbxxConfig.getInstance()) { (uid ?: "") to (token ?: "") }

    lateinit var adapter: GlobalAdapter
    private fun search(keyword: String) {
        if (!currentAccount()) return
        // replace() resets paging even for blank text and drops any pending request. A blank
        // keyword just clears the list, and no request is sent.
        val request = paging.replace(keyword)
        adapter.setList(emptyList())
        // Stops any load-more spinner and keeps load-more off until page 1 succeeds.
        imVBinding.refreshLayout.finishLoadMore()
        imVBinding.refreshLayout.setEnableLoadMore(false)
        request?.let(::getData)
    }
    override fun initListener() {
        imVBinding.searchEt.imeOptions = EditorInfo.IME_ACTION_SEARCH
        imVBinding.searchEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search key is ignored while a request is pending. Typing still supersedes
                // the request through afterTextChanged.
                if (!paging.loading) search(imVBinding.searchEt.text.toString())
                SoftKeyboardUtils.getInstance().hideSoftKeyboard(this)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        imVBinding.searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit starts a fresh page-1 search. Replies from earlier keywords are then
                // rejected in complete().
                search(s.toString())
            }
        })
        imVBinding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {}
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (!currentAccount()) return
                // Returns null when nothing more can load; the spinner is then stopped by hand.
                val request = paging.next()
                if (request == null) {
                    refreshLayout.finishLoadMore()
                    return
                }
                getData(request)
            }
        })
        imVBinding.cancelTv.setOnClickListener {
            SoftKeyboardUtils.getInstance().hideSoftKeyboard(this)
            finish()
        }
        // The adapter must already be assigned by initView, otherwise this lateinit access throws.
        adapter.setOnItemClickListener { adapter1, view, position ->
            val dataVO = adapter1.data[position] as? DataVO ?: return@setOnItemClickListener
            when (dataVO.type) {
                1 -> {
                    // Channel rows open the chat with order seq 0.
                    AppRouter.getInstance().invoke("chat_show_chat_view", ChatViewMenu(this, dataVO.channel!!.channel_id, dataVO.channel!!.channel_type, 0, false))
                }
                2 -> {
                    //跳转到聊天
                    var orderSeq = KbxxIM.getInstance().getMsgManager().getMessageOrderSeq(dataVO.message!!.message_seq, dataVO.channel!!.channel_id, dataVO.channel!!.channel_type)
                    AppRouter.getInstance().invoke("chat_show_chat_view", ChatViewMenu(this, dataVO.channel!!.channel_id, dataVO.channel!!.channel_type, orderSeq, false))
                }
                3 -> {
                    SoftKeyboardUtils.getInstance().hideSoftKeyboard(this)
                    val searchKey = dataVO.text

                    val intent = Intent(this, SearchUserActivity::class.java)
                    intent.putExtra("searchKey", searchKey)
                    startActivity(intent)
                }
            }
        }
    }

    override fun initView() {
        Theme.setColorFilter(
            this,
            imVBinding.searchIv,
            com.ixvafen.base.ui.R.color.popupTextColor
        )
        ViewCompat.setTransitionName(imVBinding.searchIv, "searchView")
        Theme.setPressedBackground(imVBinding.cancelTv)
        SoftKeyboardUtils.getInstance()
            .showSoftKeyBoard(this, imVBinding.searchEt)
        // Refresh stays off, which is why onRefresh is empty. Load-more is enabled only after a
        // page loads.
        imVBinding.refreshLayout.setEnableRefresh(false)
        imVBinding.refreshLayout.setEnableLoadMore(false)

        adapter = GlobalAdapter()
        initAdapter(imVBinding.recyclerView, adapter)
    }

    override fun onDestroy() {
        // Closes paging before teardown so that replies arriving later are refused.
        paging.close()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The result is ignored here; only the side effects on an account change matter.
        currentAccount()
    }
    private fun getData(request: GlobalSearchPaging.Request) {
        // Page 1 sends onlyMessage 0 and later pages send 1, which matches complete() reading
        // friends and groups only on page 1. The page size is 20. The codes 1 and 8 are the two
        // content types the adapter renders.
        GlobalSearchModel.search(
            GlobalSearchReq(
                request.onlyMessage,
                request.keyword,
                "",
                0,
                "",
                "",
                arrayListOf(1, 8),
                request.page,
                20,
                0,
                0
            )
        ) { code: Short, msg: String?, resp: GlobalSearch? ->
            complete(request, code, msg, resp)
        }
    }

    override fun getViewBinding(): ActGlobalLayoutBinding {
        return ActGlobalLayoutBinding.inflate(
            layoutInflater
        )
    }
}
