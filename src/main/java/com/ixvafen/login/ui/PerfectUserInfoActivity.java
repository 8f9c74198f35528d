/*
 * Screen where a newly logged-in account uploads an avatar and then saves a nickname. On success
 * it stores the name, runs the router's login menu callbacks and finishes with RESULT_OK. The
 * owner field holds a hash of the uid and token taken in initView, and ownsPage compares it with
 * the current hash, so work stops if the account changes. Each network request takes a new
 * generation number and sets pending, and accept applies only the latest reply. The pending,
 * completed and pickerOpen flags together drive renderControls.
 */
package com.ixvafen.login.ui;

import router.AppRouter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.endpoint.entity.LoginMenu;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.image.ChooseMimeType;
import com.ixvafen.base.image.ChooseResult;
import com.ixvafen.base.image.GlideUtils;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.KbxxReader;
import com.ixvafen.login.R;
import com.ixvafen.login.databinding.ActPerfectUserInfoLayoutBinding;
import com.ixvafen.login.service.LoginModel;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Objects;

public class PerfectUserInfoActivity extends KbxxBaseActivity<ActPerfectUserInfoLayoutBinding> {
    /**
     * Set only after an avatar upload succeeds; the save button refuses to proceed while it is
     * empty.
     */
    String path;
    private LoginNavigation navigation;
    private String owner;
    /**
     * Incremented by each request and by onDestroy; a reply is applied only if its number still
     * matches.
     */
    private long generation;
    private boolean pending;
    private boolean completed;
    private boolean pickerOpen;

    @Override
    public ActPerfectUserInfoLayoutBinding getViewBinding() {
        return ActPerfectUserInfoLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initListener() {
        TravelAuthAppearance.bindPhotoPicker(imVBinding.avatarPicker, v -> chooseIMG());
        imVBinding.sureBtn.setOnClickListener(v -> {
            // The same guard as chooseIMG, so saving and picking cannot overlap.
            if (pending || completed || pickerOpen || !ownsPage()) return;
            if (TextUtils.isEmpty(path)) {
                showToast(R.string.imlogin_must_upload_header);
                return;
            }
            if (!checkEditInputIsEmpty(imVBinding.nameEt, R.string.nickname_not_null)) {
                String name = Objects.requireNonNull(imVBinding.nameEt.getText()).toString();
                // The request number is captured in the callback. If onDestroy bumps generation
                // from 3 to 4 while request 3 is in flight, accept rejects the late reply.
                long request = ++generation;
                pending = true;
                renderControls();
                loadingPopup.show();
                requestNameUpdate(name, (code, msg) -> runOnUiThread(() -> {
                    if (!accept(request)) return;
                    loadingPopup.dismiss();
                    if (code == 200) {
                        // Completed is never cleared, so the controls stay disabled for the rest
                        // of the page's life.
                        completed = true;
                        renderControls();
                        // Navigation is deferred through LoginNavigation so that it runs only
                        // while resumed. If the activity is already resumed, the observer gets
                        // onResume as soon as it is registered.
                        navigation = new LoginNavigation(this);
                        navigation.submit(() -> {
                            // Checked again because the account can change between the server
                            // reply and the next resume.
                            if (!ownsPage()) return;
                            storeProfileName(name);
                            openCompletedProfile();
                        }, 0L);
                    } else {
                        renderControls();
                        // A failure is shown only while resumed; an empty server message falls
                        // back to the generic save-failed text.
                        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                            showToast(TextUtils.isEmpty(msg) ? getString(R.string.save_failed) : msg);
                    }
                }));
            }
        });
    }

    @Override
    public void initView() {
        TravelAuthAppearance.applyWindow(this);
        imVBinding.backIv.setOnClickListener(v -> backListener(1));
        imVBinding.avatarView.setSize(120f);
        imVBinding.avatarView.setStrokeWidth(0f);
        imVBinding.avatarView.showTravelPlaceholder(null, (byte) 1);
        // The owner is captured once here. If there is no uid or token, profileIdentity returns
        // empty, ownsPage is always false and every action on the page is blocked.
        owner = profileIdentity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes the page when another account has logged in while it was in the background. An
        // empty owner skips this check.
        if (!TextUtils.isEmpty(owner) && !owner.equals(profileIdentity())) finish();
    }

    @Override
    public void onDestroy() {
        // Bumping generation and clearing pending make accept reject any reply that arrives after
        // destruction.
        generation++;
        pending = false;
        owner = null;
        super.onDestroy();
    }

    @Override
    public void setTitle(TextView title) {
        title.setText(R.string.imlogin_perfect_userinfo);
    }

    private void chooseIMG() {
        if (pending || completed || pickerOpen || !ownsPage()) return;
        // The flag is set before the picker opens, so the controls are locked until onBack or
        // onCancel clears it.
        pickerOpen = true;
        renderControls();
        GlideUtils.getInstance().chooseIMG(this, 1, true, ChooseMimeType.img,
                false, new GlideUtils.ISelectBack() {
                    @Override
                    public void onBack(List<ChooseResult> result) {
                        runOnUiThread(() -> {
                            if (!isPageOwner(PerfectUserInfoActivity.this)) return;
                            // The picker flag must be cleared before uploadSelectedAvatar runs,
                            // because that method returns early while pickerOpen is true. Only the
                            // first result is used.
                            setPickerOpen(PerfectUserInfoActivity.this, false);
                            refreshControls(PerfectUserInfoActivity.this);
                            if (KbxxReader.isNotEmpty(result))
                                uploadSelectedAvatar(result.get(0).path);
                        });
                    }

                    @Override
                    public void onCancel() {
                        runOnUiThread(() -> {
                            if (!isPageOwner(PerfectUserInfoActivity.this)) return;
                            setPickerOpen(PerfectUserInfoActivity.this, false);
                            refreshControls(PerfectUserInfoActivity.this);
                        });
                    }
                });
    }

    // Accepts only the latest request, and only while the same account still owns the page.
    private boolean accept(long request) {
        // Clears pending only for the accepted reply, so stale replies leave the current request's
        // state alone.
        if (!ownsPage() || !pending || request != generation) return false;
        pending = false;
        return true;
    }

    private boolean ownsPage() {
        return !isFinishing() && !isDestroyed() && !TextUtils.isEmpty(owner)
                && owner.equals(profileIdentity());
    }

    private void renderControls() {
        // A single flag covers all three controls, so any running operation disables every input.
        boolean enabled = !pending && !completed && !pickerOpen;
        imVBinding.sureBtn.setEnabled(enabled);
        imVBinding.avatarPicker.setEnabled(enabled);
        imVBinding.nameEt.setEnabled(enabled);
    }

    public static void setPickerOpen(PerfectUserInfoActivity activity, boolean value) { activity.pickerOpen = value; }
    public static boolean isPageOwner(PerfectUserInfoActivity activity) { return activity.ownsPage(); }
    public static void refreshControls(PerfectUserInfoActivity activity) { activity.renderControls(); }
    public void storeProfileName(String value) {
        UserInfoEntity user = KbxxConfig.getInstance().getUserInfo();
        // The name is written both into the saved user entity and through the separate setUserName
        // setter.
        user.name = value;
        KbxxConfig.getInstance().saveUserInfo(user);
        KbxxConfig.getInstance().setUserName(value);
    }
    public String profileIdentity() {
        KbxxConfig config = KbxxConfig.getInstance();
        // Returns an empty string when either credential is missing, which ownsPage treats as not
        // owning the page.
        if (TextUtils.isEmpty(config.getUid()) || TextUtils.isEmpty(config.getToken())) return "";
        try {
            // SHA-256 of the uid, a NUL separator and the token, Base64-encoded. The separator
            // keeps uid "ab" with token "c" distinct from uid "a" with token "bc".
            return android.util.Base64.encodeToString(java.security.MessageDigest.getInstance("SHA-256")
                    .digest((config.getUid() + '\0' + config.getToken()).getBytes(StandardCharsets.UTF_8)), 2);
        } catch (NoSuchAlgorithmException error) {
            throw new IllegalStateException(error);
        }
    }
    public void requestAvatarUpload(String path, LoginModel.IUploadBack callback) { LoginModel.getInstance().uploadAvatar(path, callback); }
    public void requestNameUpdate(String name, com.ixvafen.base.net.ICommonListener callback) { LoginModel.getInstance().updateUserInfo("name", name, callback); }
    public void showUploadedAvatar() {
        // The avatar is loaded by uid, not from the local file path, so it shows what the server
        // now holds.
        GlideUtils.getInstance().showAvatarImg(this, KbxxConfig.getInstance().getUid(),
                (byte) 1, "", imVBinding.avatarView.imageView);
    }
    public void openCompletedProfile() {
        // The router result is cast unchecked. Each menu with a non-null click callback is run in
        // list order before the page closes.
        java.util.List<LoginMenu> menus = (java.util.List<LoginMenu>) AppRouter.getInstance().invoke("login_menus", null);
        if (KbxxReader.isNotEmpty(menus)) {
            for (LoginMenu menu : menus) {
                if (menu.iMenuClick != null) menu.iMenuClick.onClick();
            }
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    public final void uploadSelectedAvatar(String selected) {
        // Also ignores an empty selection, so a picker result without a path starts no upload.
        if (pending || completed || pickerOpen || !ownsPage() || TextUtils.isEmpty(selected)) return;
        long request = ++generation;
        pending = true;
        renderControls();
        loadingPopup.show();
        requestAvatarUpload(selected, code -> runOnUiThread(() -> {
            if (!accept(request)) return;
            loadingPopup.dismiss();
            if (code == 200) {
                path = selected;
                showUploadedAvatar();
                imVBinding.coverIv.setVisibility(View.GONE);
            } else if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                showToast(R.string.upload_avatar_failed);
            // Runs after both success and failure to re-enable the controls once pending has been
            // cleared by accept.
            renderControls();
        }));
    }
}
