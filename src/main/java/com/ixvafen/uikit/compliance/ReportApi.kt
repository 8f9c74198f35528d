/*
 * Talks to the report backend with OkHttp: it loads a category tree, uploads an image in two steps
 * and posts JSON submissions. Each callback class reads and closes the response on OkHttp's
 * thread, then hands its result to the caller's lambda through runOnMain, so results arrive on the
 * main thread. An image upload first requests an https upload URL, may repeat that request with
 * the report type, then posts the file as multipart form data and returns the path from the reply.
 */
package com.ixvafen.uikit.compliance

import android.os.Handler
import android.os.Looper
import com.ixvafen.base.config.KbxxApiConfig
import com.ixvafen.base.net.OkHttpUtils
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

object ReportApi {
    private val mainHandler = Handler(Looper.getMainLooper())
    private const val JSON_CONTENT_TYPE = "application/json; charset=utf-8"
    private val JSON_MEDIA_TYPE = JSON_CONTENT_TYPE.toMediaType()
    private const val ERROR_LOGIN_EXPIRED = "登录已失效，请重新登录后再操作"
    private const val ERROR_PERMISSION_DENIED = "当前操作未获允许，请联系客服"
    private const val ERROR_IMAGE_UNSUPPORTED = "图片大小或格式不支持"
    private const val ERROR_TOO_MANY_REQUESTS = "操作频繁，请稍后再试"
    private const val ERROR_TEMPORARY_UNAVAILABLE = "服务暂时不可用，请稍后重试"
    private const val ERROR_NETWORK_UNTRUSTED = "网络中断，未能确认提交结果"
    private const val ERROR_IMAGE_UNAVAILABLE = "图片不可用"
    private const val ERROR_IMAGE_TOO_LARGE = "图片超过 8MB"
    private const val ERROR_IMAGE_RESULT_INVALID = "图片上传结果无效"
    private const val ERROR_UPLOAD_ADDRESS_UNAVAILABLE = "图片上传地址不可用"
    /**
     * This is 8,388,608 bytes; a file of exactly that size is still accepted because the check
     * uses >.
     */
    private const val MAX_IMAGE_SIZE_BYTES = 8 * 1024 * 1024L
    private const val MAX_IMAGE_URL_LENGTH = 2048
    /**
     * Derived from the shared client with newBuilder, so it keeps that client's settings and
     * connection pool but turns off automatic retries and redirect following; used only by
     * postJson.
     */
    private val defaultClient: OkHttpClient by lazy {
        OkHttpUtils.getInstance().okHttpClient.newBuilder()
            .retryOnConnectionFailure(false)
            .followRedirects(false)
            .followSslRedirects(false)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }
    /**
     * Same as defaultClient except for a 60 s write timeout, giving the multipart file body more
     * time to send; used only by uploadFile.
     */
    private val uploadClient: OkHttpClient by lazy {
        OkHttpUtils.getInstance().okHttpClient.newBuilder()
            .retryOnConnectionFailure(false)
            .followRedirects(false)
            .followSslRedirects(false)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    data class ReportCategory(
        val categoryNo: String,
        val categoryName: String,
        val children: List<ReportCategory> = emptyList()
    ) {
        fun hasChildren(): Boolean = children.isNotEmpty()
    }

    /**
     * Any language starting with en gives en, and every other language, for example fr or zh,
     * gives cn.
     */
    fun getLanguageCode(): String {
        val lang = Locale.getDefault().language
        return if (lang.startsWith("en")) "en" else "cn"
    }
    fun fetchReportCategories(onResult: (List<ReportCategory>?, String?) -> Unit) {
        val url = "${KbxxApiConfig.baseUrl}report/categories?lang=${getLanguageCode()}"
        val request = Request.Builder()
            .url(url)
            .get()
            .build()
        OkHttpUtils.getInstance().okHttpClient.newCall(request).enqueue(CategoriesCallback(onResult))
    }

    /**
     * Accepts either a bare JSON array or an object whose array sits under data, categories or
     * list, tried in that order. An object with none of them yields an empty list, and malformed
     * JSON throws, which CategoriesCallback reports as an error.
     */
    private fun parseCategoryJson(body: String): List<ReportCategory> {
        val trimmed = body.trim()
        val array = when {
            trimmed.startsWith("[") -> JSONArray(trimmed)
            else -> {
                val json = JSONObject(trimmed)
                json.optJSONArray("data")
                    ?: json.optJSONArray("categories")
                    ?: json.optJSONArray("list")
                    ?: JSONArray()
            }
        }
        return parseCategoryArray(array)
    }

    private fun parseCategoryArray(array: JSONArray): List<ReportCategory> {
        val list = ArrayList<ReportCategory>()
        for (index in 0 until array.length()) {
            // Entries that are not objects, or whose category_no or category_name is missing or
            // empty, are skipped; optString returns an empty string for a missing key.
            val item = array.optJSONObject(index) ?: continue
            val categoryNo = item.optString("category_no")
            val categoryName = item.optString("category_name")
            if (categoryNo.isEmpty() || categoryName.isEmpty()) {
                continue
            }
            // Children are parsed recursively with the same rules, so a parent is kept even if all
            // its children are dropped, leaving hasChildren false.
            val children = item.optJSONArray("children")?.let(::parseCategoryArray).orEmpty()
            list.add(ReportCategory(categoryNo, categoryName, children))
        }
        return list
    }

    /**
     * Rejects missing, empty or oversized files before any request. For a valid file it builds the
     * storage path, asks for an upload URL, then uploads, and the lambda gets the uploaded path or
     * null with a message.
     */
    fun uploadImage(file: File, uploadType: String, uid: String, onResult: (String?, String?) -> Unit) {
        if (!file.isFile || file.length() <= 0L) {
            runOnMain { onResult(null, ERROR_IMAGE_UNAVAILABLE) }
            return
        }
        if (file.length() > MAX_IMAGE_SIZE_BYTES) {
            runOnMain { onResult(null, ERROR_IMAGE_TOO_LARGE) }
            return
        }
        val fileName = UUID.randomUUID().toString()
        // The path is the uid followed by a random UUID with its hyphens removed, for example /42/
        // plus 32 hex digits; the same path is reused if the fallback request is made.
        val filePath = "/$uid/${fileName.replace("-", "")}"
        requestUploadUrl(uploadType, filePath) { uploadUrl, errorMessage ->
            handleFeedbackUpload(file, onResult, errorMessage, uploadUrl, uploadType, filePath)
        }
    }

    private fun requestUploadUrl(type: String, filePath: String, onResult: (String?, String?) -> Unit) {
        val url = "${KbxxApiConfig.baseUrl}file/upload?type=$type&path=$filePath"
        val request = Request.Builder()
            .url(url)
            .get()
            .build()
        OkHttpUtils.getInstance().okHttpClient.newCall(request).enqueue(UploadUrlCallback(onResult))
    }

    /**
     * Runs on the main thread, since UploadUrlCallback delivers through runOnMain. A valid URL
     * goes straight to uploadFile; otherwise only type feedback gets a second request.
     */
    private fun handleFeedbackUpload(
        file: File,
        onResult: (String?, String?) -> Unit,
        errorMessage: String?,
        uploadUrl: String?,
        type: String,
        filePath: String
    ) {
        if (uploadUrl != null) {
            uploadFile(file, uploadUrl, onResult)
            return
        }
        // Feedback uploads retry once with the "report" upload type.
        if (type == "feedback") {
            requestUploadUrl("report", filePath) { fallbackUrl, fallbackError ->
                if (fallbackUrl != null) {
                    uploadFile(file, fallbackUrl, onResult)
                } else {
                    // The fallback's own error wins; the first request's message is used only when
                    // the fallback gave none.
                    onResult(null, fallbackError ?: errorMessage)
                }
            }
            return
        }
        onResult(null, errorMessage)
    }

    private fun uploadFile(file: File, uploadUrl: String, onResult: (String?, String?) -> Unit) {
        // The form part is named file and carries the local file name with a generic binary
        // content type; the file is streamed when the request body is written.
        val fileBody = file.asRequestBody("application/octet-stream".toMediaType())
        val multipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, fileBody)
            .build()
        val request = Request.Builder()
            .url(uploadUrl)
            .header("Accept", "application/json")
            .header("Cache-Control", "no-store")
            .post(multipartBody)
            .build()
        uploadClient.newCall(request).enqueue(ImageUploadCallback(onResult))
    }

    /**
     * Posts the JSON to the base URL plus endpoint; the lambda gets success, a message and whether
     * the caller may retry.
     */
    fun postJson(endpoint: String, body: JSONObject, onResult: (Boolean, String?, Boolean) -> Unit) {
        val request = Request.Builder()
            .url("${KbxxApiConfig.baseUrl}$endpoint")
            .post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
            .header("Accept", JSON_CONTENT_TYPE)
            .build()
        defaultClient.newCall(request).enqueue(SubmitCallback(onResult))
    }

    /**
     * Runs inline when already on the main thread, so a caller on the main thread can get its
     * result before the calling method returns, as with the early rejections in uploadImage.
     */
    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post { action() }
        }
    }

    private fun readBody(response: Response): String? {
        return try {
            response.body?.string()
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Takes the first non-empty value of msg, message or error from a JSON object body; empty
     * bodies, non-JSON bodies and bodies with none of these keys give null.
     */
    private fun extractMessage(raw: String?): String? {
        if (raw.isNullOrEmpty()) {
            return null
        }
        return try {
            val json = JSONObject(raw)
            return json.optString("msg")
                .ifEmpty { json.optString("message") }
                .ifEmpty { json.optString("error") }
                .takeIf { it.isNotEmpty() }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Fallback text for when the error body carries no message: for example, 503 falls in
     * 500..599, while 404 gets the generic text with the code appended.
     */
    private fun buildStatusMessage(statusCode: Int): String = when (statusCode) {
        401 -> ERROR_LOGIN_EXPIRED
        403 -> ERROR_PERMISSION_DENIED
        413, 415 -> ERROR_IMAGE_UNSUPPORTED
        429 -> ERROR_TOO_MANY_REQUESTS
        in 500..599 -> ERROR_TEMPORARY_UNAVAILABLE
        else -> "提交失败（$statusCode）"
    }

    private class CategoriesCallback(
        private val onResult: (List<ReportCategory>?, String?) -> Unit
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            runOnMain { onResult(null, e.message) }
        }

        /**
         * The body is read before close because it cannot be read afterwards; a successful
         * response with an empty body still counts as an error.
         */
        override fun onResponse(call: Call, response: Response) {
            val raw = readBody(response)
            val success = response.isSuccessful
            response.close()
            if (!success || raw.isNullOrEmpty()) {
                runOnMain { onResult(null, "HTTP error") }
                return
            }
            try {
                val categories = parseCategoryJson(raw)
                runOnMain {
                    // A parse that yields no valid categories is reported as an error rather than
                    // as an empty list.
                    if (categories.isEmpty()) {
                        onResult(null, "empty")
                    } else {
                        onResult(categories, null)
                    }
                }
            } catch (e: Exception) {
                runOnMain { onResult(null, e.message) }
            }
        }
    }

    private class ImageUploadCallback(
        private val onResult: (String?, String?) -> Unit
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            runOnMain { onResult(null, e.message) }
        }

        override fun onResponse(call: Call, response: Response) {
            val raw = readBody(response)
            val success = response.isSuccessful
            response.close()
            // A failed status, a non-JSON body or a missing path all collapse to an empty string,
            // which the check below rejects.
            val path = if (success && !raw.isNullOrEmpty()) {
                runCatching { JSONObject(raw).optString("path") }.getOrDefault("")
            } else {
                ""
            }
            if (path.isEmpty() ||
                path.length > MAX_IMAGE_URL_LENGTH ||
                path.contains('\n') ||
                path.contains('\r')
            ) {
                runOnMain { onResult(null, ERROR_IMAGE_RESULT_INVALID) }
                return
            }
            runOnMain { onResult(path, null) }
        }
    }

    private class UploadUrlCallback(
        private val onResult: (String?, String?) -> Unit
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            runOnMain { onResult(null, e.message) }
        }

        override fun onResponse(call: Call, response: Response) {
            val raw = readBody(response)
            val success = response.isSuccessful
            response.close()
            val rawUrl = if (success && !raw.isNullOrEmpty()) {
                runCatching { JSONObject(raw).optString("url") }.getOrDefault("")
            } else {
                ""
            }
            // toHttpUrlOrNull gives null for malformed strings and for schemes other than http and
            // https.
            val uploadUrl = rawUrl.toHttpUrlOrNull()
            // Only plain https URLs without credentials or fragment are accepted.
            if (uploadUrl != null &&
                uploadUrl.isHttps &&
                uploadUrl.username.isEmpty() &&
                uploadUrl.password.isEmpty() &&
                uploadUrl.fragment == null
            ) {
                runOnMain { onResult(uploadUrl.toString(), null) }
                return
            }
            // On rejection a message from the body is preferred, even when the status was
            // successful but the URL failed the checks.
            val message = extractMessage(raw)
                ?: ERROR_UPLOAD_ADDRESS_UNAVAILABLE
            runOnMain { onResult(null, message) }
        }
    }

    private class SubmitCallback(
        private val onResult: (Boolean, String?, Boolean) -> Unit
    ) : Callback {
        /**
         * A transport failure leaves it unknown whether the server received the request, so it is
         * reported with the fixed network message and retry set to true.
         */
        override fun onFailure(call: Call, e: IOException) {
            runOnMain {
                onResult(false, ERROR_NETWORK_UNTRUSTED, true)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            val raw = readBody(response)
            val success = response.isSuccessful
            val statusCode = response.code
            response.close()
            if (success) {
                runOnMain { onResult(true, null, false) }
                return
            }
            val msg = extractMessage(raw)
            // Server errors, timeouts and redirects may be retried.
            val retry = statusCode >= 500 || statusCode == 408 || statusCode in 300..399
            runOnMain { onResult(false, msg ?: buildStatusMessage(statusCode), retry) }
        }
    }
}
