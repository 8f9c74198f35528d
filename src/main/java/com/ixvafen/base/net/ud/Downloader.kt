/*
 * Runs HTTP file downloads on one shared OkHttp client, keeping at most one Job per canonical
 * destination path. download registers observer callbacks and calls begin, which enqueues the
 * request and streams the body into a temporary .part file beside the target. That file is renamed
 * into place only if the job is still current. pauseDownload bumps a per-job generation and
 * cancels the call, and resumeDownload calls begin again, restarting from the first byte. Any
 * worker callback whose captured generation is stale is dropped by valid. Progress and results are
 * posted to the main thread, where finish removes the job and notifies each observer once.
 */
package com.ixvafen.base.net.ud

import android.os.Handler
import android.os.Looper
import android.system.Os
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Downloader
 *
 * Sample usage:
 * ```
 * Downloader.instance.download(
 *     url = "https://files.example/picture.jpg",
 *     savePath = "/storage/emulated/0/Android/data/your.package.name/files/Download/picture.jpg",
 *     onDownload = { url, progress -> "Downloading: $progress%" },
 *     onComplete = { url, file -> file?.also { "$url Download complete: ${it.path}" } },
 *     onFail = { url, msg -> "Error: $msg" }
 * )
 * ```
 *
 * @property instance Downloader instance
 *
 * @constructor Create empty Downloader
 */
class Downloader private constructor() {

    companion object {
        val instance: Downloader by lazy { Downloader() }
    }

    private val main = Handler(Looper.getMainLooper())
    /**
     * Keyed by canonical destination path; entries are added only on the main thread and removed
     * by finish, while worker threads read it through valid.
     */
    private val jobs = ConcurrentHashMap<String, Job>()
    private val client: OkHttpClient = OkHttpClient.Builder()
        .callTimeout(5, TimeUnit.MINUTES)
        .build()

    /**
     * Callback action for download status
     *
     * @property progress Callback while downloading
     * @property complete Callback on download success
     * @property fail Callback on download failure
     */
    data class Observer(
        val progress: ((String, Int) -> Unit)?,
        val complete: ((String, File) -> Unit)?,
        val fail: ((String, String) -> Unit)?
    )

    /**
     * generation is bumped by begin and pauseDownload, so an attempt holding an older number is
     * stale; observers is changed only from main-thread code.
     */
    class Job(val url: String, val file: File, val request: Request) {
        @Volatile var generation = 0
        @Volatile var paused = false
        var call: Call? = null
        val observers = mutableListOf<Observer>()
    }

    private fun begin(job: Job) {
        val generation: Int
        val call: Call
        // Shares the job lock with pauseDownload and the rename step, so a pause cannot slip
        // between bumping the generation and publishing the new call.
        synchronized(job) {
            job.paused = false
            job.generation += 1
            generation = job.generation
            call = client.newCall(job.request)
            job.call = call
        }
        job.observers.toList().forEach { it.progress?.invoke(job.url, 0) }
        call.enqueue(object : Callback {
            // A cancel from pauseDownload also lands here, but finish then drops it because the
            // generation no longer matches.
            override fun onFailure(call: Call, error: IOException) = finish(job, generation, "Network download failed")

            override fun onResponse(call: Call, response: Response) {
                var temp: File? = null
                val error = try {
                    response.use {
                        // Returning here still closes the response but skips finish, so stale
                        // attempts report nothing.
                        if (!valid(job, generation)) return
                        if (response.code != 200) throw IOException("HTTP ${response.code}")
                        val body = response.body ?: throw IOException("Empty download response")
                        val directory = job.file.parentFile ?: throw IOException("Missing destination directory")
                        if (!directory.isDirectory && !directory.mkdirs()) throw IOException("Cannot save download")
                        if (job.file.isDirectory) throw IOException("Cannot save download")
                        // Creating the temp file in the target's own directory keeps Os.rename on
                        // one filesystem, replacing the target in one step.
                        val part = File.createTempFile(".kbxx-download-", ".part", directory)
                        temp = part
                        val length = body.contentLength()
                        var written = 0L
                        var reported = 0
                        body.byteStream().use { input -> part.outputStream().use { output ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE * 4)
                            while (true) {
                                // Checked before every chunk so a pause stops the write loop, and
                                // its partial file is discarded.
                                if (!valid(job, generation)) {
                                    part.delete()
                                    return
                                }
                                val read = input.read(buffer)
                                if (read == -1) break
                                output.write(buffer, 0, read)
                                written += read
                                // For a length of 1000 and 995 bytes written, 99.5 truncates to
                                // 99; the cap keeps 100 for finish after the rename, and an
                                // unknown length (-1) reports 0.
                                val progress = if (length > 0) (100 * (written.toDouble() / length)).toInt().coerceIn(0, 99) else 0
                                // Posts only when the whole percent changes, so each attempt sends
                                // at most about a hundred updates.
                                if (progress != reported) {
                                    reported = progress
                                    // Re-checked on the main thread because a pause may happen
                                    // between posting and running.
                                    main.post { if (valid(job, generation)) job.observers.toList().forEach { it.progress?.invoke(job.url, progress) } }
                                }
                            }
                        } }
                        // A length of -1 means the server gave no size, so no completeness check
                        // is possible.
                        if (length >= 0 && written != length) throw IOException("Incomplete download")
                        synchronized(job) {
                            if (!valid(job, generation)) {
                                part.delete()
                                return
                            }
                            Os.rename(part.path, job.file.path)
                        }
                        null
                    }
                } catch (e: Exception) {
                    temp?.delete()
                    val message = e.message
                    // Only "HTTP nnn" messages reach observers; any other failure becomes the
                    // generic text.
                    if (e is IOException && message != null && message.startsWith("HTTP ")) message else "Download or file write failed"
                } catch (e: Throwable) {
                    temp?.delete()
                    throw e
                }
                finish(job, generation, error)
            }
        })
    }

    /**
     * Runs on the main thread; remove(key, job) leaves the map alone if another job now owns the
     * path. Observers are copied and cleared first so each is notified once, with success sending
     * 100 before complete.
     */
    private fun finish(job: Job, generation: Int, error: String?) {
        main.post {
            if (!valid(job, generation)) return@post
            jobs.remove(job.file.path, job)
            job.call = null
            val observers = job.observers.toList()
            job.observers.clear()
            observers.forEach { observer ->
                if (error == null) {
                    observer.progress?.invoke(job.url, 100)
                    observer.complete?.invoke(job.url, job.file)
                } else observer.fail?.invoke(job.url, error)
            }
        }
    }

    private fun onMain(action: () -> Unit) {
        // Lets the public methods mutate jobs and observers only on the main thread, inline when
        // already there.
        if (Looper.myLooper() == Looper.getMainLooper()) action.invoke() else main.post { action.invoke() }
    }

    /**
     * An attempt is live only while its job still owns the path, its generation is current and it
     * is not paused.
     */
    private fun valid(job: Job, generation: Int) = jobs[job.file.path] === job && job.generation == generation && !job.paused

    /**
     * Download
     *
     * @param url Digital file URL
     * @param savePath Local file path to save
     */
    fun download(url: String, savePath: String,
                 onDownload: ((String, Int) -> Unit)? = null,
                 onComplete: ((String, File) -> Unit)? = null,
                 onFail: ((String, String) -> Unit)? = null) = onMain {
        val destination: File
        val request: Request
        try {
            // A blank path, a failing canonicalFile or an unparsable URL all throw and are
            // reported through onFail.
            require(savePath.isNotBlank())
            destination = File(savePath).canonicalFile
            request = Request.Builder().url(url).build()
        } catch (_: Exception) {
            return@onMain onFail?.invoke(url, "Invalid download URL or destination") ?: Unit
        }
        val observer = Observer(onDownload, onComplete, onFail)
        val existing = jobs[destination.path]
        if (existing != null) {
            // The same URL joins the running job without a second request; a different URL for a
            // taken path is refused.
            if (existing.url == url) existing.observers += observer else onFail?.invoke(url, "Another download owns this destination")
            return@onMain
        }
        val job = Job(url, destination, request)
        job.observers += observer
        jobs[destination.path] = job
        begin(job)
    }

    /**
     * Download multiple files
     *
     * @param urls URLs list
     * @param filenames Corresponding local file paths
     */
    fun multiDownload(urls: List<String>, filenames: List<String>,
                      onDownload: ((String, Int) -> Unit)? = null,
                      onComplete: ((String, File) -> Unit)? = null,
                      onFail: ((String, String) -> Unit)? = null) {
        // With mismatched list sizes nothing starts and every URL gets a failure.
        if (urls.size != filenames.size) return onMain { urls.forEach { onFail?.invoke(it, "Mismatched download destinations") } }
        urls.forEachIndexed { index, url -> download(url, filenames[index], onDownload, onComplete, onFail) }
    }

    /**
     * Pause download by URL
     *
     * @param url Digital file URL
     */
    fun pauseDownload(url: String) = onMain {
        // The job stays in jobs while paused so resumeDownload can find it; the generation bump
        // invalidates the running attempt.
        jobs.values.filter { it.url == url }.forEach { job -> synchronized(job) { job.paused = true; job.generation++; job.call?.cancel() } }
    }

    /**
     * Resume download by URL
     *
     * @param url Digital file URL
     */
    fun resumeDownload(url: String) = onMain {
        // Only paused jobs restart; begin clears paused and issues a new call for the whole file.
        jobs.values.filter { it.url == url && it.paused }.forEach { begin(it) }
    }

}
