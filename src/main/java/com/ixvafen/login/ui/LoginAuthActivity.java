/*
 * Asks the user to authorize a login. It shows the phone number from the intent, and on a tap it
 * requests a verification code for the uid. When the code is sent, it opens
 * InputLoginAuthVerificationCodeActivity through resultLac and passes an OK result back to its own
 * caller. The button's enabled state stops a second request while one is pending or while the
 * verification screen is open. Each failure or cancel turns the button back on.
 */
package com.ixvafen.login.ui;

import android.content.Intent;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.login.R;
import com.ixvafen.login.databinding.ActLoginAuthLayoutBinding;
import com.ixvafen.login.service.LoginModel;

public class LoginAuthActivity extends KbxxBaseActivity<ActLoginAuthLayoutBinding> {

    private String uid;
    private String phone;

    @Override
    public void setTitle(TextView cv) {
        cv.setText(R.string.login_auth);
    }

    @Override
    public ActLoginAuthLayoutBinding getViewBinding() {
        return ActLoginAuthLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initListener() {
        imVBinding.loginAuthBtn.setOnClickListener(v -> {
            // Ignores taps that arrive after the button was turned off, so only one code request
            // runs at a time.
            if (!imVBinding.loginAuthBtn.isEnabled()) {
                return;
            }
            imVBinding.loginAuthBtn.setEnabled(false);
            // The uid is the value read from the intent in initView.
            LoginModel.getInstance().sendLoginAuthVerifCode(uid, this::onCodeSent);
        });
    }

    @Override
    public void initView() {
        TravelAuthAppearance.applyWindow(this);
        imVBinding.backIv.setOnClickListener(v -> {
            backListener(1);
        });
        imVBinding.loginAuthDescTv.setText(getString(R.string.tx_auth_verify_intro, getString(com.ixvafen.base.ui.R.string.app_name)));
        phone = getIntent().getStringExtra("phone");
        imVBinding.phoneNumTv.setText(phone);
        uid = getIntent().getStringExtra("uid");
    }

    private LoginNavigation codeNavigation;
    /**
     * Callback for sendLoginAuthVerifCode. Nothing runs once the activity is finishing or
     * destroyed, so no late reply touches its views or starts navigation.
     */
    public void onCodeSent(int code, String msg) {

        if (!isFinishing() && !isDestroyed()) {

            if (code == 200) {
                imVBinding.loginAuthBtn.setEnabled(false);
                // The LoginNavigation is made once and reused. resultLac clears it after a cancel,
                // so a later send makes a new one.
                if (codeNavigation == null) {
                    codeNavigation = new LoginNavigation(this);
                }
                codeNavigation.submit(() -> {
                    Intent intent = new Intent(this, InputLoginAuthVerificationCodeActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("phone", phone);
                    // Passes uid and phone on so the verification screen can work on the same
                    // account.
                    resultLac.launch(intent);
                }, 0);
            } else {
                // A failed send turns the button back on and shows the returned message.
                imVBinding.loginAuthBtn.setEnabled(true);
                showToast(msg);
            }
        }
    }

    // Closes this screen once the verification screen reports success; otherwise allows a retry.
    ActivityResultLauncher<Intent> resultLac = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),result -> {
        // A null or non-OK result means the user came back without verifying.
        if (result == null || result.getResultCode() != RESULT_OK) {
            codeNavigation = null;
            imVBinding.loginAuthBtn.setEnabled(true);
        } else {
            // Passes RESULT_OK on to whoever started this screen before closing it.
            setResult(result.getResultCode());
            finish();
        }
    });
}
