/*
 * Holds the travel API service and a failure-text function. It starts calls with an ApiCallback
 * bound to itself, and rewrites each failure's message through that function before the failure
 * reaches the error lambda.
 */
package com.ixvafen.travel.data

import com.ixvafen.base.net.V3RetrofitUtils
import retrofit2.Call
import ixdenex.IxdeNex

class ApiCaller(val api: IxdeNex = V3RetrofitUtils.createService(IxdeNex::class.java),
                private val failureText: (Failure) -> String = { value -> messageOf(value) }
) {
    // rawMessage takes its default from the message given at construction, so copy(message = …) in
    // deliver keeps the original text there.
    data class Failure(val message: String, val code: String, val httpStatus: Int, val rawMessage: String = message)

    fun <T> enqueue(call: Call<T>, onSuccess: (T) -> Unit, onError: (Failure) -> Unit): Call<T> {
        call.enqueue(ApiCallback(onSuccess, onError, this))
        return call
    }

    companion object {
        @JvmStatic
        fun messageOf(failure: Failure): String {
            return FailureMessages.resolveMessage(failure)
        }

        @JvmStatic
        fun dispatch(callback: (Failure) -> Unit, caller: ApiCaller, failure: Failure) = deliver(callback, caller, failure)

        @JvmStatic
        fun deliver(callback: (Failure) -> Unit, caller: ApiCaller, failure: Failure) {
            callback(failure.copy(message = caller.failureText(failure)))
        }
    }
}
