package com.ixvafen.uikit.setting

import okhttp3.OkHttpClient

object IdentityClientFactory {
    data class Identity(val uid: String, val token: String)

    // Derives a client without cache or redirects that only sends requests for the expected account.
    fun withIdentityGuard(
        original: OkHttpClient,
        expected: Identity,
        current: () -> Identity?,
    ): OkHttpClient = original.newBuilder()
        .cache(null)
        .followRedirects(false)
        .followSslRedirects(false)
        .addInterceptor(IdentityInterceptor(expected, current))
        .build()
}
