/*
 * Shows batch-forward progress in a non-cancelable dialog built in code: a title, a spinner, a
 * horizontal bar whose maximum is the item count, a count line and a hidden OK button. Callers
 * feed it through updateProgress and end with one of two calls. showSuccess closes the dialog
 * after 800 ms and then calls the completion listener. showFailure reveals the button and lets the
 * user close the dialog. While shown, the dialog observes the host's lifecycle and closes itself
 * when the host is destroyed.
 */
package app.chat.forward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ixvafen.kongbai.R;

/**
 * 转发进度对话框
 */
public class ForwardProgressDialog extends Dialog {

    public interface CompleteListener {
        void onComplete();
    }

    /**
     * This main-thread handler is used only for the delayed auto-close, so dismiss can cancel it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int total;
    private final Context context;
    private TextView titleText;
    private ProgressBar progressBar;
    private ProgressBar spinner;
    private TextView countText;
    private Button confirmButton;
    private CompleteListener listener;

    public ForwardProgressDialog(Context context, int total) {
        super(context);
        this.context = context;
        this.total = total;
        ForwardProgressDialog window = this;
        // The observer is kept in a field so dismiss removes the same instance that show added.
        lifecycleObserver = (owner, event) -> window.onLifecycleEvent(owner, event);
        buildLayout(context);
    }

    /**
     * Rounds to the nearest pixel, e.g. 30 dp at density 2.75 gives 82.5 + 0.5 = 83.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void dismiss() {
        // Drops a pending auto-close, so the completion listener is not invoked after the dialog
        // was already closed another way.
        handler.removeCallbacksAndMessages(null);
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().removeObserver(lifecycleObserver);
        }
        super.dismiss();
    }

    private void buildLayout(Context context) {
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(dpToPx(context, 30), dpToPx(context, 25), dpToPx(context, 30), dpToPx(context, 25));
        root.setBackgroundResource(R.drawable.bg_forward_progress_dialog);

        // 标题
        titleText = new TextView(context);
        titleText.setText(context.getString(R.string.is_forward));
        titleText.setTextSize(16);
        titleText.setTextColor(ContextCompat.getColor(context, R.color.tx_text_primary));
        titleText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = dpToPx(context, 15);
        root.addView(titleText, titleParams);

        // 加载动画
        spinner = new ProgressBar(context);
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(dpToPx(context, 24), dpToPx(context, 24));
        spinnerParams.bottomMargin = dpToPx(context, 12);
        root.addView(spinner, spinnerParams);

        // 进度条
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The maximum equals total, so progress values are raw success counts rather than
        // percentages.
        progressBar.setMax(total);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(context.getDrawable(R.drawable.progress_forward_drawable));
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                dpToPx(context, 200),
                dpToPx(context, 8)
        );
        progressParams.bottomMargin = dpToPx(context, 12);
        root.addView(progressBar, progressParams);

        // 计数文本
        countText = new TextView(context);
        countText.setText("0 / " + total);
        countText.setTextSize(14);
        countText.setTextColor(ContextCompat.getColor(context, R.color.tx_text_secondary));
        countText.setGravity(Gravity.CENTER);
        root.addView(countText);
        // A polite live region makes accessibility services announce count changes without
        // interrupting.
        countText.setAccessibilityLiveRegion(android.view.View.ACCESSIBILITY_LIVE_REGION_POLITE);

        // 确定按钮
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        // Stays hidden until showFailure, because the success path closes by itself.
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(this::onConfirmClick);
        root.addView(confirmButton);

        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the root's own drawable define the dialog's
            // shape.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // Neither back nor outside taps close the dialog while sending; only showFailure turns
        // cancel back on.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void onConfirmClick(View v) {
        dismiss();
    }

    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dismiss();
        }
    }

    /**
     * Dismisses before notifying, so the listener runs with the dialog already closed.
     */
    private void finishAndNotify() {
        dismiss();
        if (listener != null) listener.onComplete();
    }

    public void setCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    /** 显示成功状态 */
    public void showSuccess() {
        // Ignored when not showing, so results arriving after dismissal or after a skipped show
        // change nothing.
        if (!isShowing()) return;
        spinner.setVisibility(View.GONE);
        titleText.setText(getContext().getString(R.string.forward_success));
        progressBar.setProgress(total);
        countText.setText(total + " / " + total);

        // Closes and notifies after 800 ms, so the success state stays visible briefly.
        handler.postDelayed(this::finishAndNotify, 800);
    }

    /** 显示部分失败状态 */
    public void showFailure(int success, int fail, int pending) {
        if (!isShowing()) return;
        spinner.setVisibility(View.GONE);
        titleText.setText(R.string.forward_incomplete);
        // The bar stops at the success count, e.g. 2 of 5 leaves it at 40%.
        progressBar.setProgress(success);
        countText.setText(getContext().getString(R.string.forward_result_counts,
                success, fail, pending));
        confirmButton.setVisibility(View.VISIBLE);
        // Lets back press close the dialog; the completion listener is not called on this path.
        setCancelable(true);
    }

    public void updateProgress(int success) {
        if (!isShowing()) return;
        progressBar.setProgress(success);
        countText.setText(getContext().getString(R.string.forward_sent_progress, success, total));
    }

    @Override
    public void show() {
        // Showing a window on a finishing or destroyed activity can fail, so show returns silently
        // in that case and the dialog stays hidden.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        super.show();
        // The observer is added only after a real show, which matches its removal in dismiss.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(lifecycleObserver);
        }
    }

    private final LifecycleEventObserver lifecycleObserver;
}
