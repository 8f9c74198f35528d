package com.ixvafen.base.net

import okhttp3.Call
import okhttp3.Response
import okhttp3.coroutines.executeAsync

/** Suspends until the call answers; cancelling the coroutine cancels the call. */
internal suspend fun Call.awaitResponse(): Response = executeAsync()
