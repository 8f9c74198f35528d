/*
 * When diagnostics are enabled, a single daemon thread first logs abnormal process exits recorded
 * by the system and then checks every 5 seconds whether the main thread is stuck. The newest exit
 * time seen is kept in shared preferences, so each exit is logged once across launches. Stall
 * checking posts a marker to the main looper and later checks see whether it has run. Tasks run
 * one at a time on that thread, so stall checks never overlap the exit scan.
 */
package app.crash.monitor

import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.os.Build
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import com.ixvafen.base.diagnostics.Diagnostics
import com.ixvafen.base.diagnostics.DiagnosticsLogger
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

internal object CrashMonitor {
    fun start(app: Application, isForeground: () -> Boolean) {
        if (!Diagnostics.isEnabled()) return

        val mainHandler = Handler(Looper.getMainLooper())

        // The factory marks the thread as a daemon, so it does not keep the process alive.
        val executor = Executors.newSingleThreadScheduledExecutor { runnable ->
            newMonitorThread(runnable)
        }

        // 系统级进程退出原因读取：崩溃、ANR、低内存等
        executor.execute {
            checkProcessExits(app)
        }

        // 主线程卡顿检测：静默分析，仅记录到诊断日志（不写 crash 文件）
        // 使用状态机避免重复上报和无任务堆积
        executor.scheduleWithFixedDelay({
            checkMainThreadStall(isForeground, mainHandler)
        }, 5, 5, TimeUnit.SECONDS)
    }

    private fun newMonitorThread(runnable: Runnable) = Thread(runnable, "qh-crash-monitor").apply {
        isDaemon = true
    }

    private fun checkProcessExits(app: Application) {
        // getHistoricalProcessExitReasons exists only from API 30, so older devices skip exit
        // reporting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return

        try {
            val prefs = app.getSharedPreferences("qh_diagnostic_exit", Application.MODE_PRIVATE)
            val lastTimestamp = prefs.getLong("timestamp", 0L)

            val am = app.getSystemService(Application.ACTIVITY_SERVICE) as ActivityManager
            // Asks for at most 5 records for this package; pid 0 means any process.
            val exitInfos = am.getHistoricalProcessExitReasons(app.packageName, 0, 5)

            val interestingReasons = setOf(
                ApplicationExitInfo.REASON_CRASH,
                ApplicationExitInfo.REASON_CRASH_NATIVE,
                ApplicationExitInfo.REASON_ANR,
                ApplicationExitInfo.REASON_LOW_MEMORY,
                ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE
            )

            // Only exits newer than the stored time and with a listed reason are logged.
            exitInfos.filter { info ->
                info.timestamp > lastTimestamp && info.reason in interestingReasons
            }.forEach { info ->
                // Also log each exit for diagnostics
                DiagnosticsLogger.debug(
                    "ProcessExit",
                    "time=${info.timestamp} process=${info.processName} " +
                            "reason=${info.reason} status=${info.status} " +
                            "description=${info.description} pssKB=${info.pss} rssKB=${info.rss}"
                )
                // Read trace only for interesting exits
                info.traceInputStream?.use { stream ->
                    val MAX = 65_536
                    val buf = ByteArray(MAX)
                    var total = 0
                    while (true) {
                        // Fills the remaining buffer space until end of stream or until 65,536
                        // bytes are read; longer traces are cut off.
                        val r = stream.read(buf, total, MAX - total)
                        if (r <= 0) break
                        total += r
                        if (total >= MAX) break
                    }
                    // 原生崩溃的记录是二进制 protobuf，用 Base64 输出
                    val traceStr =
                        if (info.reason == ApplicationExitInfo.REASON_CRASH_NATIVE) {
                            // copyOf(total) keeps the Base64 output from including the unused tail
                            // of the buffer.
                            Base64.encodeToString(buf.copyOf(total), Base64.NO_WRAP)
                        } else {
                            String(buf, 0, total, Charsets.UTF_8)
                        }
                    DiagnosticsLogger.debug(
                        "ProcessExitTrace",
                        "time=${info.timestamp} encoding=${if (info.reason == ApplicationExitInfo.REASON_CRASH_NATIVE) "base64-protobuf" else "utf8"} capturedBytes=$total limit=$MAX"
                    )
                    // A 40,000-character trace is logged as parts 0, 1 and 2.
                    traceStr.chunked(16000).forEachIndexed { i, chunk ->
                        DiagnosticsLogger.debug("ProcessExitTrace", "part=$i $chunk")
                    }
                }
            }

            // Update timestamp after processing
            exitInfos.maxOfOrNull { it.timestamp }?.let {
                // Stores the newest time among all returned records, including those not logged;
                // with no records, nothing is written.
                prefs.edit().putLong("timestamp", it).apply()
            }
        } catch (t: Throwable) {
            DiagnosticsLogger.warn("ProcessExit", "无法读取系统退出记录", t)
        }
    }

    private fun checkMainThreadStall(isForeground: () -> Boolean, mainHandler: Handler) {
        try {
            val shouldMonitor = isForeground() && !Debug.isDebuggerConnected()
            // In the background or under a debugger, the state resets to idle, so the next check
            // starts a fresh measurement.
            if (!shouldMonitor) {
                isIdle = true
                return
            }

            val mqIdle = isIdle
            // Idle means the last marker has run: start timing and post a new marker that sets
            // isIdle on the main thread.
            if (mqIdle) {
                isIdle = false
                stallReported = false
                stallStartTime = SystemClock.elapsedRealtime()
                mainHandler.post { isIdle = true }
            } else {
                val now = SystemClock.elapsedRealtime()
                // If the marker has still not run 10 s after posting, one report is logged for
                // this stall.
                if (!stallReported && now - stallStartTime >= 10_000) {
                    stallReported = true
                    val st = Looper.getMainLooper().thread.stackTrace.joinToString("\n")
                    DiagnosticsLogger.debug(
                        "MainThreadStall",
                        "主线程超过10秒未响应（疑似ANR）\n$st"
                    )
                }
            }
        } catch (t: Throwable) {
            // 忽略检测过程中的异常
        }
    }

    /**
     * Volatile because the main thread sets it inside the marker while the monitor thread reads
     * and clears it.
     */
    @Volatile
    private var isIdle: Boolean = true

    private var stallStartTime = 0L
    /**
     * Stays true until the marker runs and a new measurement begins, so one stall is reported only
     * once.
     */
    private var stallReported = false
}
