/*
 * Sends policy and match requests through a Retrofit service and hands each reply to a callback as
 * a body and a status code. Only the latest call is kept for cancel.
 */
package com.ixvafen.uikit.search

import android.util.Base64
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.net.V3RetrofitUtils
import java.security.MessageDigest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ContactsMatchGateway : ContactsMatchModel.Gateway {
    private val api = V3RetrofitUtils.createService(ContactMatchApi::class.java)
    private var active: Call<*>? = null

    override fun identity(): String {
        val config = KbxxConfig.getInstance()
        if (config.uid.isNullOrEmpty() || config.token.isNullOrEmpty()) return ""
        // The NUL byte between uid and token keeps pairs such as "ab","c" and "a","bc" from
        // hashing alike.
        val raw = MessageDigest.getInstance("SHA-256").digest((config.uid + "\u0000" + config.token).toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(raw, Base64.NO_WRAP)
    }

    override fun policy(done: (ContactMatchApi.Policy?, Int) -> Unit) = enqueue(api.policy(), done)

    override fun match(phones: List<String>, done: (ContactMatchApi.Result?, Int) -> Unit) = enqueue(api.match(ContactMatchApi.Draft(phones)), done)

    override fun cancel() {
        active?.cancel()
        active = null
    }

    /**
     * Overwrites active, so cancel only stops the newest call, and a cancelled call never reaches
     * done. An HTTP error gives done a null body with its code, and a network failure gives null
     * and 0.
     */
    private fun <T> enqueue(call: Call<T>, done: (T?, Int) -> Unit) {
        active = call
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (call.isCanceled) return
                response.errorBody()?.close()
                done.invoke(response.body(), response.code())
            }

            override fun onFailure(call: Call<T>, error: Throwable) {
                if (!call.isCanceled) {
                    done.invoke(null, 0)
                }
            }
        })
    }
}
