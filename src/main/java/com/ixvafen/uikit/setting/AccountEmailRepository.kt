/*
 * Implements AccountEmailModel.Gateway over a Retrofit service. Each operation builds one API call
 * and passes it to enqueue, which records it as the current call and delivers its outcome through
 * AccountEmailCallback. Only the most recent call is tracked, so close() can cancel that one, and
 * its callback then stays silent.
 */
package com.ixvafen.uikit.setting

import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.net.V3RetrofitUtils
import java.security.MessageDigest
import retrofit2.Call

class AccountEmailRepository : AccountEmailModel.Gateway {
    private val api = V3RetrofitUtils.createService(AccountEmailApi::class.java)
    /**
     * Each enqueue overwrites this without cancelling the earlier call, so close() cancels only
     * the latest one.
     */
    private var currentCall: Call<*>? = null

    // SHA-256 hex of "uid\0token", or empty when not signed in.
    override fun identity(): String {
        val config = KbxxConfig.getInstance()
        val uid = config.uid
        val token = config.token
        // Both values must be non-blank before any hashing is done.
        if (uid.isNullOrBlank() || token.isNullOrBlank()) return ""
        return MessageDigest.getInstance("SHA-256")
            .digest(("${config.uid}\u0000${config.token}").toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    override fun loadAccount(done: (AccountEmailModel.Result) -> Unit) {
        enqueue(api.read(), done)
    }

    override fun updateDiscoverable(
        version: Long,
        discoverable: Boolean,
        done: (AccountEmailModel.Result) -> Unit,
    ) {
        enqueue(api.discovery(AccountEmailApi.Discovery(
            version,
            discoverable,
        )), done)
    }

    override fun unbind(version: Long, done: (AccountEmailModel.Result) -> Unit) {
        enqueue(api.unbind(AccountEmailApi.Version(version)), done)
    }

    override fun sendChallenge(
        key: String,
        email: String,
        version: Long,
        done: (AccountEmailModel.Result) -> Unit,
    ) {
        enqueue(api.send(key, AccountEmailApi.Send(email, version)), done)
    }

    override fun verifyCode(id: String, code: String, done: (AccountEmailModel.Result) -> Unit) {
        enqueue(api.verify(AccountEmailApi.Verify(id, code)), done)
    }

    override fun close() {
        // The cancelled call's callback sees isCanceled and never invokes done.
        currentCall?.cancel()
        currentCall = null
    }

    fun <T> enqueue(
        call: Call<T>,
        done: (AccountEmailModel.Result) -> Unit,
    ) {
        // The call is recorded before it is enqueued, so close() can reach it at once.
        currentCall = call
        call.enqueue(AccountEmailCallback(done))
    }
}
