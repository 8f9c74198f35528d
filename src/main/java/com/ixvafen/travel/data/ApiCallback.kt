/*
 * Adapts a Retrofit callback to the travel API's success and failure lambdas. Cancelled calls are
 * dropped, and a successful non-null body goes to success. Every other result becomes an
 * ApiCaller.Failure sent through ApiCaller.dispatch, which rewrites its message with the caller's
 * failureText.
 */
package com.ixvafen.travel.data

import com.alibaba.fastjson.JSON
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ixdenex.DataVersion

class ApiCallback<T>(private val success: (T) -> Unit, private val failure: (ApiCaller.Failure) -> Unit, private val caller: ApiCaller) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (call.isCanceled()) return
        val body = response.body()
        if (response.isSuccessful && body != null) {
            // Only successful non-GET calls bump DataVersion; reads and failed writes leave it
            // unchanged.
            if (call.request().method != "GET") DataVersion.increment()
            success(body)
            return
        }
        // A missing or non-JSON error body yields null instead of throwing, and use closes the
        // body either way.
        val error = runCatching { response.errorBody()?.use { responseBody ->
            JSON.parseObject(responseBody.string())
        } }.getOrNull()
        val message = error?.getString("msg")
        // Example: a 500 whose body is {"code":"team_full"} with no msg gets the non-401 fallback
        // text, code team_full and status 500.
        ApiCaller.dispatch(failure, caller, ApiCaller.Failure(message?.takeUnless(String::isBlank)
            ?: if (response.code() == 401) "登录已过期，请重新登录" else "旅行服务暂不可用，请稍后重试", error?.getString("code") ?: "service_unavailable", response.code()))
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (call.isCanceled()) return
        // Walks the cause chain from t, at most eight throwables deep, so an image Rejected
        // wrapped by the HTTP stack is still found; status 0 marks failures that have no HTTP
        // response.
        val rejection = generateSequence(t) { current -> unwrapCause(current) }
            .take(8)
            .filterIsInstance<TravelImageUpload.Rejected>()
            .firstOrNull()
        ApiCaller.dispatch(failure, caller, if (rejection != null) ApiCaller.Failure(rejection.problem.explanation, rejection.problem.code, 0) else ApiCaller.Failure("连接失败，请检查网络后重试", "network_error", 0))
    }

    companion object {
        private fun unwrapCause(throwable: Throwable): Throwable? {
            return throwable.cause
        }
    }
}
