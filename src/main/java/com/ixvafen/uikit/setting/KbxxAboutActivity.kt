/*
 * Builds the About page through the base activity's hooks. initView fills in the app name and
 * version, hides the version-check, icp and diagnostic progress views, and then hands the whole
 * binding to the diagnostic upload controller. initListener opens the agreement and privacy
 * documents.
 */
package com.ixvafen.uikit.setting

import android.view.View
import android.widget.TextView
import com.ixvafen.base.config.KbxxApiConfig
import com.ixvafen.base.ui.KbxxComplianceNav
import com.ixvafen.base.ui.base.KbxxBaseActivity
import com.ixvafen.base.utils.KbxxDeviceUtils
import com.ixvafen.kongbai.R
import com.ixvafen.kongbai.databinding.ActAboutLayoutBinding

/** 关于：应用名与版本、用户协议与隐私政策，以及诊断日志上传（DiagnosticUploadController）。 */
class KbxxAboutActivity : KbxxBaseActivity<ActAboutLayoutBinding>() {

    override fun getViewBinding(): ActAboutLayoutBinding = ActAboutLayoutBinding.inflate(layoutInflater)

    override fun setTitle(titleTv: TextView) {
        titleTv.text = getString(R.string.tx_hub_about, getString(R.string.app_name))
    }

    override fun initView() {
        imVBinding.appNameTv.setText(R.string.app_name)
        imVBinding.versionTv.text = getString(R.string.tx_hub_version, KbxxDeviceUtils.getInstance().getVersionName(this))
        // No call reads the new-version answer yet, so its row stays hidden.
        imVBinding.checkNewVersionLayout.visibility = View.GONE
        imVBinding.newVersionIv.visibility = View.GONE
        imVBinding.icpTV.visibility = View.GONE
        // The row is hidden before start, so it appears only if the controller shows it.
        imVBinding.qhDiagnosticProgressLayout.visibility = View.GONE
        DiagnosticUploadController.start(this, imVBinding)
    }

    override fun initListener() {
        imVBinding.userAgreementLayout.setOnClickListener {
            showDocument(KbxxComplianceNav.DOC_AGREEMENT, "qianhaihuiyin/user_agreement.html")
        }
        imVBinding.privacyPolicyLayout.setOnClickListener {
            showDocument(KbxxComplianceNav.DOC_PRIVACY, "qianhaihuiyin/privacy_policy.html")
        }
    }

    /** As the compliance centre does: the in-app document first, else the web page. */
    private fun showDocument(type: String, fallbackPath: String) {
        // openDoc returns false when no in-app copy was shown. The fallback path is appended to
        // baseWebUrl as is, so that base must end with a slash.
        if (!KbxxComplianceNav.openDoc(this, type)) showWebView(KbxxApiConfig.baseWebUrl + fallbackPath)
    }
}
