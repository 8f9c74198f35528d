/*
 * Supports log uploads in two ways. It turns an HTTP failure into an IOException that carries a
 * message for the user. It also derives an upload client from the app's shared OkHttpClient, with
 * its own headers, an account check and stricter network settings.
 */
package com.ixvafen.base.diagnostics

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ixvafen.base.net.CommonRequestParamInterceptor
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.HttpException

object DiagnosticsNetwork {

fun toUploadError(error: HttpException): IOException {
    // The error body is read once and closed; any failure leaves body null.
    val body = runCatching { error.response()?.errorBody()?.use { it.string() } }.getOrNull()
    val msg = runCatching {
        JsonParser.parseString(body.orEmpty()).asJsonObject
            .get("msg")?.asString?.take(300)
    }.getOrNull()
    // The server's msg field, cut to 300 characters, wins; otherwise 401, 404, 409 and 429 get
    // fixed texts and other codes a text naming the code, e.g. a 500 with body {} gives msg null
    // and the generic message.
    val friendly = when {
        !msg.isNullOrBlank() -> msg
        error.code() == 401 -> "登录已失效，请重新登录后上传"
        error.code() == 404 -> "服务器暂未开通日志上传"
        error.code() == 409 -> "待上传日志与服务器记录冲突，请联系管理员"
        error.code() == 429 -> "日志上传次数已达上限，请稍后继续"
        else -> "日志上传失败（HTTP ${error.code()}），请重试"
    }
    return IOException(friendly, error)
}

fun buildClient(
    original: OkHttpClient,
    token: String,
    version: String,
    checkAccount: () -> Unit,
): OkHttpClient = original.newBuilder()
    .apply {
        // Any existing CommonRequestParamInterceptor is replaced by one built with false and put
        // first; the account check and token and version headers run second.
        interceptors().removeAll { it is CommonRequestParamInterceptor }
        interceptors().add(0, CommonRequestParamInterceptor(false))
        interceptors().add(1, Interceptor { chain ->
            try {
                checkAccount()
            } catch (error: IllegalStateException) {
                // Wrapped so the failure reaches callers through OkHttp's normal IOException path.
                throw IOException(error.message, error)
            }
            chain.proceed(
                chain.request().newBuilder()
                    .header("token", token)
                    .header("version", version)
                    .build(),
            )
        })
    }
    .cache(null)
    .retryOnConnectionFailure(false)
    .followRedirects(false)
    .followSslRedirects(false)
    .readTimeout(90, TimeUnit.SECONDS)
    .writeTimeout(180, TimeUnit.SECONDS)
    .callTimeout(240, TimeUnit.SECONDS)
    .build()

val gson = Gson()
}
