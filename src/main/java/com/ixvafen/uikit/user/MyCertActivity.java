/*
 * Shows the user's real-name verification state and lets them submit a name and ID card number.
 * initPresenter loads the current record from UserModel, and updateUIByStatus switches the screen
 * between a masked info card for a verified user and the input form for everyone else. Submitting
 * checks that both fields are non-empty and sends them. On code 200 it reloads the status, so the
 * screen then shows what the server reports.
 */
package com.ixvafen.uikit.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActMyCertLayoutBinding;
import com.ixvafen.uikit.enity.UserCert;
import com.ixvafen.uikit.user.service.UserModel;

public class MyCertActivity extends KbxxBaseActivity<ActMyCertLayoutBinding> {

    /**
     * Holds cert_status from the latest successful load and stays 0 until one arrives.
     */
    private int currentCertStatus = 0;

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.personal_cert);
    }

    @Override
    public ActMyCertLayoutBinding getViewBinding() {
        return ActMyCertLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
    }

    @Override
    public void initPresenter() {
        loadCertStatus();
    }

    /**
     * Fetches the record asynchronously. It runs at start and again after each successful submit.
     */
    private void loadCertStatus() {
        UserModel.getInstance().getUserCert((code, msg, cert) -> {
            if (code == 200) {
                currentCertStatus = cert.cert_status;
                updateUIByStatus(cert.cert_status, cert.cert_name, cert.cert_card);
            } else {
                showToast(msg);
            }
        });
    }

    /**
     * Status 1 means verified and 2 means failed; any other value, 0 included, falls to the
     * unverified branch. Each branch sets the visibility of both cards, the button and the purpose
     * text, so a reload that changes status switches the layout fully.
     */
    private void updateUIByStatus(int status, String certName, String certCard) {
        if (status == 1) {
            // 已实名
            imVBinding.certStatusIv.setImageResource(R.drawable.icon_cert_success);
            imVBinding.certStatusTv.setText(R.string.cert_status_verified);
            imVBinding.certStatusTv.setTextColor(ContextCompat.getColor(this, R.color.tx_success));
            imVBinding.certStatusDescTv.setText(R.string.cert_status_verified_desc);
            
            // 显示实名信息卡片，隐藏表单
            imVBinding.certInfoCard.setVisibility(View.VISIBLE);
            imVBinding.certFormCard.setVisibility(View.GONE);
            imVBinding.submitBtn.setVisibility(View.GONE);
            imVBinding.certCollectPurposeTv.setVisibility(View.GONE);
            
            // 显示脱敏后的姓名和身份证号
            imVBinding.certNameTv.setText(maskName(certName));
            // Only masked values reach the screen in the verified state; the raw name and number
            // are not shown.
            imVBinding.certIdCardTv.setText(maskIdCard(certCard));
        } else if (status == 2) {
            // 认证失败
            imVBinding.certStatusIv.setImageResource(R.drawable.icon_cert_failed);
            imVBinding.certStatusTv.setText(R.string.cert_status_failed);
            imVBinding.certStatusTv.setTextColor(getResources().getColor(com.ixvafen.base.ui.R.color.red));
            imVBinding.certStatusDescTv.setText(R.string.cert_status_failed_desc);
            
            // 显示表单
            imVBinding.certInfoCard.setVisibility(View.GONE);
            imVBinding.certFormCard.setVisibility(View.VISIBLE);
            imVBinding.submitBtn.setVisibility(View.VISIBLE);
            imVBinding.certCollectPurposeTv.setVisibility(View.VISIBLE);
            
            // 填充之前的输入（如果有）
            imVBinding.nameEt.setText(certName);
            imVBinding.idCardEt.setText(certCard);
        } else {
            // 未认证
            imVBinding.certStatusIv.setImageResource(R.drawable.icon_cert_pending);
            imVBinding.certStatusTv.setText(R.string.cert_status_unverified);
            imVBinding.certStatusTv.setTextColor(getResources().getColor(com.ixvafen.base.ui.R.color.colorDark));
            imVBinding.certStatusDescTv.setText(R.string.cert_status_unverified_desc);
            
            // 显示表单
            imVBinding.certInfoCard.setVisibility(View.GONE);
            imVBinding.certFormCard.setVisibility(View.VISIBLE);
            imVBinding.submitBtn.setVisibility(View.VISIBLE);
            imVBinding.certCollectPurposeTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        // The submit button is GONE in the verified state, so a submit can only start from the
        // form.
        imVBinding.submitBtn.setOnClickListener(v -> submitCert());
    }

    /**
     * Only emptiness is checked before sending; the ID number's format and length are not
     * validated here.
     */
    private void submitCert() {
        String realName = imVBinding.nameEt.getText().toString();
        String idCard = imVBinding.idCardEt.getText().toString();

        if (TextUtils.isEmpty(realName)) {
            showToast(getString(R.string.input_name));
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            showToast(getString(R.string.input_id_card));
            return;
        }

        UserModel.getInstance().updateUserCert(realName, idCard, (code, msg) -> {
            if (code == 200) {
                showToast(getString(R.string.cert_submit_success));
                // 重新加载状态
                loadCertStatus();
            } else {
                showToast(msg);
            }
        });
    }

    /**
     * Keeps the first character and adds exactly two asterisks whatever the length, so a
     * four-character name becomes its first character plus "**". Null, empty and one-character
     * names are returned unchanged.
     */
    private String maskName(String name) {
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            return name;
        }
        return name.charAt(0) + "**";
    }

    /**
     * Keeps the first four and last four characters with ten asterisks between, whatever the real
     * length: an 18-character number gives 4 + 10 + 4 = 18 characters, and a 10-character one also
     * gives 18. Values that are null, empty or shorter than 8 characters are returned unmasked.
     */
    private String maskIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard) || idCard.length() < 8) {
            return idCard;
        }
        return idCard.substring(0, 4) + "**********" + idCard.substring(idCard.length() - 4);
    }
}
