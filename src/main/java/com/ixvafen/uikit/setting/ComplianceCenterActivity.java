/*
 * Shows a compliance and privacy screen whose rows open policy documents, other activities, a
 * consent-withdrawal dialog, feedback, or an email composer. Documents and feedback first try
 * KbxxComplianceNav and fall back to a web page under KbxxApiConfig.baseWebUrl. Confirming the
 * withdrawal quits the user session and then exits the app.
 */
package com.ixvafen.uikit.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.ui.KbxxComplianceNav;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.KbxxDialogUtils;
import com.ixvafen.kongbai.databinding.ActComplianceCenterLayoutBinding;
import com.ixvafen.security.ui.BlackListActivity;
import com.ixvafen.security.ui.DestroyAccountActivity;
import com.ixvafen.uikit.user.service.UserModel;

import lifecycle.AppLifecycle;

/**
 * 隐私与安全中心。
 */
public class ComplianceCenterActivity extends KbxxBaseActivity<ActComplianceCenterLayoutBinding> {

    @Override
    public ActComplianceCenterLayoutBinding getViewBinding() {
        return ActComplianceCenterLayoutBinding.inflate(getLayoutInflater());
    }

    /**
     * Empty, because every row needs only the click handlers set in initListener.
     */
    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        // The first argument is the key passed to openDoc, and the second is the web path used if
        // that call returns false.
        imVBinding.privacyPolicyTv.setOnClickListener(v ->
                showDocument("privacy", "qianhaihuiyin/privacy_policy.html"));
        imVBinding.userAgreementTv.setOnClickListener(v ->
                showDocument("agreement", "qianhaihuiyin/user_agreement.html"));
        // The third-party SDK, account deletion, blacklist and teen mode rows start their
        // activities with no extras.
        imVBinding.thirdPartyTv.setOnClickListener(v ->
                startActivity(new Intent(this, ThirdPartySdkListActivity.class)));
        imVBinding.withdrawConsentTv.setOnClickListener(v ->
                KbxxDialogUtils.getInstance().showDialog(
                        this,
                        "撤回隐私同意",
                        "撤回后本 App 会退出当前账号，并在下次启动时重新征求同意。撤回不影响撤回前基于您同意已开展的个人信息处理活动。",
                        true,
                        getString(com.ixvafen.base.ui.R.string.cancel),
                        "确认退出",
                        0,
                        0,
                        which -> {
                            // Only which == 1 triggers the quit and exit; any other value leaves
                            // the session as it is.
                            if (which == 1) {
                                // Passes no callback, and exitApp runs right after without waiting
                                // on any quit result.
                                UserModel.getInstance().quit(null);
                                AppLifecycle.getInstance().exitApp(0);
                            }
                        }));
        imVBinding.deleteAccountTv.setOnClickListener(v ->
                startActivity(new Intent(this, DestroyAccountActivity.class)));
        imVBinding.blacklistTv.setOnClickListener(v ->
                startActivity(new Intent(this, BlackListActivity.class)));
        imVBinding.teenModeTv.setOnClickListener(v ->
                startActivity(new Intent(this, TeenModeSettingActivity.class)));
        imVBinding.feedbackTv.setOnClickListener(v ->
                showFeedback("feedback.html"));
        imVBinding.customerServiceEmailTv.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto URI lets only email apps handle the intent.
            intent.setData(Uri.parse("mailto:support@service.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "浅海回音 - 服务支持");
            // Checked first because startActivity throws when no app can handle the intent; the
            // toast covers that case.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                showToast("未找到可用的邮件应用");
            }
        });
    }

    /**
     * Loads the web page only when openDoc returns false, e.g. baseWebUrl +
     * "qianhaihuiyin/privacy_policy.html". The path is appended as given, with no separator
     * added.
     */
    public final void showDocument(String pathSegment, String fallbackPath) {
        if (!KbxxComplianceNav.openDoc(this, pathSegment)) {
            showWebView(KbxxApiConfig.baseWebUrl + fallbackPath);
        }
    }

    /**
     * Follows the same fallback rule as showDocument, but opens feedback with a fixed screen-name
     * string. For example, the feedback row falls back to baseWebUrl + "feedback.html".
     */
    public final void showFeedback(String fallbackPath) {
        if (!KbxxComplianceNav.openFeedback(this, "隐私与安全中心")) {
            showWebView(KbxxApiConfig.baseWebUrl + fallbackPath);
        }
    }

    /**
     * Sets the fixed header text, which differs from the name passed to openFeedback.
     */
    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText("合规与隐私");
    }
}
