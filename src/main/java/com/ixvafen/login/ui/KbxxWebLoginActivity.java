/*
 * Shows the web-login screen with the configured web URL, a description and a side name built from
 * string resources, and plays a QR code animation once. The copy icon puts the URL on the
 * clipboard and shows a toast, and the scan row asks the app router to open the scanner with this
 * activity. Each use reads the URL again from the shared app config.
 */
package com.ixvafen.login.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.TextView;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.ui.Theme;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.base.utils.KbxxToastUtils;
import com.ixvafen.login.R;
import com.ixvafen.login.databinding.ActWebLoginLayoutBinding;

import org.telegram.ui.Components.RLottieDrawable;

import router.AppRouter;

public class KbxxWebLoginActivity extends KbxxBaseActivity<ActWebLoginLayoutBinding> {

    @Override
    public void setTitle(TextView cv) {
        // The title view is left blank on this screen.
        cv.setText("");
    }

    @Override
    public ActWebLoginLayoutBinding getViewBinding() {
        return ActWebLoginLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initListener() {
        imVBinding.copyIv.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The plain-text clip holds only the URL, so pasting gives the address with no extra
            // text.
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", KbxxConfig.getInstance().getAppConfig().web_url));
            KbxxToastUtils.getInstance().showToastNormal(getString(R.string.copied));
        });
        imVBinding.scanLayout.setOnClickListener(v -> {
            // The router is given the "im_scan_show" key and this activity.
            AppRouter.getInstance().invoke("im_scan_show",this);
        });
    }


    @Override
    public void initView() {
        imVBinding.urlTv.setText(KbxxConfig.getInstance().getAppConfig().web_url);
        // The URL is filled into the description's format string, and the app name into the side
        // name on the next line.
        imVBinding.webLoginDescTv.setText(String.format(getString(R.string.web_scan_login_desc),KbxxConfig.getInstance().getAppConfig().web_url));
        imVBinding.nameTv.setText(String.format(getString(R.string.web_side),getString(com.ixvafen.base.ui.R.string.app_name)));
        Theme.setPressedBackground(imVBinding.copyIv);
        // The drawable is built at 180dp square from the bundled raw resource.
        RLottieDrawable lottieDrawable = new RLottieDrawable(this, R.raw.qrcode_web, "", AndroidUtilities.dp(180), AndroidUtilities.dp(180), false, null);
        // Auto-repeat is off, so the animation plays once and then stays on its final frame.
        imVBinding.imageView.setAutoRepeat(false);
        imVBinding.imageView.setAnimation(lottieDrawable);
        imVBinding.imageView.playAnimation();
    }
}
