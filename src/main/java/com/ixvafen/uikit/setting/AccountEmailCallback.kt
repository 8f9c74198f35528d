/*
 * Turns Retrofit callbacks into one AccountEmailModel.Result for done. A successful response with
 * a body carries that body and its status. Any other response carries a null body, the status and
 * the error body's "code" field. A transport failure reports status 0 with "network_error".
 */
package com.ixvafen.uikit.setting

import com.alibaba.fastjson.JSON
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AccountEmailCallback<T>(
    private val done: (AccountEmailModel.Result) -> Unit,
) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        // Cancelled calls never reach done, so results that arrive after close() are dropped.
        if (call.isCanceled) return
        val body = response.body()
        if (response.isSuccessful && body != null) {
            done.invoke(AccountEmailModel.Result(body, response.code()))
            return
        }
        // Read the "code" field from the error body; any parse failure yields an empty code.
        val code = runCatching {
            response.errorBody()?.use { JSON.parseObject(it.string()).getString("code") }
        }.getOrNull()
        done.invoke(AccountEmailModel.Result(null, response.code(), code ?: ""))
    }

    override fun onFailure(call: Call<T>, error: Throwable) {
        if (call.isCanceled) return
        done.invoke(AccountEmailModel.Result(null, 0, "network_error"))
    }
}
