/*
 * Shows the account-removal notice. Cancel closes it, and the log-off button moves on to the
 * code-entry page.
 */
package com.ixvafen.security.ui;

import android.content.Intent;
import android.widget.TextView;

import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.security.R;
import com.ixvafen.security.databinding.ActDestoryAccountLayoutBinding;

/** 注销账号须知；申请注销转到短信验证码页。 */
public class DestroyAccountActivity extends KbxxBaseActivity<ActDestoryAccountLayoutBinding> {

    @Override
    public ActDestoryAccountLayoutBinding getViewBinding() {
        return ActDestoryAccountLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.sec_destroy_title);
    }

    @Override
    public void initListener() {
        imVBinding.cancelBtn.setOnClickListener(v -> finish());
        imVBinding.logOffBtn.setOnClickListener(v -> {
            // Finishing after the start removes this notice from the stack, so backing out of the
            // code page skips it.
            startActivity(new Intent(this, InputDestroyAccountCodeActivity.class));
            finish();
        });
    }
}
