/*
 * Wraps the appcompat dialog with a builder that sets the title, message and two buttons directly
 * on one instance. setBlurParams adds dimming and blurring of whatever lies behind the dialog. The
 * constructor is protected, so outside code gets instances through Builder.
 */
package com.ixvafen.base.ui.components;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** 项目的确认对话框：appcompat AlertDialog，另可调背景变暗与模糊。 */
public class AlertDialog extends androidx.appcompat.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    /** amount 为变暗程度（0–1）；dim 打开变暗，blur 在 API 31 起模糊背后内容。 */
    public void setBlurParams(float amount, boolean dim, boolean blur) {
        // amount drives both effects; for example, 0.5 gives a dim of 0.5 and a blur radius of
        // Math.round(0.5 * 30) = 15 pixels, and the radius is used even when dim is false.
        Window window = getWindow();
        if (dim) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(amount);
        }
        // Below API 31 the blur step is skipped, and only the dim applies, if it was asked for.
        if (blur && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            window.getAttributes().setBlurBehindRadius(Math.round(amount * 30));
        }
    }

    public static class Builder {
        /**
         * The dialog is created at once, so each setter acts on it immediately and create()
         * returns that same object on every call.
         */
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public AlertDialog create() {
            return dialog;
        }
    }
}
