/*
 * Shows a dialog that collects a six-digit code and ties its visibility to the host activity's
 * lifecycle. A call to request() marks a code as wanted. The dialog is built only while the
 * activity is resumed, is dismissed on pause, and is rebuilt on the next resume until the user
 * confirms or cancels. A valid code goes to the Submit callback, and a cancel runs the cancel
 * Runnable; at most one of these runs per request. Destroying the activity clears all state and
 * unregisters the observer.
 */
package com.ixvafen.login.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.ixvafen.login.R;

import dialog.MaterialDialogBuilder;

public final class LoginGoogleCodeDialog implements DefaultLifecycleObserver {
    public interface Submit {
        void accept(String code);
    }

    private final ComponentActivity activity;
    private final Submit submit;
    private final Runnable cancel;
    /**
     * Main-looper handler used only to defer showPending, so that removeCallbacks can cancel it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showPending = this::showIfResumed;
    private AlertDialog dialog;
    /**
     * True from request() until the code is submitted, cancelled or cleared. It survives pauses,
     * so a paused request is shown again on resume.
     */
    private boolean requested;
    private boolean destroyed;

    public LoginGoogleCodeDialog(ComponentActivity activity, Submit submit, Runnable cancel) {
        this.activity = activity;
        this.submit = submit;
        this.cancel = cancel;
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Does nothing once the activity is finishing or destroyed. If the activity is not resumed
     * yet, only the flag is set and onResume shows the dialog later.
     */
    public void request() {
        if (destroyed || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        requested = true;
        showIfResumed();
    }

    /**
     * Drops the request without running the cancel callback, removes any queued show and closes
     * the visible dialog.
     */
    public void clear() {
        requested = false;
        handler.removeCallbacks(showPending);
        dismissActive();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // Posting rather than calling directly shows the dialog on a later looper turn, after the
        // resume callback returns.
        handler.post(showPending);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        handler.removeCallbacks(showPending);
        // Keeps requested set, so the next onResume builds a fresh dialog with an empty field.
        dismissActive();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        destroyed = true;
        clear();
        owner.getLifecycle().removeObserver(this);
    }

    private void showIfResumed() {
        // The dialog != null check stops a second dialog from stacking when both request() and a
        // posted show run.
        if (!requested || dialog != null || !resumed()) {
            return;
        }
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activity);
        builder.setBackground(ContextCompat.getDrawable(activity, com.ixvafen.base.ui.R.drawable.tx_bg_card));
        View content = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_login_google_code, null);
        EditText input = content.findViewById(R.id.googleCodeInput);
        TextView error = content.findViewById(R.id.googleCodeError);
        dialog = builder.setView(content).create();
        // The identity check ignores cancel events from an older dialog instance that has already
        // been replaced or dismissed.
        dialog.setOnCancelListener(d -> {
            if (dialog == d) {
                cancelRequest();
            }
        });
        Runnable confirm = () -> {
            // The findViewById comparison rejects clicks or editor actions that come from a dialog
            // which is no longer the active one.
            if (!requested || !resumed() || dialog == null
                    || dialog.findViewById(R.id.googleCodeInput) != input) {
                return;
            }
            String code = input.getText().toString();
            // The code must be exactly six digits.
            boolean valid = code.length() == 6;
            // The loop stops at the first non-digit because valid is part of its condition;
            // "12a456" fails at index 2, while "123456" passes.
            for (int i = 0; valid && i < code.length(); i++) {
                valid = code.charAt(i) >= '0' && code.charAt(i) <= '9';
            }
            if (!valid) {
                error.setVisibility(View.VISIBLE);
                input.requestFocus();
                return;
            }
            // The flag is cleared and the dialog dismissed before submit runs, so the callback can
            // call request() again and get a fresh dialog.
            requested = false;
            dismissActive();
            submit.accept(code);
        };
        content.findViewById(R.id.googleCodeConfirm).setOnClickListener(v -> confirm.run());
        content.findViewById(R.id.googleCodeCancel).setOnClickListener(v -> cancelRequest());
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            confirm.run();
            return true;
        });
        dialog.show();
        // The soft-input mode is set after show() because the window may be null before that; the
        // check covers the case where it still is.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void cancelRequest() {
        // Guards against a second cancel event for the same request, so the cancel callback runs
        // once.
        if (!requested) {
            return;
        }
        clear();
        cancel.run();
    }

    private void dismissActive() {
        // The field is nulled before dismiss(), so listeners fired during the dismissal see no
        // active dialog. The typed code is also wiped from the closing view.
        android.app.Dialog current = dialog;
        dialog = null;
        if (current == null) {
            return;
        }
        EditText input = current.findViewById(R.id.googleCodeInput);
        if (input != null) {
            input.setText("");
        }
        current.dismiss();
    }

    private boolean resumed() {
        // Also checks destroyed and finishing, because the lifecycle state alone can still read
        // resumed while the activity is finishing.
        return !destroyed && !activity.isFinishing() && !activity.isDestroyed()
                && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }
}
