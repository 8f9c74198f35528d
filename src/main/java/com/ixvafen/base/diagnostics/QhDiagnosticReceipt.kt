/*
 * Server acknowledgement of one upload, checked against the report_id that was sent.
 */
package com.ixvafen.base.diagnostics

internal data class QhDiagnosticReceipt(
    val id: String? = null,
    val report_id: String? = null,
)
