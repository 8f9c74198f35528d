package com.ixvafen.shell

import com.ixvafen.base.net.KbxxAppConfigRequests
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import kotlin.text.isBlank
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Blocking fetch that logs per-stage timings through a callback. Call it off the main thread.
 */
class HttpFetcher(
    private val client: OkHttpClient = defaultClient
) {
    data class FetchResult(val body: String, val url: HttpUrl) {
        override fun toString(): String = "Result(body=$body, url=$url)"
    }

    /**
     * Throws IOException for any status other than 200, including other 2xx codes, and for a blank
     * body.
     */
    @Throws(IOException::class)
    fun fetch(request: Request, trace: (String) -> Unit): FetchResult {
        val start = System.nanoTime()
        // newBuilder shares the base client's connection pool and dispatcher. Only the listener,
        // with its own start time, is per call.
        val tracedClient = client.newBuilder()
            .eventListener(TraceEventListener(trace, start))
            .build()
        // use closes the response on both return and throw.
        tracedClient.newCall(request).execute().use { response ->
            if (response.code != 200) {
                throw IOException("HTTP ${response.code}")
            }
            val body = response.body.string()
            if (body.isBlank()) {
                throw IOException("响应为空")
            }
            // This is the URL of the final request, which differs from the requested one after
            // redirects.
            return FetchResult(body, response.request.url)
        }
    }

    private class TraceEventListener(
        private val trace: (String) -> Unit,
        private val startNanos: Long
    ) : EventListener() {
        private fun log(stage: String) {
            // Elapsed time is measured from the start of fetch, not from the previous stage. For
            // example, 1_500_000 ns logs as 1 ms.
            val elapsedMs = (System.nanoTime() - startNanos) / 1_000_000
            trace.invoke("$stage elapsedMs=$elapsedMs")
        }

        override fun dnsStart(call: Call, domainName: String) = log("DNS开始 $domainName")
        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) =
            log("DNS完成 $domainName")

        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) =
            log("连接开始")

        override fun secureConnectStart(call: Call) = log("TLS开始")
        override fun secureConnectEnd(call: Call, handshake: Handshake?) = log("TLS完成")
        override fun requestHeadersEnd(call: Call, request: Request) = log("请求入口 ${request.url}")
        override fun responseHeadersEnd(call: Call, response: Response) = log("HTTP ${response.code}")
        override fun callEnd(call: Call) = log("请求完成")
        override fun callFailed(call: Call, ioe: IOException) = log("请求失败 ${ioe.javaClass.simpleName}")
    }

    companion object {
        /**
         * Built once and shared by every HttpFetcher that uses the default.
         */
        private val defaultClient = KbxxAppConfigRequests.startupClientBuilder().build()
    }
}
