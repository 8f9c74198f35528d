/*
 * Shows compliance entry points: the rules text opens the compliance center, the report text tries
 * to open a feedback screen with a source label, and the contact text opens a mail chooser. All
 * setup happens in initListener, and initView and initPresenter stay empty.
 */
package com.ixvafen.uikit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvafen.base.ui.KbxxComplianceNav;
import com.ixvafen.base.ui.base.KbxxBaseFragment;
import com.ixvafen.kongbai.databinding.FragGuardLayoutBinding;
import com.ixvafen.uikit.setting.ComplianceCenterActivity;

/**
 * 安全守护 — 合规入口
 */
public class GuardFragment extends KbxxBaseFragment<FragGuardLayoutBinding> {

    @Override
    public FragGuardLayoutBinding getViewBinding() {
        return FragGuardLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        imVBinding.rulesTv.setOnClickListener(v -> startActivity(
                new Intent(getActivity(), ComplianceCenterActivity.class)));
        imVBinding.reportTv.setOnClickListener(v -> {
            // If openFeedback returns false, the compliance center opens instead, so the report
            // tap still leads to a screen.
            if (!KbxxComplianceNav.openFeedback(getActivity(), "安全守护-举报不良内容")) {
                startActivity(new Intent(getActivity(), ComplianceCenterActivity.class));
            }
        });
        imVBinding.contactTv.setOnClickListener(v -> openContactEmail(v));
    }

    @Override
    public void initPresenter() {
    }

    private void openContactEmail(View v) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@service.example"));
        // The chooser asks the user to pick a mail app for the prefilled mailto address.
        Intent chooser = Intent.createChooser(intent, "联系在线客服");
        startActivity(chooser);
    }
}
