/*
 * Implements TravelFriendPolicyModel.PolicyGateway over ApiCaller. read and submitDraft each start
 * one call. They report to done as (policy, 200) on success or (null, failure.httpStatus) on
 * failure, through the companion helpers. Each started call is kept in startedCalls so close() can
 * cancel all of them. identity() hashes the uid and token the same way AccountEmailRepository
 * does.
 */
package com.ixvafen.uikit.setting

import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.travel.data.ApiCaller
import com.ixvafen.travel.data.FriendPolicyModels.Draft
import com.ixvafen.travel.data.FriendPolicyModels.Policy
import java.security.MessageDigest
import retrofit2.Call

class TravelFriendPolicyRepository : TravelFriendPolicyModel.PolicyGateway {
    private val repository = ApiCaller()
    /**
     * Holds only the last started request; close() cancels every started request.
     */
    private var currentCall: Call<*>? = null
    /**
     * Grows with each request until close() clears it, because finished calls are never removed.
     */
    private val startedCalls = mutableListOf<Call<*>>()

    override fun uid(): String = KbxxConfig.getInstance().uid.orEmpty()

    // SHA-256 hex of "uid\0token", or empty when not signed in.
    override fun identity(): String {
        val config = KbxxConfig.getInstance()
        val uid = config.uid.orEmpty()
        val token = config.token.orEmpty()
        // orEmpty first, so a null uid or token also returns the empty string.
        if (uid.isBlank() || token.isBlank()) return ""
        return MessageDigest.getInstance("SHA-256")
            .digest("$uid\u0000$token".toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    override fun read(done: (Policy?, Int) -> Unit) {
        // Replaces any pending call without cancelling it; close() still cancels it.
        currentCall = repository.enqueue(repository.api.getFriendPolicy(), { policy -> notifyPolicyRead(done, policy) }) { failure -> notifyReadFailed(done, failure) }
        currentCall?.let { startedCalls.add(it) }
    }

    /**
     * key is passed unchanged to updateFriendPolicy, alongside the draft.
     */
    override fun submitDraft(key: String, draft: Draft, done: (Policy?, Int) -> Unit) {
        currentCall = repository.enqueue(
            repository.api.updateFriendPolicy(key, draft),
            { policy -> notifyPolicySaved(done, policy) },
            { failure -> notifySaveFailed(done, failure) },
        )
        currentCall?.let { startedCalls.add(it) }
    }

    override fun close() {
        currentCall?.cancel()
        currentCall = null
        // currentCall is also in this list, so it gets a second cancel here.
        startedCalls.forEach { it.cancel() }
        startedCalls.clear()
    }

    private companion object {
        /**
         * Success always reports 200, whatever status the server actually returned.
         */
        fun notifyPolicyRead(done: (Policy?, Int) -> Unit, policy: Policy) =
            done.invoke(policy, 200)

        fun notifyReadFailed(done: (Policy?, Int) -> Unit, failure: ApiCaller.Failure) =
            done.invoke(null, failure.httpStatus)

        fun notifyPolicySaved(done: (Policy?, Int) -> Unit, policy: Policy) =
            done.invoke(policy, 200)

        fun notifySaveFailed(done: (Policy?, Int) -> Unit, failure: ApiCaller.Failure) =
            done.invoke(null, failure.httpStatus)
    }
}
