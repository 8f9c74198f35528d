/*
 * Retrofit service that posts a diagnostic log body to user/diagnostic-logs from a coroutine.
 */
package com.ixvafen.base.diagnostics

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

internal interface QhDiagnosticApi {
    @POST("user/diagnostic-logs")
    suspend fun upload(@Body body: RequestBody): QhDiagnosticReceipt
}
