/*
 * Prepares diagnostic reports and uploads them one by one, with progress that can be resumed.
 * splitIntoParts cuts one report's content into UTF-8 chunks, and assignBatchIds gives 1 to 16
 * reports a shared batch id and file numbering. uploadBatch gzips each report's JSON, sends it and
 * checks the receipt. After each confirmed report, the batch with completed advanced is written to
 * the pending file, so a later call resumes at the first unconfirmed report. The file is deleted
 * once all reports are sent.
 */
package com.ixvafen.base.diagnostics

import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * completed is the number of leading reports already confirmed, and uploadBatch starts from that
 * index.
 */
internal data class QhDiagnosticBatch(
    val reports: List<QhDiagnosticUpload>,
    val completed: Int = 0,
)

internal fun splitIntoParts(report: QhDiagnosticUpload): List<QhDiagnosticUpload> {
    val parts = TextChunker.splitUtf8(report.content)
    return parts.mapIndexed { index, part ->
        val id = if (parts.size == 1) {
            report.report_id
        } else {
            UUID.nameUUIDFromBytes("${report.report_id}/part/$index".toByteArray(Charsets.UTF_8)).toString()
        }
        report.copy(
            report_id = id,
            content = part,
        )
    }
}

internal suspend fun QhDiagnosticBatch.uploadBatch(
    pendingFile: PendingBatchFile,
    onProgress: (QhDiagnosticProgress) -> Unit,
    checkRunning: () -> Unit,
    uploadPart: suspend (ProgressRequestBody) -> QhDiagnosticReceipt,
): Int {
    var batch = this
    var index = batch.completed
    while (index < batch.reports.size) {
        currentCoroutineContext().ensureActive()
        checkRunning()

        val report = batch.reports[index]
        val raw = report.content.toByteArray(Charsets.UTF_8)
        // The limit applies to the raw content bytes, before JSON encoding and compression.
        check(raw.size <= 2097152) { "单份日志超过2MiB" }
        val compressed = ByteArrayOutputStream().also { buffer ->
            GZIPOutputStream(buffer).use { output ->
                output.write(DiagnosticsNetwork.gson.toJson(report).toByteArray(Charsets.UTF_8))
            }
        }.toByteArray()

        onProgress(QhDiagnosticProgress(index + 1, batch.reports.size, 0L, compressed.size.toLong()))
        val receipt = uploadPart(
            ProgressRequestBody(compressed) { sentBytes, totalBytes ->
                onProgress(QhDiagnosticProgress(index + 1, batch.reports.size, sentBytes, totalBytes))
            },
        )

        currentCoroutineContext().ensureActive()
        checkRunning()

        // A receipt counts only if it has a non-blank id and echoes this report_id; if not, the
        // exception leaves the saved batch at this index.
        check(!receipt.id.isNullOrBlank() && receipt.report_id == report.report_id) { "服务器未确认日志，请重试" }
        batch = batch.copy(completed = index + 1)
        pendingFile.writeBatch(batch)
        onProgress(QhDiagnosticProgress(index + 1, batch.reports.size, compressed.size.toLong(), compressed.size.toLong(), confirmed = true))
        index++
    }
    pendingFile.deleteFile()
    return batch.reports.size
}

internal fun QhDiagnosticBatch.assignBatchIds(): QhDiagnosticBatch {
    check(reports.isNotEmpty() && reports.size <= 16) { "日志批次文件数量无效" }
    // Every report already carries a batch id: nothing to assign.
    if (reports.all { it.batch_id.isNotEmpty() }) return this
    // Because the id comes from the first report_id, the same reports always get the same batch
    // id; for example, the third report is named log-003.log.
    val batchId = UUID.nameUUIDFromBytes(
        "diagnostic-batch/${reports.first().report_id}".toByteArray(Charsets.UTF_8),
    ).toString()
    return QhDiagnosticBatch(
        reports = reports.mapIndexed { index, report ->
            report.copy(
                batch_id = batchId,
                file_index = index + 1,
                file_count = reports.size,
                file_name = "log-${(index + 1).toString().padStart(3, '0')}.log",
            )
        },
    )
}
