/*
 * Races one request across several entry endpoints and returns the first response whose body
 * passes the app config checks. Requests carrying the "entry" route header are raced, unless the
 * local flag is set. Each candidate gets a rewritten copy of the request, launched after a growing
 * delay, and sends its result through a channel. The loop takes the first success and reports each
 * outcome to the pool. Losing jobs are then cancelled and joined, and unselected responses are
 * closed before the result or error is returned. All other requests go straight to the chain.
 */
package com.ixvafen.base.net

import com.ixvafen.base.config.KbxxDomainManager
import com.ixvafen.base.config.KbxxEndpointPool
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import kotlin.jvm.JvmOverloads

class KbxxEntryRaceInterceptor @JvmOverloads constructor(
    private val client: OkHttpClient,
    private val pool: KbxxEndpointPool = KbxxDomainManager.entry,
    private val staggerMs: Long = 2_000,
    private val local: Boolean = KbxxDomainManager.isLocal(),
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!local && request.header("X-Kbxx-Route") == "entry") {
            val endpoints = pool.candidates()
            // Fails before any coroutine starts if there are no candidates or the network is
            // reported unavailable.
            if (endpoints.isEmpty() || !KbxxAppConfigRequests.networkAvailable()) throw IOException("入口域名暂时不可用，请稍后重试")
            // runBlocking holds the interceptor's thread until the race ends, because intercept
            // must return a Response synchronously.
            return runBlocking {
                // Unlimited capacity means sending never suspends, so results that arrive after
                // the winner stay buffered until the drain below.
                val channel = Channel<Pair<String, Result<Response>>>(Channel.UNLIMITED)
                val jobs = endpoints.mapIndexed { index, endpoint ->
                    launch(Dispatchers.IO) {
                        // With the default 2000 ms, the endpoint at index 2 starts after 4000 ms,
                        // unless the race has already been cancelled.
                        delay(index * staggerMs)
                        val entryBase = endpoint.toHttpUrl()
                        val staticBases = pool.all().map { item -> item.toHttpUrl() }
                        val original = request.url
                        // Re-base the request path from the matching static base (or after "/api/") onto the entry endpoint.
                        val staticBase = staticBases.firstOrNull { base ->
                            original.host == base.host &&
                                original.port == base.port &&
                                original.encodedPath.startsWith(base.encodedPath.trimEnd('/') + "/")
                        }
                        // For example, /static/v1/app.json with a static base path of /static/
                        // gives v1/app.json. With no matching base, /x/api/app gives app, and a
                        // path without "/api/" is kept minus its leading slashes.
                        val relative = if (staticBase != null) {
                            val prefix = staticBase.encodedPath.trimEnd('/')
                            original.encodedPath.removePrefix(prefix).trimStart('/')
                        } else {
                            original.encodedPath.substringAfter("/api/", original.encodedPath.trimStart('/'))
                        }
                        // Only scheme, host, port and path change, so the query comes from the
                        // original URL. The route marker and credential headers are removed from
                        // each copy.
                        val raceRequest = request.newBuilder()
                            .url(
                                original.newBuilder()
                                    .scheme(entryBase.scheme)
                                    .host(entryBase.host)
                                    .port(entryBase.port)
                                    .encodedPath(entryBase.encodedPath.trimEnd('/') + "/" + relative)
                                    .build(),
                            )
                            .removeHeader("X-Kbxx-Route")
                            .removeHeader("token")
                            .removeHeader("uid")
                            .removeHeader("Authorization")
                            .build()
                        val call = client.newCall(raceRequest)
                        try {
                            val result = runCatching {
                                // use closes the network response. The returned response gets a
                                // new body built from the copied bytes, so it stays readable after
                                // that close.
                                call.awaitResponse().use { response ->
                                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                                    val source = response.body ?: throw IOException("Empty appconfig")
                                    // Peeks one byte past the 1 MiB limit, so a body of 1,048,577
                                    // bytes shows up as too large.
                                    val bytes = response.peekBody(1_048_577L).bytes()
                                    if (bytes.size > 1_048_576) throw IOException("Appconfig too large")
                                    val config = KbxxAppConfigParser.parse(bytes.toString(Charsets.UTF_8))
                                    // Business domains are required only while the API pool is
                                    // still empty.
                                    if (KbxxDomainManager.api.all().isEmpty()) KbxxAppConfigParser.requireBusinessDomains(config)
                                    response.newBuilder().body(bytes.toResponseBody(source.contentType())).build()
                                }
                            }
                            // Once the job is cancelled, this throws instead of sending, and the
                            // catch below cancels the call.
                            ensureActive()
                            channel.send(endpoint to result)
                        } catch (error: Throwable) {
                            call.cancel()
                            throw error
                        }
                        call.cancel()
                    }
                }
                var selected: Response? = null
                var failure: Throwable? = null
                try {
                    // Poll until one endpoint succeeds or every endpoint has reported a failure.
                    var received = 0
                    while (selected == null) {
                        // received counts failures only. When it reaches the endpoint count, no
                        // candidate is left.
                        if (received >= endpoints.size) throw IOException("入口域名暂时不可用，请稍后重试")
                        if (chain.call().isCanceled()) throw IOException("Canceled")
                        // The 100 ms timeout makes the loop recheck the outer call's cancellation
                        // even when no result arrives.
                        select<Pair<String, Result<Response>>?> { channel.onReceive { it }; onTimeout(100) { null } }?.also { (endpoint, result) ->
                            val response = result.getOrNull()
                            if (response != null) {
                                pool.succeeded(endpoint)
                                selected = response
                            } else {
                                pool.failed(endpoint)
                                received++
                            }
                        }
                    }
                } catch (error: Throwable) {
                    // The error is held so that cleanup runs before it is rethrown.
                    failure = error
                }
                jobs.forEach { job -> job.cancel() }
                // Joining every job first means no send can happen after the drain.
                jobs.joinAll()
                // Release responses that arrived but were not selected.
                while (true) {
                    val (_, result) = channel.tryReceive().getOrNull() ?: break
                    result.getOrNull()?.close()
                }
                channel.close()
                failure?.let { throw it }
                // The loop only exits without an exception once selected is set, so this cannot be
                // null.
                selected!!
            }
        }
        return chain.proceed(request)
    }
}
