/*
 * Collects diagnostic log lines and crash reports into a per-user LogStore, and records nothing
 * until init sets enabled. Ordinary lines are timestamped, formatted and redacted on the caller's
 * thread. A single daemon worker writes them in order through a queue that holds at most 1024
 * tasks. Lines that cannot be queued or written are counted, and the worker writes that count as a
 * warning before the next line it stores. Crash reports skip the queue and are written on the
 * calling thread, while reads run on the worker so they follow every write queued before them.
 */
package com.ixvafen.base.diagnostics

import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

object Diagnostics {
    @Volatile private var enabled: Boolean = false
    @Volatile private var logStore: LogStore? = null
    private var uidProvider: () -> String = { "" }
    /**
     * One thread keeps writes in submission order; AbortPolicy makes execute throw once 1024 tasks
     * are waiting, and enqueueLog counts that line as dropped.
     */
    private val executor = ThreadPoolExecutor(
        1,
        1,
        0,
        TimeUnit.MILLISECONDS,
        ArrayBlockingQueue<Runnable>(1024),
        ThreadFactory { r ->
            Thread(r, "qh-diagnostics").apply { isDaemon = true }
        },
        ThreadPoolExecutor.AbortPolicy()
    )
    /**
     * Lines lost to a full queue or a failed write; the worker reads it and resets it to zero.
     */
    private val droppedCount = AtomicLong(0)

    @JvmStatic
    fun init(directory: File, crashEnabled: Boolean, owner: () -> String) {
        // Enabled is written last, so any thread that reads it as true also sees the new store and
        // provider.
        this.uidProvider = owner
        logStore = LogStore(directory)
        enabled = crashEnabled
    }

    fun isEnabled(): Boolean = enabled

    @JvmStatic
    @JvmOverloads
    fun writeLog(level: String, tag: String, message: String?, error: Throwable? = null) {
        if (!enabled) return
        try {
            // The uid is resolved now, on the logging thread, not when the worker writes.
            enqueueLog(uidProvider(), level, tag, message, error)
        } catch (e: Throwable) {
            droppedCount.incrementAndGet()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun enqueueLog(uid: String, level: String, tag: String, message: String?, error: Throwable? = null) {
        if (!enabled) return
        try {
            // Time and thread name are taken on the caller so the line shows when and where it was
            // logged, not when the worker wrote it.
            val ts = System.currentTimeMillis()
            val thread = Thread.currentThread().name
            val body = buildString {
                append("$level $tag [$thread] ")
                append(message.orEmpty())
                if (error != null) {
                    append('\n')
                    append(error.stackTraceOf())
                }
            }
            // Redaction happens before queueing, and the result is capped at 32768 characters.
            val redacted = SensitiveDataRedactor.redact(body).take(32768)
            executor.execute {
                try {
                    // Report lines lost while the writer queue was full or failing.
                    val dropped = droppedCount.getAndSet(0)
                    if (dropped > 0) logStore?.append(uid, ts, "W Diagnostics dropped=$dropped (writer busy)")
                    logStore?.append(uid, ts, redacted)
                } catch (e: Throwable) {
                    droppedCount.incrementAndGet()
                }
            }
        } catch (e: Throwable) {
            droppedCount.incrementAndGet()
        }
    }

    @JvmStatic
    fun logCrash(error: Throwable, thread: Thread) {
        if (!enabled) return
        try {
            val body = "F CRASH [${thread.name}] ${error.stackTraceOf()}"
            // Written synchronously, so the report is already stored when this returns; the cap
            // here is 65536 characters.
            logStore?.append(uidProvider(), System.currentTimeMillis(), SensitiveDataRedactor.redact(body).take(65536))
        } catch (e: Throwable) {
            // Crash logging must never throw.
        }
    }

    @JvmStatic
    fun loadLogs(uid: String): List<String> {
        if (!enabled) throw IllegalStateException("诊断日志未开启")
        // Runs on the writer thread, so it returns after all earlier queued lines; waits up to 15
        // seconds, then get throws TimeoutException.
        return executor.submit(Callable { logStore!!.readLogs(uid) })
            .get(15, TimeUnit.SECONDS)
    }

    /**
     * printStackTrace also prints the causes.
     */
    private fun Throwable.stackTraceOf(): String =
        StringWriter().also { printStackTrace(PrintWriter(it)) }.toString()
}
