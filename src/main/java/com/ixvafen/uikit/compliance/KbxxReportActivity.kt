/*
 * Collects either a complaint against a chat target or general feedback on one screen, then posts
 * it as JSON. initView reads the launch extras, sets the labels for the mode, draws the target
 * card and the evidence strip, and loads the categories. Chip clicks store indices in
 * selectedCategory and selectedSubCategory and redraw both chip groups. Submit checks its inputs,
 * uploads the evidence files one at a time, builds the payload from the returned URLs, and posts
 * it. It closes the page on success or offers an email fallback on failure. Many methods read the
 * mode field, and loadingShown lets the upload and submit steps share one popup.
 */
package com.ixvafen.uikit.compliance

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult as ActivityStartContract

import com.ixvafen.base.config.KbxxApiConfig
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.image.GlideUtils
import com.ixvafen.base.ui.KbxxComplianceNav
import com.ixvafen.base.ui.base.KbxxBaseActivity
import com.ixvafen.base.utils.AndroidUtilities
import com.ixvafen.base.utils.KbxxDialogUtils
import com.ixvafen.imapi.entity.KbxxChannelType
import com.ixvafen.kongbai.KbxxIM
import com.ixvafen.kongbai.R
import com.ixvafen.kongbai.databinding.ActKbxxReportLayoutBinding

import java.io.File
import java.io.FileOutputStream

import org.json.JSONArray
import org.json.JSONObject

/**
 * 投诉与意见反馈页面。
 * <p>
 * 投诉模式：选择举报原因、填写描述、添加证据图片与联系方式后提交投诉。
 * 意见反馈模式：同一页面收集反馈类型、问题描述、图片与联系方式后提交反馈。
 * <p>
 * 调用页传入的 Intent extras：
 * <ul>
 *   <li>feedback_mode（boolean）：为 true 时进入意见反馈模式</li>
 *   <li>channelID（String）/ channelType（byte，默认 1）：被举报对象</li>
 *   <li>messageID（String）/ target_name / target_desc / report_source：消息级投诉上下文</li>
 * </ul>
 */
class KbxxReportActivity : KbxxBaseActivity<ActKbxxReportLayoutBinding>() {

    /** 页面模式：投诉举报（分类来自接口） / 意见反馈（分类内置）。 */
    private var mode = MODE_REPORT

    /**
     * Title view handed over by setTitle, kept so mode changes can retitle it. It is null until
     * setTitle runs, so the safe-call writes do nothing before then.
     */
    private var titleView: TextView? = null
    private var channelId: String? = null
    /**
     * Starts at 0, but readIntentExtras sets 1 when the extra is missing. It is compared with
     * KbxxChannelType.GROUP for labels and is sent in the payload only when channelId is
     * non-empty.
     */
    private var channelType: Byte = 0
    private var messageId: String? = null
    private var targetName: String? = null
    private var targetDesc: String? = null
    private var reportSource: String? = null

    /** 已选的证据图片（本地临时文件），最多 9 张。 */
    private val evidenceFiles = ArrayList<File>()

    /** 分类芯片视图。 */
    private val typeChips = ArrayList<TextView>()
    /**
     * Second-level chip views, rebuilt on every render and emptied when the chosen top category
     * has no children.
     */
    private val subTypeChips = ArrayList<TextView>()

    /** 当前模式下的分类树（顶级的 children 即二级分类）。 */
    private var categories: List<ReportApi.ReportCategory> = emptyList()

    /** 当前选中的顶级分类索引与二级分类索引。 */
    private var selectedCategory = -1
    /**
     * -1 means nothing is chosen. getOrNull(-1) yields null, so getCategoryCode returns null and
     * submission is blocked. The sub index is reset to -1 whenever the top choice changes.
     */
    private var selectedSubCategory = -1

    /** loadingPopup 当前是否已展示。 */
    private var loadingShown = false

    override fun getViewBinding(): ActKbxxReportLayoutBinding =
        ActKbxxReportLayoutBinding.inflate(layoutInflater)

    override fun initListener() {
        imVBinding.submitBtn.setOnClickListener { validateAndSubmit() }
    }

    /**
     * Extras must be read first because mode, channelId and messageId drive the labels, the target
     * card and where categories come from. loadCategories may start an asynchronous fetch whose
     * callback redraws the chips.
     */
    override fun initView() {
        readIntentExtras()
        applyModeLabels()
        refreshTargetCard()
        refreshEvidence()
        setupDescCounter()
        fillContactFromProfile()
        setupEmailView()
        loadCategories()
    }

    /**
     * With no intent, the defaults remain: report mode and no target. Only a true feedback_mode
     * flag switches to feedback, and channelType becomes 1 when that extra is absent.
     */
    fun readIntentExtras() {
        val intent = intent ?: return
        if (intent.getBooleanExtra(REPORT_FEEDBACK_MODE, false)) {
            mode = MODE_FEED_BACK
        }
        channelId = intent.getStringExtra(REPORT_CHANNEL_ID)
        channelType = intent.getByteExtra(REPORT_CHANNEL_TYPE, 1)
        messageId = intent.getStringExtra(REPORT_MESSAGE_ID)
        targetName = intent.getStringExtra(REPORT_TARGET_NAME)
        targetDesc = intent.getStringExtra(REPORT_TARGET_DESC)
        reportSource = intent.getStringExtra(REPORT_REPORT_SOURCE)
    }

    /**
     * May run before or after applyModeLabels, so both set the title from the current mode.
     */
    override fun setTitle(titleTv: TextView?) {
        titleView = titleTv
        titleView?.text = if (isFeedbackMode) "意见反馈" else "投诉"
    }

    /** 按当前模式设置页面文案与投诉须知入口。 */
    fun applyModeLabels() {
        val feedback = isFeedbackMode
        imVBinding.pageTitleTv.text = if (feedback) "意见反馈" else "投诉"
        // Mirrors the page heading into the toolbar title, if setTitle has already supplied it.
        titleView?.text = imVBinding.pageTitleTv.text
        imVBinding.pageDescTv.text = if (feedback) {
            "感谢您的反馈，我们会认真评估每一条建议，并在 7 个工作日内跟进处理。"
        } else {
            "您应保证投诉行为基于善意并代表本人真实意思；平台会尽快按照相关法律法规的规定独立判断并进行处理。"
        }
        imVBinding.typeLabelTv.text = if (feedback) "请选择反馈类型" else "请选择投诉该账号的原因"
        imVBinding.subTypeLabelTv.text = "请选择具体问题"
        imVBinding.descLabelTv.text = if (feedback) "问题描述（必填）" else "投诉内容（选填）"
        imVBinding.descEt.hint = if (feedback) {
            "请详细描述您遇到的问题或建议，以便我们更好地为您服务。"
        } else {
            "投诉内容（选填）"
        }
        imVBinding.contactLabelTv.text = "联系方式（选填）"
        imVBinding.submitBtn.text = "提交"
        // 投诉须知仅在投诉模式下显示。
        imVBinding.reportNoticeTv.visibility = if (feedback) View.GONE else View.VISIBLE
        imVBinding.reportNoticeTv.text = "投诉须知"
        // The compliance document is tried first. Only when openDoc returns false does it fall
        // back to a web page under KbxxApiConfig.baseWebUrl.
        imVBinding.reportNoticeTv.setOnClickListener { v ->
            if (!KbxxComplianceNav.openDoc(this, "report_notice")) {
                showWebView(KbxxApiConfig.baseWebUrl + "report_notice.html")
            }
        }
    }

    /** 客服邮箱地址。 */
    private val reportEmail = "support@mail.example"

    /** 展示客服邮箱，点击后通过邮件应用发送。 */
    fun setupEmailView() {
        imVBinding.reportEmailTv.text = "客服邮箱：$reportEmail"
        // Passes null, so the mail carries category, target and contact but no description.
        imVBinding.reportEmailTv.setOnClickListener { v ->
            sendEmail(null)
        }
    }

    // ---- 分类 ----

    /**
     * 加载当前模式的分类树：投诉模式从接口拉取，拉取失败回退到内置默认分类；
     * 意见反馈模式直接使用内置分类。
     */
    fun loadCategories() {
        // Feedback mode uses the fixed list with no network call and leaves the selection as it
        // is. switchToFeedback resets the selection itself before calling here.
        if (isFeedbackMode) {
            categories = FEED_BACK_TYPES
            imVBinding.typeHintTv.visibility = View.GONE
            refreshCategories()
            return
        }
        imVBinding.typeHintTv.visibility = View.VISIBLE
        imVBinding.typeHintTv.text = "正在加载分类…"
        // The callback can arrive after the user has left the page. The finishing and destroyed
        // check stops it from touching views then. Any null or empty result, for whatever reason,
        // falls back to the built-in list.
        ReportApi.fetchReportCategories { result, error ->
            if (isFinishing || isDestroyed) return@fetchReportCategories
            if (!result.isNullOrEmpty()) {
                categories = result
                imVBinding.typeHintTv.visibility = View.GONE
            } else {
                // 接口未返回分类时回退到内置默认分类，保证页面始终可填写。
                categories = DEFAULT_CATEGORIES
                imVBinding.typeHintTv.text = "分类加载失败，已使用默认分类；提交时将再次校验。"
            }
            // Indices into the old list would point at different entries in the new one, so both
            // are cleared.
            selectedCategory = -1
            selectedSubCategory = -1
            refreshCategories()
        }
    }

    /** 重新渲染顶级分类与二级分类两组芯片。 */
    fun refreshCategories() {
        // Top chips use one column in report mode and two in feedback mode. A click clears the sub
        // choice and redraws both groups from scratch, so chips are recreated rather than
        // restyled.
        renderChips(imVBinding.reportTypeLayout, typeChips,
            categories.map { it.categoryName }, selectedCategory, if (isFeedbackMode) 2 else 1) { index ->
            selectedCategory = index
            selectedSubCategory = -1
            refreshCategories()
        }

        // While selectedCategory is -1, getOrNull gives null and the sub group stays hidden.
        val children = categories.getOrNull(selectedCategory)?.children
        val hasChildren = !children.isNullOrEmpty()
        imVBinding.subTypeLabelTv.visibility = if (hasChildren) View.VISIBLE else View.GONE
        imVBinding.subTypeLayout.visibility = if (hasChildren) View.VISIBLE else View.GONE
        if (hasChildren) {
            // hasChildren has already proved children is non-null and non-empty here. Sub chips
            // always use two columns.
            renderChips(imVBinding.subTypeLayout, subTypeChips,
                children!!.map { it.categoryName }, selectedSubCategory, 2) { index ->
                selectedSubCategory = index
                refreshCategories()
            }
        } else {
            imVBinding.subTypeLayout.removeAllViews()
            subTypeChips.clear()
        }
    }

    /**
     * 用多列网格渲染一组分类芯片，每行 `columns` 个，不足一行时以空白占位补齐。
     */
    fun renderChips(
        container: LinearLayout, chipStore: MutableList<TextView>,
        labels: List<String>, selectedIndex: Int, columns: Int,
        onSelect: (Int) -> Unit
    ) {
        // The container and the chip store are cleared together so they stay in step.
        container.removeAllViews()
        chipStore.clear()
        // Example: 3 labels in 2 columns give a row at i=0 holding indices 0 and 1, then a row at
        // i=2 holding index 2 plus one empty placeholder View.
        var i = 0
        while (i < labels.size) {
            val row = LinearLayout(this)
            row.orientation = LinearLayout.HORIZONTAL
            val rowLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            rowLp.topMargin = dp(8f)
            row.layoutParams = rowLp

            for (c in 0 until columns) {
                val index = i + c
                // Zero width with weight 1 makes every cell, placeholders included, share the row
                // width equally.
                val lp = LinearLayout.LayoutParams(0, dp(44f), 1f)
                // The first column gets a 4dp end margin and the others a 4dp start margin. In two
                // columns this leaves an 8dp gap between the cells.
                if (c == 0) lp.marginEnd = dp(4f) else lp.marginStart = dp(4f)
                if (index < labels.size) {
                    val chip = createChip(labels[index], index == selectedIndex)
                    // index is captured per cell, so each click reports its own position.
                    chip.setOnClickListener { onSelect(index) }
                    row.addView(chip, lp)
                    chipStore.add(chip)
                } else {
                    row.addView(View(this), lp) // 占位，保持网格对齐
                }
            }
            container.addView(row)
            i += columns
        }
    }

    /**
     * A selected chip uses the active background with white bold text. Others use the option
     * background with nb_text_2 in normal weight.
     */
    fun createChip(label: String, selected: Boolean): TextView {
        val chip = TextView(this)
        chip.text = label
        chip.gravity = Gravity.CENTER
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        chip.setBackgroundResource(if (selected) R.drawable.bg_chip_active else R.drawable.bg_nb_option)
        chip.setTextColor(ContextCompat.getColor(this, if (selected) R.color.white else R.color.nb_text_2))
        chip.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        return chip
    }

    // ---- 字数计数 ----

    fun setupDescCounter() {
        // The watcher only rewrites the counter. For example, 12 characters show 12/300.
        imVBinding.descCountTv.text = "0/$MAX_DESC_LENGTH"
        imVBinding.descEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                imVBinding.descCountTv.text = "${s?.length ?: 0}/$MAX_DESC_LENGTH"
            }
        })
    }

    /** 联系方式为空时，用当前用户的手机号预填。 */
    fun fillContactFromProfile() {
        // Leaves any text already in the field untouched.
        if (!TextUtils.isEmpty(imVBinding.contactEt.text)) return
        var phone: String? = null
        // Any exception while reading userInfo leaves phone null, and the field stays empty.
        try {
            val info = KbxxConfig.getInstance().userInfo
            if (info != null) phone = info.phone
        } catch (e: Exception) {
            // 读取失败时忽略
        }
        if (!TextUtils.isEmpty(phone)) imVBinding.contactEt.setText(phone)
    }

    // ---- 证据图片 ----

    fun refreshEvidence() {
        // Rebuilds the whole strip from evidenceFiles on every call, so the list is the only state
        // to keep correct.
        val container = imVBinding.evidenceLayout
        container.removeAllViews()

        for (file in evidenceFiles) {
            val box = FrameLayout(this)
            val boxLp = LinearLayout.LayoutParams(dp(76f), dp(76f))
            boxLp.marginEnd = dp(10f)
            box.layoutParams = boxLp

            val image = ImageView(this)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            box.addView(image, FrameLayout.LayoutParams(-1, -1))
            // Loads from the cached copy's absolute path, not from the picked Uri.
            GlideUtils.getInstance().showImg(this, file.absolutePath, image)

            val remove = TextView(this)
            remove.text = "×"
            remove.gravity = Gravity.CENTER
            remove.setTextColor(Color.WHITE)
            remove.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            remove.setBackgroundResource(R.drawable.bg_badge_red)
            // Removes this exact File from the list and rebuilds the strip, which also brings back
            // the add tile if it was hidden.
            remove.setOnClickListener { v ->
                evidenceFiles.remove(file)
                refreshEvidence()
            }
            box.addView(remove, FrameLayout.LayoutParams(dp(22f), dp(22f), Gravity.TOP or Gravity.END))

            container.addView(box)
        }

        // 未达上限时显示「＋ 添加」入口。
        if (evidenceFiles.size < MAX_EVIDENCE) {
            // Example: with 9 files there is no tile; with 8 files the tile follows them.
            val add = TextView(this)
            add.text = "＋ 添加"
            add.gravity = Gravity.CENTER
            add.setTextColor(ContextCompat.getColor(this, R.color.nb_cyan))
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            add.setBackgroundResource(R.drawable.bg_nb_tile_dashed)
            add.layoutParams = LinearLayout.LayoutParams(dp(76f), dp(76f))
            add.setOnClickListener { v -> pickImages() }
            container.addView(add)
        }
    }

    /**
     * Created as a property initializer so it is registered before the activity starts, as the
     * Activity Result API requires.
     */
    private val pickImageLauncher =
        registerForActivityResult(ActivityStartContract()) { result ->
            if (result.resultCode != Activity.RESULT_OK || result.data == null) return@registerForActivityResult
            val data = result.data!!
            val uriList = ArrayList<Uri>()
            // A multi-select result arrives in clipData and a single pick in data. Both are
            // merged, and contains() stops the same Uri from being added twice.
            val clipData = data.clipData
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    val clipUri = clipData.getItemAt(i)?.uri
                    if (clipUri != null) uriList.add(clipUri)
                }
            }
            data.data?.let { if (!uriList.contains(it)) uriList.add(it) }

            for (uri in uriList) {
                // Stops at the limit. For example, with 7 files held and 5 picked, only the first
                // 2 that copy successfully are kept.
                if (evidenceFiles.size >= MAX_EVIDENCE) break
                val file = copyUriToFile(uri)
                // A failed copy is skipped without notice and does not count toward the limit.
                if (file != null) evidenceFiles.add(file)
            }
            refreshEvidence()
        }

    fun pickImages() {
        // Same limit rule as the add tile, checked again in case this is reached another way.
        if (evidenceFiles.size >= MAX_EVIDENCE) {
            showToast("最多上传 $MAX_EVIDENCE 张图片")
            return
        }
        // Any exception while launching the chooser is reported with a toast instead of crashing.
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            pickImageLauncher.launch(Intent.createChooser(intent, "选择图片证据"))
        } catch (e: Exception) {
            showToast("未找到可用的图片选择器")
        }
    }

    /** 将相册 Uri 复制到应用私有缓存目录，返回可上传的本地文件；失败返回 null。 */
    fun copyUriToFile(uri: Uri): File? {
        return try {
            val dir = File(cacheDir, "report_evidence")
            if (!dir.exists()) dir.mkdirs()
            // Current millis plus a random four-digit number make collisions unlikely when several
            // images are copied in one batch. The extension is always .jpg, whatever the source
            // type.
            val dest = File(dir, "evidence_" + System.currentTimeMillis() + "_" + (1000..9999).random() + ".jpg")
            // openInputStream can return null. The return inside the inline use block then exits
            // copyUriToFile with null.
            contentResolver.openInputStream(uri).use { ins ->
                if (ins == null) return null
                FileOutputStream(dest).use { out -> ins.copyTo(out) }
            }
            // An empty copy is treated as a failure.
            if (dest.exists() && dest.length() > 0L) dest else null
        } catch (e: Exception) {
            null
        }
    }

    // ---- 提交 ----

    fun validateAndSubmit() {
        // Checks run as login, category, target, description. The first one that fails shows its
        // message and stops.
        if (TextUtils.isEmpty(KbxxConfig.getInstance().uid)) {
            showToast("请先登录后再提交")
            return
        }
        // Null covers two cases: no top choice, and a top category with children but no sub
        // choice.
        if (getCategoryCode() == null) {
            showToast(if (isFeedbackMode) "请选择反馈类型" else "请选择举报类型")
            return
        }

        // 投诉必须指定被举报对象；缺失时引导改为意见反馈。
        if (!isFeedbackMode && TextUtils.isEmpty(channelId)) {
            // Only a callback value of 1 switches modes. Submission does not resume, so the user
            // must press submit again.
            KbxxDialogUtils.getInstance().showDialog(
                this,
                "尚未指定举报对象",
                "举报需要指定被举报的用户、群聊或聊天消息。\n如需投诉平台问题或提交建议，可改为「意见反馈」提交。",
                true, "取消", "改为意见反馈", 0, 0
            ) { which ->
                if (which == 1) {
                    switchToFeedback()
                }
            }
            return
        }

        // Trimmed, so a description of only spaces counts as empty. Feedback needs at least 5
        // characters after trimming; report mode accepts an empty one.
        val desc = imVBinding.descEt.text.toString().trim()
        if (isFeedbackMode && desc.length < MIN_DESC_LENGTH) {
            showToast("请补充问题描述（不少于 $MIN_DESC_LENGTH 个字）")
            return
        }

        if (evidenceFiles.isEmpty()) {
            // With no images, the loading popup is first shown by submitReport.
            submitReport(emptyList(), 0, null, desc)
        } else {
            showLoading("正在上传图片…")
            // Starts the upload chain at index 0 with no URLs and zero failures.
            uploadImage(0, mutableListOf(), 0, null, desc)
        }
    }

    /** 切换到意见反馈模式，重置分类选择并刷新页面。 */
    fun switchToFeedback() {
        // Mode must change first because applyModeLabels, refreshTargetCard and loadCategories all
        // read isFeedbackMode. The selection is reset because the feedback list replaces the
        // report one, while channelId and messageId are kept.
        mode = MODE_FEED_BACK
        selectedCategory = -1
        selectedSubCategory = -1
        titleView?.text = "意见反馈"
        applyModeLabels()
        refreshTargetCard()
        loadCategories()
        imVBinding.reportScrollView.scrollTo(0, 0)
    }

    /**
     * 串行上传证据图片：某张上传失败会被跳过并计数，记录第一条错误信息，
     * 不会中断整体提交；全部处理完后提交主体。
     */
    fun uploadImage(index: Int, paths: MutableList<String>, failed: Int, firstError: String?, desc: String) {
        // End of the chain. Example: with two files where the first fails with "E" and the second
        // uploads, it ends in submitReport(["url2"], 1, "E", desc).
        if (index >= evidenceFiles.size) {
            submitReport(paths, failed, firstError, desc)
            return
        }
        showLoading("正在上传图片 ${index + 1}/${evidenceFiles.size}…")
        val uid = KbxxConfig.getInstance().uid
        // A null uid becomes an empty string. Each callback recurses on the next index, so uploads
        // run strictly one after another in list order.
        ReportApi.uploadImage(evidenceFiles[index], getSceneType(), uid ?: "") { url, error ->
            if (!TextUtils.isEmpty(url)) {
                paths.add(url!!)
                uploadImage(index + 1, paths, failed, firstError, desc)
            } else {
                // Once a non-null error is stored it is kept; a null stored error is replaced by
                // the current one.
                uploadImage(index + 1, paths, failed + 1, if (firstError != null) firstError else error, desc)
            }
        }
    }

    /** 提交投诉/反馈主体。 */
    fun submitReport(paths: List<String>, failedImages: Int, firstUploadError: String?, desc: String) {
        // If the upload chain already showed the popup, only its message changes.
        showLoading("正在提交…")
        val payload = buildPayload(paths, desc)
        // The mode picks the endpoint name passed to postJson.
        val op = if (isFeedbackMode) "feedback" else "reports"
        ReportApi.postJson(op, payload) { ok, error, uncertain ->
            hideLoading()
            if (isFinishing || isDestroyed) return@postJson
            if (ok) {
                showSubmitSuccess(failedImages, firstUploadError, desc)
            } else {
                showSubmitFailed(error, uncertain, desc)
            }
        }
    }

    // ---- Payload 构建 ----

    /**
     * 构建提交体，两种模式字段不同：
     * <ul>
     *   <li>投诉：category_no / channel_id / channel_type / remark / contact / imgs</li>
     *   <li>反馈：type / content / contact / imgs</li>
     * </ul>
     */
    fun buildPayload(paths: List<String>, desc: String): JSONObject {
        val images = JSONArray()
        for (path in paths) images.put(path)

        if (isFeedbackMode) {
            val p = JSONObject()
            // The fallback codes are used only when no category code is available.
            p.put("type", getCategoryCode() ?: "other")
            p.put("content", desc)
            p.put("contact", imVBinding.contactEt.text.toString().trim())
            p.put("imgs", images)
            return p
        }

        val p = JSONObject()
        p.put("category_no", getCategoryCode() ?: "")
        p.put("channel_id", channelId ?: "")
        // 未指定对象时 channel_type 传 0。
        p.put("channel_type", if (TextUtils.isEmpty(channelId)) 0 else channelType.toInt())
        p.put("remark", buildRemark(desc))
        p.put("contact", imVBinding.contactEt.text.toString().trim())
        p.put("imgs", images)
        return p
    }

    /**
     * 构建投诉正文：携带 messageID、消息内容与用户描述。
     * 总长度不超过 2000 字，超出时截断用户描述。
     */
    fun buildRemark(desc: String): String {
        // Without a messageId the remark is just the description, with no length cap.
        if (TextUtils.isEmpty(messageId)) return desc
        val sb = StringBuilder()
        sb.append("【消息举报】\n")
        sb.append("消息编号：").append(messageId).append('\n')
        if (!TextUtils.isEmpty(targetDesc)) sb.append("消息内容：").append(targetDesc).append('\n')
        sb.append("用户说明：")
        // limit is 2000 minus the header length. coerceAtLeast(0) avoids a negative substring when
        // the header alone is longer than 2000; in that case the description is dropped. Example:
        // a 150-character header and a 2500-character description keep the first 1850 characters,
        // for 2000 in total.
        val limit = 2000 - sb.length
        val safeDesc = if (desc.length > limit.coerceAtLeast(0)) desc.substring(0, limit.coerceAtLeast(0)) else desc
        sb.append(safeDesc)
        return sb.toString()
    }

    // ---- 交互提示 / 收尾 ----

    fun showSubmitSuccess(failedImages: Int, firstUploadError: String?, desc: String) {
        // Added only when some uploads failed. The first error appears in brackets if it is
        // non-empty.
        val imageHint = if (failedImages > 0)
            "\n其中 $failedImages 张图片上传失败" +
                (if (TextUtils.isEmpty(firstUploadError)) "" else "（$firstUploadError）") +
                "，已忽略。"
        else ""
        val title = if (isFeedbackMode) "提交成功" else "投诉已提交"
        val body = if (isFeedbackMode)
            "感谢您的反馈，我们会认真处理您的意见和建议，不断改进产品体验。$imageHint"
        else
            "我们会尽快核实，并通过消息通知你审核结果。感谢你的支持。$imageHint"

        // 清空已填内容。
        imVBinding.descEt.setText("")
        // Clearing the list and rebuilding the strip leaves only the add tile.
        evidenceFiles.clear()
        refreshEvidence()

        // Any button closes the page.
        KbxxDialogUtils.getInstance().showSingleBtnDialog(this, title, body, "关闭") { which ->
            finish()
        }
    }

    fun showSubmitFailed(error: String?, uncertain: Boolean, desc: String) {
        // error!! cannot be null here, because TextUtils.isEmpty returned false.
        val message = if (TextUtils.isEmpty(error)) "网络异常" else error!!
        val hint = if (uncertain)
            "为避免重复提交，请先确认是否已受理，再决定是否重新提交；也可以直接发送邮件给我们。"
        else
            "请检查后重试，也可以直接发送邮件给我们。"
        // The uncertain flag only changes the advice text. A value of 1 opens the email fallback
        // filled with the description.
        KbxxDialogUtils.getInstance().showDialog(
            this, "提交失败", "$message。$hint",
            true, "稍后重试", "发送邮件", 0, 0
        ) { which ->
            if (which == 1) {
                sendEmail(desc)
            }
        }
    }

    /** 投诉模式下将被举报对象展示到对象卡片；反馈模式整体隐藏。 */
    fun refreshTargetCard() {
        // Feedback mode has no target, so the whole card is hidden.
        if (isFeedbackMode) {
            imVBinding.targetCard.visibility = View.GONE
            return
        }
        imVBinding.targetCard.visibility = View.VISIBLE
        val name = resolveTargetName()
        // Four cases: message with name, message only, name only, or nothing. For example, a group
        // message whose name is "A" gives the group label followed by the message label and A.
        imVBinding.targetValueTv.text = if (!TextUtils.isEmpty(messageId) && name != null) {
            getTargetTypeLabel() + "消息：" + name
        } else if (!TextUtils.isEmpty(messageId)) {
            "聊天消息"
        } else if (name != null) {
            getTargetTypeLabel() + "：" + name
        } else {
            "未指定具体对象"
        }

        // Detail lines appear only for the values present. If none are present, guidance text is
        // shown instead, and trim removes the trailing newline.
        val sb = StringBuilder()
        if (!TextUtils.isEmpty(channelId)) {
            sb.append("对象账号：").append(channelId).append('\n')
        }
        if (!TextUtils.isEmpty(messageId)) {
            sb.append("消息 ID：").append(messageId).append('\n')
        }
        if (!TextUtils.isEmpty(targetDesc)) {
            sb.append("关联内容：").append(targetDesc).append('\n')
        }
        if (sb.isEmpty()) {
            sb.append("如需举报某个用户、群聊或聊天消息，请在对应资料页或长按消息后选择“举报”。")
        }
        imVBinding.targetDescTv.text = sb.toString().trim()
        imVBinding.targetDescTv.visibility = View.VISIBLE
    }

    /** 解析被举报对象名称：优先调用方传入的 target_name，否则查询频道信息。 */
    fun resolveTargetName(): String? {
        // An explicit target_name always wins over the channel lookup.
        if (!TextUtils.isEmpty(targetName)) return targetName
        val id = channelId ?: return null
        try {
            // A null channel or any exception gives null, so callers fall back to generic labels.
            val channel = KbxxIM.getInstance().channelManager.getChannel(id, channelType)
            if (channel != null) return channel.channelName
        } catch (e: Exception) {
            // 查询失败时忽略
        }
        return null
    }

    /**
     * Any type other than GROUP is labelled as a user, including the default of 1.
     */
    fun getTargetTypeLabel() = if (channelType == KbxxChannelType.GROUP) "群聊" else "用户"

    /** 当前选中的分类路径，用于邮件等展示；无选择时返回 null。 */
    fun getCategoryPath(): String? {
        // Follows the same rules as getCategoryCode: null unless the selection is complete, and a
        // top category with children needs a sub choice.
        val top = categories.getOrNull(selectedCategory) ?: return null
        if (top.hasChildren()) {
            val sub = top.children?.getOrNull(selectedSubCategory) ?: return null
            return top.categoryName + " / " + sub.categoryName
        }
        return top.categoryName
    }

    /** 提交时上报给接口的分类码；无选择时返回 null。 */
    fun getCategoryCode(): String? {
        // Returns the sub code when the top category has children, else the top code. Example: the
        // second default top category with sub index 2 gives "20003".
        val top = categories.getOrNull(selectedCategory) ?: return null
        if (top.hasChildren()) {
            val sub = top.children?.getOrNull(selectedSubCategory) ?: return null
            return sub.categoryNo
        }
        return top.categoryNo
    }

    /**
     * Feedback uploads use "feedback" as the scene type, report uploads use REPORT_SCENE_TYPE.
     */
    fun getSceneType() = if (isFeedbackMode) "feedback" else REPORT_SCENE_TYPE
    private val isFeedbackMode: Boolean get() = mode == MODE_FEED_BACK
    private fun getAppName() = getString(com.ixvafen.base.ui.R.string.app_name)

    /** 通过邮件应用发送投诉/反馈内容。 */
    fun sendEmail(desc: String?) {
        val subject = "${getAppName()} - ${if (isFeedbackMode) "意见反馈" else "投诉举报"}"
        val text = StringBuilder()
        getCategoryPath()?.let { text.append("类型：").append(it).append('\n') }
        // The target line is added only in report mode and only when channelId is set. The name
        // may be empty if it cannot be resolved.
        if (!isFeedbackMode && !TextUtils.isEmpty(channelId)) {
            text.append("举报对象：").append(getTargetTypeLabel()).append(resolveTargetName() ?: "").append("（").append(channelId).append("）").append('\n')
        }
        if (!TextUtils.isEmpty(desc)) {
            text.append(if (isFeedbackMode) "问题描述：" else "详细描述：").append(desc).append('\n')
        }
        val contact = imVBinding.contactEt.text.toString().trim()
        if (contact.isNotEmpty()) text.append("联系方式：").append(contact).append('\n')

        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:$reportEmail")
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        // The body is attached only when at least one line was collected.
        if (!text.isEmpty()) intent.putExtra(Intent.EXTRA_TEXT, text.toString())
        // If no mail app handles ACTION_SENDTO, a toast is shown instead.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            showToast("未找到可用的邮件应用")
        }
    }

    // ---- loadingPopup 协调 ----

    fun showLoading(label: String) {
        // The message is always updated, but the popup is shown only once until hideLoading runs.
        loadingPopup.setMessage(label)
        if (!loadingShown) {
            loadingShown = true
            loadingPopup.show()
        }
    }

    /**
     * Dismisses only a popup this class has shown, so repeated calls are harmless.
     */
    private fun hideLoading() {
        if (loadingShown) {
            loadingShown = false
            loadingPopup.dismiss()
        }
    }

    fun dp(dp: Float) = AndroidUtilities.dp(dp)

    companion object {
        // Extra keys read by readIntentExtras; callers must use the same strings.
        private const val REPORT_CHANNEL_ID = "channelID"
        private const val REPORT_CHANNEL_TYPE = "channelType"
        private const val REPORT_MESSAGE_ID = "messageID"
        private const val REPORT_TARGET_NAME = "target_name"
        private const val REPORT_TARGET_DESC = "target_desc"
        private const val REPORT_REPORT_SOURCE = "report_source"
        private const val REPORT_FEEDBACK_MODE = "feedback_mode"

        /** 上传证据图片接口的 scene_type。 */
        private const val REPORT_SCENE_TYPE = "report"

        private const val MODE_REPORT = 0
        private const val MODE_FEED_BACK = 1

        /** 描述字数计数显示的上限。 */
        private const val MAX_DESC_LENGTH = 300

        /** 反馈正文最少字数。 */
        private const val MIN_DESC_LENGTH = 5

        // Used by the pick guard, the result loop and the add tile alike.
        private const val MAX_EVIDENCE = 9

        /** 分类加载失败时使用的内置默认分类。 */
        private val DEFAULT_CATEGORIES: List<ReportApi.ReportCategory> = listOf(
            ReportApi.ReportCategory("10000", "发布不适当内容对我造成骚扰", listOf(
                ReportApi.ReportCategory("10001", "色情"),
                ReportApi.ReportCategory("10002", "违法违禁品"),
                ReportApi.ReportCategory("10003", "赌博"),
                ReportApi.ReportCategory("10004", "政治谣言"),
                ReportApi.ReportCategory("10005", "暴恐血腥"),
                ReportApi.ReportCategory("10006", "其他违规内容")
            )),
            ReportApi.ReportCategory("20000", "存在欺诈骗钱行为", listOf(
                ReportApi.ReportCategory("20001", "收款不发货骗钱"),
                ReportApi.ReportCategory("20002", "金融贷款诈骗骗钱"),
                ReportApi.ReportCategory("20003", "网络兼职诈骗骗钱"),
                ReportApi.ReportCategory("20004", "仿冒他人诈骗骗钱"),
                ReportApi.ReportCategory("20005", "免费送诈骗骗钱"),
                ReportApi.ReportCategory("20006", "其他欺诈骗钱行为")
            )),
            ReportApi.ReportCategory("30000", "此账号可能被盗用")
        )

        /** 意见反馈模式的固定分类。 */
        private val FEED_BACK_TYPES: List<ReportApi.ReportCategory> = listOf(
            ReportApi.ReportCategory("bug", "功能异常"),
            ReportApi.ReportCategory("suggestion", "产品建议"),
            ReportApi.ReportCategory("other", "其他问题")
        )
    }
}
