/*
 * Keeps one upload batch as JSON in a single file. readBatch parses and checks it, writeBatch
 * replaces it through a synced temporary file and moveTempFile, and deleteFile removes it.
 */
package com.ixvafen.base.diagnostics

import android.annotation.SuppressLint
import android.os.Build
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

internal class PendingBatchFile(private val file: File) {
    /**
     * Returns null when no file exists. Otherwise it rejects a batch with no reports, more than 16
     * reports, or a completed count outside 0..size, so 3 reports allow completed values 0 to 3.
     */
    fun readBatch(): QhDiagnosticBatch? = if (file.exists()) {
        DiagnosticsNetwork.gson.fromJson(file.readText(), QhDiagnosticBatch::class.java).also { batch ->
            val counterIsValid = batch.reports.isNotEmpty() && batch.reports.size <= 16 &&
                batch.reports.size.let { total -> batch.completed in 0..total }
            if (!counterIsValid) {
                throw IllegalStateException("待上传日志状态无效")
            }
            if (!batch.reports.all { report -> report.report_id.isNotBlank() && report.content.isNotEmpty() }) {
                throw IllegalStateException("待上传日志内容无效")
            }
        }
    } else null

    fun writeBatch(batch: QhDiagnosticBatch) {
        val tempFile = File(file.parentFile, "${file.name}.tmp")
        tempFile.outputStream().use { output ->
            output.write(DiagnosticsNetwork.gson.toJson(batch).toByteArray())
            // The sync runs before the move, so a crash leaves either the old file or the complete
            // new one.
            output.fd.sync()
        }
        moveTempFile(tempFile)
    }

    fun deleteFile() {
        if (file.exists() && !file.delete()) {
            throw IllegalStateException("日志已上传，但本地进度清理失败；再次点击可确认结果")
        }
    }

    @SuppressLint("NewApi")
    fun moveTempFile(tempFile: File) {
        // Files.move needs API 26, and non-Dalvik VMs also take this path; the SuppressLint covers
        // the check that lint cannot follow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ||
            System.getProperty("java.vm.name") != "Dalvik"
        ) {
            Files.move(
                tempFile.toPath(),
                file.toPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING
            )
        } else if (!tempFile.renameTo(file)) {
            throw IllegalStateException("无法保存待上传日志进度")
        }
    }
}
