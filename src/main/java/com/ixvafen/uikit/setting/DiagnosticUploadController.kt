/*
 * Shows the diagnostic upload row and wires its click as soon as the controller is built. Each tap
 * runs the injected upload in the activity's lifecycleScope. Progress callbacks are posted to the
 * UI thread into updateProgress. Success, failure and cancellation all end in the same finally
 * reset of the row.
 */
package com.ixvafen.uikit.setting

import android.content.Context
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.ixvafen.base.diagnostics.QhDiagnosticProgress
import com.ixvafen.base.diagnostics.DiagnosticsLogger
import com.ixvafen.base.diagnostics.QhDiagnosticUploader
import com.ixvafen.base.utils.KbxxDeviceUtils
import com.ixvafen.kongbai.R
import com.ixvafen.kongbai.databinding.ActAboutLayoutBinding
import androidx.appcompat.app.AppCompatActivity as BaseActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class DiagnosticUploadController(
    private val activity: BaseActivity,
    private val binding: ActAboutLayoutBinding,
    private val upload: suspend (Context, String, (QhDiagnosticProgress) -> Unit) -> Int = QhDiagnosticUploader::upload,
) {

    init {
        binding.qhDiagnosticUploadLayout.isVisible = true
        binding.qhDiagnosticUploadLayout.setOnClickListener {
            uploadLogs()
        }
    }

    private fun uploadLogs() {
        // The enabled flag doubles as the in-flight guard. It is cleared here and restored only in
        // finally, so taps during an upload return early.
        if (!binding.qhDiagnosticUploadLayout.isEnabled) return
        binding.qhDiagnosticUploadLayout.isEnabled = false
        binding.qhDiagnosticUploadText.setText(R.string.qh_diagnostic_uploading)
        binding.qhDiagnosticProgressLayout.isVisible = true
        binding.qhDiagnosticProgressText.setText(R.string.qh_diagnostic_preparing)
        binding.qhDiagnosticProgressBar.progress = 0
        binding.qhDiagnosticProgressBar.isIndeterminate = true
        activity.lifecycleScope.launch {
            try {
                val context = activity.applicationContext
                val versionName = KbxxDeviceUtils.getInstance().getVersionName(activity)
                val uploadedCount = upload(
                    context,
                    versionName,
                    { progress ->
                        activity.runOnUiThread {
                            if (!activity.isDestroyed) {
                                updateProgress(progress)
                            }
                        }
                    },
                )
                binding.qhDiagnosticProgressBar.isIndeterminate = false
                binding.qhDiagnosticProgressBar.progress = 100
                binding.qhDiagnosticProgressText.text = activity.getString(
                    R.string.qh_diagnostic_complete,
                    uploadedCount,
                    uploadedCount,
                )
                showToast(activity.getString(R.string.qh_diagnostic_uploaded, uploadedCount))
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                DiagnosticsLogger.error("Diagnostics", "日志上传失败，保留日志包等待重试", error)
                binding.qhDiagnosticProgressBar.isIndeterminate = false
                binding.qhDiagnosticProgressText.text = activity.getString(
                    R.string.qh_diagnostic_paused,
                    binding.qhDiagnosticProgressText.text,
                )
                showToast(
                    activity.getString(
                        R.string.qh_diagnostic_upload_failed,
                        error.message.orEmpty().take(80),
                    ),
                )
            } finally {
                binding.qhDiagnosticUploadLayout.isEnabled = true
                binding.qhDiagnosticUploadText.setText(R.string.qh_diagnostic_upload)
            }
        }
    }

    private fun updateProgress(progress: QhDiagnosticProgress) {
        binding.qhDiagnosticProgressBar.isIndeterminate = false
        binding.qhDiagnosticProgressBar.progress = progress.overallPercent
        // A complete progress drops the per-file percent and shows only index, total and overall
        // percent. For example, index 3 of 5 at 60 shows those three numbers.
        binding.qhDiagnosticProgressText.text = if (progress.isComplete) {
            activity.getString(
                R.string.qh_diagnostic_waiting,
                progress.index,
                progress.total,
                progress.overallPercent,
            )
        } else {
            activity.getString(
                R.string.qh_diagnostic_progress,
                progress.index,
                progress.total,
                progress.filePercent,
                progress.overallPercent,
            )
        }
    }

    private fun showToast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * This only constructs the controller. The click listener set in init holds the instance,
         * so callers need not keep a reference.
         */
        @JvmStatic
        fun start(activity: BaseActivity, binding: ActAboutLayoutBinding) {
            DiagnosticUploadController(activity, binding)
        }
    }
}
