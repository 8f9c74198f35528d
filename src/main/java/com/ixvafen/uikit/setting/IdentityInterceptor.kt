/*
 * Ties each request to one account. The interceptor sends the expected token in the "token" header
 * and throws IOException when the lambda's current identity differs from the expected one.
 */
package com.ixvafen.uikit.setting

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class IdentityInterceptor(
    private val expected: IdentityClientFactory.Identity,
    private val current: () -> IdentityClientFactory.Identity?,
) : Interceptor {
    // Rejects the call if the signed-in account differs from the expected one, before and after sending.
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // An expected identity with an empty uid or token always fails, even when current matches
        // it.
        if (expected.uid.isEmpty() || expected.token.isEmpty() ||
            current.invoke() != expected
        ) {
            throw IOException("Account changed")
        }
        val response = chain.proceed(chain.request().newBuilder()
            .header("token", expected.token)
            .build())
        // This catches an account switch during the exchange. Closing the response releases its
        // connection before the throw.
        if (current.invoke() != expected) {
            response.close()
            throw IOException("Account changed")
        }
        return response
    }
}
