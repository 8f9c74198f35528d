/*
 * Posts a search request to search/global through the base model's request helper and reports the
 * outcome through a single three-argument callback.
 */
package com.ixvafen.base.search

import com.ixvafen.base.entity.GlobalSearch
import com.ixvafen.base.entity.GlobalSearchReq
import com.ixvafen.base.net.IRequestResultListener
import com.ixvafen.base.ui.base.KbxxBaseModel
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** 全局搜索：联系人、群与消息。 */
object GlobalSearchModel : KbxxBaseModel() {

    interface GlobalSearchService {
        @POST("search/global")
        fun search(@Body req: GlobalSearchReq): Observable<GlobalSearch>
    }

    /** done gets 200 and the result, or the failure code and message. */
    @JvmStatic
    fun search(req: GlobalSearchReq, done: (Short, String?, GlobalSearch?) -> Unit) {
        // Success reports code 200 with an empty message. On failure the Int code is narrowed to
        // Short, so a code such as 70000 would arrive as 4464.
        request(createService(GlobalSearchService::class.java).search(req), object : IRequestResultListener<GlobalSearch> {
            override fun onSuccess(result: GlobalSearch) = done(200, "", result)
            override fun onFail(code: Int, msg: String?) = done(code.toShort(), msg, null)
        })
    }
}
