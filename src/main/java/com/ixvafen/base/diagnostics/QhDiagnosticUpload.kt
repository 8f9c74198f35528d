/*
 * One diagnostic report as serialized to JSON for upload, with batch fields that assignBatchIds
 * fills and splitIntoParts copies into each part.
 */
package com.ixvafen.base.diagnostics

internal data class QhDiagnosticUpload(
    val report_id: String = "",
    val content: String = "",
    val app_version: String = "",
    val package_name: String = "",
    val device_id: String = "",
    val model: String = "",
    val os: String = "",
    val manufacturer: String = "",
    val batch_id: String = "",
    val file_index: Int = 0,
    val file_count: Int = 0,
    val file_name: String = "",
)
