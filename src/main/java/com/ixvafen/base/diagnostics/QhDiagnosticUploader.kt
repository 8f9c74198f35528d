/*
 * Uploads a signed-in user's diagnostic logs as a resumable batch on the IO dispatcher. It
 * captures uid and token, then builds or reloads a batch kept in a per-user file under
 * noBackupFilesDir. It sends that batch through a Retrofit service, and the client and the batch
 * upload receive the same session check. Only one upload runs at a time, and the session is
 * checked again before any network work.
 */
package com.ixvafen.base.diagnostics

import android.content.Context
import android.os.Build
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.config.KbxxConstants
import com.ixvafen.base.net.OkHttpUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

object QhDiagnosticUploader {
    /**
     * compareAndSet sets this flag when an upload starts, so a second concurrent call fails at
     * once instead of sharing the pending file.
     */
    private val uploading = AtomicBoolean()

    suspend fun upload(context: Context, version: String, onProgress: (QhDiagnosticProgress) -> Unit): Int =
        withContext(Dispatchers.IO) {
            if (!Diagnostics.isEnabled()) throw IllegalStateException("诊断日志未开启")
            if (!uploading.compareAndSet(false, true)) throw IllegalStateException("日志正在上传，请稍候")
            try {
                val config = KbxxConfig.getInstance()
                val uid = config.uid.orEmpty()
                val token = config.token.orEmpty()
                if (uid.isBlank() || token.isBlank()) throw IllegalStateException("请登录后上传日志")
                // Compares the live config with the captured uid and token. An empty token in
                // userInfo is accepted, so only a different token there fails.
                val verifySession: () -> Unit = {
                    val current = config.userInfo
                    val isUnchanged = config.uid == uid &&
                        config.token == token &&
                        current.uid == uid &&
                        (current.token.isNullOrEmpty() || current.token == token)
                    if (!isUnchanged) throw IllegalStateException("登录用户已变化，请重新上传")
                }
                verifySession()

                // The hex SHA-256 of the uid, 64 characters long, names this user's files. Each
                // byte prints as two digits, so 0x0a gives "0a".
                val hash = MessageDigest.getInstance("SHA-256")
                    .digest(uid.toByteArray())
                    .joinToString("") { "%02x".format(it) }
                val uploadDir = File(context.noBackupFilesDir, "diagnostic-uploads")
                if (!uploadDir.isDirectory && !uploadDir.mkdirs()) {
                    throw IllegalStateException("无法创建待上传日志目录")
                }
                val legacyFile = File(uploadDir, "$hash.json")
                val batchFile = File(uploadDir, "$hash.batch.json")
                // Keeps the five most recently modified other JSON files and deletes the rest, so
                // with eight such files the three oldest are removed. Files ending in ".tmp" are
                // not matched.
                uploadDir.listFiles()
                    ?.filter { it.extension == "json" && it != batchFile && it != legacyFile }
                    ?.sortedByDescending(File::lastModified)
                    ?.drop(5)
                    ?.forEach(File::delete)

                val pendingBatchFile = PendingBatchFile(batchFile)
                var batch = pendingBatchFile.readBatch()
                if (batch == null) {
                    Diagnostics.writeLog("I", "Diagnostics", "用户请求上传诊断日志")
                    // A legacy single-upload file is converted first. Otherwise each element
                    // returned by Diagnostics.loadLogs(uid) becomes a report with a fresh UUID.
                    val reports = if (legacyFile.exists()) {
                        DiagnosticsNetwork.gson
                            .fromJson(legacyFile.readText(), QhDiagnosticUpload::class.java)
                            .let(::splitIntoParts)
                    } else {
                        Diagnostics.loadLogs(uid).map { content ->
                            QhDiagnosticUpload(
                                UUID.randomUUID().toString(),
                                content,
                                version,
                                context.packageName,
                                KbxxConstants.getDeviceID(),
                                Build.MODEL ?: "",
                                "Android ${Build.VERSION.RELEASE} / API ${Build.VERSION.SDK_INT}",
                                Build.MANUFACTURER ?: ""
                            )
                        }
                    }
                    if (reports.isEmpty()) throw IllegalStateException("暂无可上传日志")
                    batch = QhDiagnosticBatch(reports).assignBatchIds()
                    pendingBatchFile.writeBatch(batch)
                }
                val uploadBatch = batch.assignBatchIds()
                // The file is rewritten only when assignBatchIds returns a batch that is not equal
                // to the stored one.
                if (uploadBatch != batch) pendingBatchFile.writeBatch(uploadBatch)
                // The legacy file is deleted only after the batch has been written, so a call that
                // stops before the write leaves it for the next attempt.
                if (legacyFile.exists() && !legacyFile.delete()) {
                    throw IllegalStateException("无法清理旧版待上传日志，请重试")
                }
                verifySession()

                val client = DiagnosticsNetwork.buildClient(
                    OkHttpUtils.getInstance().okHttpClient,
                    token,
                    version,
                    verifySession
                )
                val service = Retrofit.Builder()
                    .baseUrl("https://diagnostics.example/api".trimEnd('/') + "/v1/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(DiagnosticsNetwork.gson))
                    .build()
                    .create(QhDiagnosticApi::class.java)

                val count = uploadBatch.uploadBatch(pendingBatchFile, onProgress, verifySession) { body ->
                    try {
                        service.upload(body)
                    } catch (exception: HttpException) {
                        // An HttpException is rethrown as the error built by
                        // DiagnosticsNetwork.toUploadError.
                        throw DiagnosticsNetwork.toUploadError(exception)
                    }
                }
                Diagnostics.writeLog("I", "Diagnostics", "日志批次上传成功 count=$count")
                count
            } finally {
                // The flag is cleared on every exit path, including failed checks, so the next
                // call can start.
                uploading.set(false)
            }
        }
}
