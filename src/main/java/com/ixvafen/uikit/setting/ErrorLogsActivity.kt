/*
 * Lists log files so they can be forwarded or deleted. initView creates the LogAdapter, which
 * initData fills from loadLogFiles, so the adapter must exist before initData runs. loadLogFiles
 * scans the app's external files folder and the imCrash save folder, filters them and sorts them
 * oldest first. initPresenter requests storage or media permissions depending on API level. Each
 * row's long-press popup forwards the file through AppRouter or deletes it from disk and from the
 * list.
 */
package com.ixvafen.uikit.setting

import router.AppRouter
import android.Manifest
import android.os.Build
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvafen.base.endpoint.entity.SendFileMenu
import com.ixvafen.base.entity.PopupMenuItem
import com.ixvafen.base.ui.base.KbxxBaseActivity
import com.ixvafen.base.utils.DataCleanManager
import com.ixvafen.base.utils.KbxxDialogUtils
import com.ixvafen.base.utils.KbxxFileUtils
import com.ixvafen.base.utils.KbxxPermissions
import com.ixvafen.base.utils.KbxxReader
import com.ixvafen.base.utils.KbxxTimeUtils
import com.ixvafen.kongbai.R
import com.ixvafen.kongbai.databinding.ActCommonListLayoutBinding
import java.io.File

class ErrorLogsActivity : KbxxBaseActivity<ActCommonListLayoutBinding>() {
    /**
     * Assigned in initView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: LogAdapter

    override fun initView() {
        adapter = LogAdapter()
        initAdapter(imVBinding.recyclerView, adapter)
    }

    override fun setTitle(titleTv: TextView) {
        titleTv.setText(R.string.error_logs_title)
    }

    override fun initListener() {

    }

    override fun initPresenter() {
        val message = String.format(getString(R.string.file_permissions_des), getString(com.ixvafen.base.ui.R.string.app_name))
        // From TIRAMISU on, the media read permissions replace the external-storage pair. In both
        // branches only a cancel click closes the activity, and onResult is not acted on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            KbxxPermissions.getInstance().checkPermissions(object : KbxxPermissions.IPermissionResult {
                override fun onResult(success: Boolean) {

                }

                override fun clickResult(isCancel: Boolean) {
                    if (isCancel) {
                        finish()
                    }
                }
            }, this, message, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            KbxxPermissions.getInstance().checkPermissions(object : KbxxPermissions.IPermissionResult {
                override fun onResult(success: Boolean) {

                }

                override fun clickResult(isCancel: Boolean) {
                    if (isCancel) {
                        finish()
                    }
                }
            }, this, message, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES)
        }
    }

    override fun initData() {
        val data = loadLogFiles()
        adapter.setList(data)
    }

    fun loadLogFiles(): ArrayList<LogFile> {
        val result = ArrayList<LogFile>()
        val folderList = ArrayList<File>()
        // getExternalFilesDir returns null when shared storage is unavailable; then only the
        // imCrash folder is scanned.
        val externalFolder = applicationContext.getExternalFilesDir(null)
        if (externalFolder != null) {
            folderList.add(externalFolder)
        }
        val newFolder = File(KbxxFileUtils.getInstance().getNormalFileSavePath("imCrash"))
        folderList.add(newFolder)
        for (folder in folderList) {
            // listFiles gives null for a missing folder or an I/O error, so that folder adds
            // nothing. Subfolders are skipped rather than descended into.
            val files = folder.listFiles() //获取所有文件夹下的子文件
            if (files != null) {
                //遍历
                for (file in files) {
                    if (file.isFile) {
                        // The filter keys on the folder's own name. Inside imCrash only .log files
                        // are kept; elsewhere only names starting with kbxxLogger_ are kept. For
                        // example, crash.log in imCrash is kept, while kbxxLogger_1.txt there is
                        // dropped.
                        if (folder.name == "imCrash" && !file.name.endsWith(".log")) {
                            continue
                        }
                        if (folder.name != "imCrash" && !file.name.startsWith("kbxxLogger_")) {
                            continue
                        }
                        val size = KbxxFileUtils.getInstance().getFileSize(file)
                        // Keeps the formatted size for display and the raw byte count for
                        // forwarding.
                        val logFile = LogFile(file.name, file.toString(), DataCleanManager.getFormatSize(size), file.lastModified(), size)
                        result.add(logFile)
                    }
                }
            }
        }
        if (KbxxReader.isNotEmpty(result)) {
            result.sortWith { t1, t2 ->
                compareByTime(t1, t2)
            }
        }
        return result
    }

    /**
     * Sorts ascending by modification time: 100 against 200 gives a negative result, so the older
     * file comes first.
     */
    private fun compareByTime(t1: LogFile, t2: LogFile): Int {
        return t1.lastModified.compareTo(t2.lastModified)
    }

    override fun getViewBinding(): ActCommonListLayoutBinding {
        return ActCommonListLayoutBinding.inflate(layoutInflater)
    }

    class LogAdapter : BaseQuickAdapter<LogFile, BaseViewHolder>(R.layout.item_logger_layout) {
        /**
         * The popup is rebuilt on every bind, so its listeners capture the item and holder this
         * row currently shows.
         */
        override fun convert(holder: BaseViewHolder, item: LogFile) {
            holder.setText(R.id.nameTv, item.name)
            holder.setText(R.id.sizeTv, item.sizeStr)
            holder.setText(R.id.timeTv, KbxxTimeUtils.getInstance().time2DateStr1(item.lastModified))

            val menuList = ArrayList<PopupMenuItem>()
            menuList.add(PopupMenuItem(context.getString(com.ixvafen.base.ui.R.string.forward), R.mipmap.msg_forward, ForwardClickListener(item)))
            menuList.add(PopupMenuItem(context.getString(R.string.str_delete), R.mipmap.msg_delete, DeleteClickListener(item, this, holder)))
            KbxxDialogUtils.getInstance().setViewLongClickPopup(holder.getView(R.id.contentLayout), menuList)
        }

        class ForwardClickListener(private val item: LogFile) : PopupMenuItem.IClick {
            override fun onClick() {
                AppRouter.getInstance().invoke("forward_file", SendFileMenu(item.name, item.path, item.size))
            }
        }

        class DeleteClickListener(private val item: LogFile, private val adapter: LogAdapter, private val holder: BaseViewHolder) : PopupMenuItem.IClick {
            override fun onClick() {
                val file = File(item.path)
                // The row is removed only if the file existed. The position is read from the
                // holder at click time, not at bind time.
                if (file.exists()) {
                    file.delete()
                    adapter.removeAt(holder.bindingAdapterPosition)
                }
            }
        }
    }

    /**
     * lastModified is milliseconds from File.lastModified and drives both the sort order and the
     * time column.
     */
    class LogFile(val name: String, val path: String, val sizeStr: String, val lastModified: Long, val size: Long)
}
