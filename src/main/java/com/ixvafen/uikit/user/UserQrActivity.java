/*
 * Shows the signed-in user's QR card (name, highlighted short number, avatar), fetches the QR
 * payload from UserModel, turns it into a Bitmap through the "create_qrcode" router call, and
 * saves a snapshot of the card on a background thread. The loading, ready, saving and
 * permissionRequested flags are the state that render() turns into status text, visibility and the
 * save button's enabled look. The uid and token captured in initView are compared with the current
 * config on resume, on each QR response, before saving and after a save; a mismatch clears the QR
 * and finishes. A generation counter discards responses that a newer request or onDestroy has
 * overtaken.
 */
package com.ixvafen.uikit.user;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import router.AppRouter;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActUserQrLayoutBinding;
import com.ixvafen.uikit.enity.UserQr;
import com.ixvafen.uikit.user.service.UserModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserQrActivity extends KbxxBaseActivity<ActUserQrLayoutBinding> {
    /**
     * Request code matched in onRequestPermissionsResult to resume a save after the storage
     * prompt.
     */
    private static final int SAVE_PERMISSION = 571;
    /**
     * A single thread runs saves one after another; it is shut down in onDestroy.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private Bitmap qrBitmap;
    private boolean loading;
    private boolean ready;
    private boolean saving;
    private boolean permissionRequested;
    // Bumped on each request and on destroy so stale QR responses are ignored.
    private long generation;
    /**
     * Captured once in initView; sameAccount() compares owner and session with the live config to
     * detect a logout or account switch.
     */
    private String owner;
    private String session;

    @Override
    public ActUserQrLayoutBinding getViewBinding() {
        return ActUserQrLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        // Night mode decides the navigation bar icons: light icons are requested only when the UI
        // is not dark.
        boolean dark = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        getWindow().setNavigationBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? ContextCompat.getColor(this, R.color.tx_settings_hub_background)
                : Color.BLACK);
        new WindowInsetsControllerCompat(getWindow(), getWindow()
                .getDecorView()).setAppearanceLightNavigationBars(!dark);
        owner = KbxxConfig.getInstance().getUid();
        session = KbxxConfig.getInstance().getToken();
        String name = KbxxConfig.getInstance().getUserName();
        imVBinding.nameTv.setText(TextUtils.isEmpty(name) ? getString(R.string.tx_qr_name) : name);
        String shortNo = KbxxConfig.getInstance().getUserInfo().short_no;
        // With no short number, a fallback string is shown and no spans are applied.
        String id = TextUtils.isEmpty(shortNo)
                ? getString(R.string.tx_qr_no_id)
                : getString(R.string.tx_qr_subtitle, shortNo);
        SpannableString spannable = new SpannableString(id);
        if (!TextUtils.isEmpty(shortNo)) {
            // Spans cover only where the number appears in the formatted text; if the string does
            // not contain it, start is -1 and the text stays plain. For example, "ID 1234" gives
            // start 3 and styles characters 3 to 7.
            int start = id.indexOf(shortNo);
            if (start >= 0) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD),
                        start,
                        start + shortNo.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new UnderlineSpan(),
                        start,
                        start + shortNo.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.tx_primary)),
                        start,
                        start + shortNo.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The same styled text is set on both the subtitle and the identity views.
        imVBinding.qrSubtitle.setText(spannable);
        imVBinding.qrIdentity.setText(spannable);
        imVBinding.avatarView.setTravelAppearance(true);
        imVBinding.avatarView.setSize(60f, 30f);
        // With a uid the real avatar is shown; otherwise a placeholder is built from the name.
        if (!TextUtils.isEmpty(owner)) {
            imVBinding.avatarView.showAvatar(owner, (byte) 1);
        } else {
            imVBinding.avatarView.showTravelPlaceholder(name, (byte) 1);
        }
        // Runs last, so the views are filled before the first render() and the request starts.
        loadQr();
    }

    @Override
    public void initListener() {
        imVBinding.qrBack.setOnClickListener(v -> finish());
        imVBinding.qrRetry.setOnClickListener(v -> loadQr());
        imVBinding.qrSave.setOnClickListener(v -> saveCard());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(
                this, R.color.tx_settings_hub_background));
    }

    /**
     * Finishes instead of loading if the activity is closing or the account changed. The loading
     * guard stops overlapping requests. The captured generation lets complete() drop a response
     * once a newer request or onDestroy has bumped the counter.
     */
    private void loadQr() {
        if (!usable()) {
            finish();
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        ready = false;
        clearQr();
        render();
        long current = ++generation;
        UserModel.getInstance().userQr((code, msg, data) ->
                complete(current, code, data));
    }

    /**
     * Ignores responses for a finished activity or an old generation. Otherwise loading ends, and
     * ready becomes true only for code 200 with a non-empty payload that yields an unrecycled
     * Bitmap. A router exception or any other result leaves ready false, so render() shows the
     * failed text and the retry button.
     */
    private void complete(long current, int code, @Nullable UserQr data) {
        if (isFinishing() || isDestroyed() || current != generation) {
            return;
        }
        if (!sameAccount()) {
            clearQr();
            finish();
            return;
        }
        loading = false;
        clearQr();
        if (code == 200 && data != null && !TextUtils.isEmpty(data.data)) {
            try {
                Object value = AppRouter.getInstance().invoke("create_qrcode", data.data);
                if (value instanceof Bitmap && !((Bitmap) value).isRecycled()) {
                    qrBitmap = (Bitmap) value;
                    imVBinding.qrIv.setImageBitmap(qrBitmap);
                    ready = true;
                }
            } catch (RuntimeException ignored) {
            }
        }
        render();
    }

    /**
     * Derived wholly from the flags. loading=true, ready=false shows the loading text with retry
     * hidden; loading=false, ready=false shows the failed text with retry. Save is enabled at full
     * opacity only when ready and no save or permission prompt is pending; otherwise it is dimmed
     * to 0.45.
     */
    private void render() {
        imVBinding.qrFrame.setVisibility(ready ? View.VISIBLE : View.GONE);
        imVBinding.qrDescTv.setVisibility(ready ? View.VISIBLE : View.GONE);
        imVBinding.qrStatus.setVisibility(ready ? View.GONE : View.VISIBLE);
        imVBinding.qrStatus.setText(loading
                ? R.string.tx_qr_loading
                : R.string.tx_qr_failed);
        imVBinding.qrRetry.setVisibility(!loading && !ready ? View.VISIBLE : View.GONE);
        imVBinding.qrSave.setEnabled(ready && !saving && !permissionRequested);
        imVBinding.qrSave.setAlpha(ready && !saving && !permissionRequested ? 1f : 0.45f);
        imVBinding.qrSave.setText(saving ? R.string.tx_qr_saving : R.string.tx_qr_save);
    }

    /**
     * Uses the same account check as loadQr, and also drops the QR before finishing.
     */
    private void saveCard() {
        if (!usable()) {
            clearQr();
            finish();
            return;
        }
        if (!ready || saving || permissionRequested) {
            return;
        }
        // Only API 28 and below need WRITE_EXTERNAL_STORAGE. permissionRequested disables the
        // button while the prompt is up, and onRequestPermissionsResult calls saveCard again.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionRequested = true;
            render();
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    SAVE_PERMISSION);
            return;
        }
        View view = imVBinding.shadowLayout;
        // A card that is not laid out yet has zero size, so it cannot be captured; the failure
        // toast is shown instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            showToast(R.string.tx_qr_save_failed);
            return;
        }
        Bitmap bitmap;
        // The view is drawn on the UI thread. A failed allocation, including OutOfMemoryError,
        // ends in a toast without entering the saving state.
        try {
            bitmap = Bitmap.createBitmap(
                    view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        } catch (RuntimeException | OutOfMemoryError ignored) {
            showToast(R.string.tx_qr_save_failed);
            return;
        }
        saving = true;
        render();
        // The bitmap is recycled in finally whether or not the store succeeded. The store receives
        // usable() as a check it can consult. The result returns to the UI thread, where a
        // destroyed activity does nothing and a changed account finishes.
        writer.execute(() -> {
            boolean saved;
            try {
                TravelQrImageStore.save(getApplicationContext(), bitmap, this::usable);
                saved = true;
            } catch (Exception ignored) {
                saved = false;
            } finally {
                bitmap.recycle();
            }
            boolean finalSaved = saved;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (!sameAccount()) {
                    clearQr();
                    finish();
                    return;
                }
                saving = false;
                render();
                showToast(finalSaved
                        ? R.string.tx_qr_saved
                        : R.string.tx_qr_save_failed);
            });
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // owner is null until initView has run, so the account check is skipped before then.
        if (owner != null && !sameAccount()) {
            clearQr();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        if (requestCode != SAVE_PERMISSION) {
            return;
        }
        // Cleared first so render() can re-enable the button. A grant retries saveCard, which now
        // passes the permission check.
        permissionRequested = false;
        if (!usable()) {
            finish();
            return;
        }
        render();
        // Empty results, as when the request is interrupted, count as a denial.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveCard();
            return;
        }
        showToast(R.string.tx_qr_permission);
    }

    @Override
    public void onDestroy() {
        // Bumping generation makes any pending QR callback a no-op. shutdown() lets a queued save
        // finish, and its UI callback then sees isDestroyed().
        generation++;
        clearQr();
        writer.shutdown();
        super.onDestroy();
    }

    /**
     * Detaches the image from the view before dropping the reference and marks the QR not ready;
     * callers run render() themselves when needed.
     */
    private void clearQr() {
        imVBinding.qrIv.setImageDrawable(null);
        qrBitmap = null;
        ready = false;
    }

    private boolean usable() {
        return !isFinishing() && !isDestroyed() && sameAccount();
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a session that started without uid or token
     * still matches while both stay null.
     */
    private boolean sameAccount() {
        return TextUtils.equals(owner, KbxxConfig.getInstance().getUid())
                && TextUtils.equals(session, KbxxConfig.getInstance().getToken());
    }
}
