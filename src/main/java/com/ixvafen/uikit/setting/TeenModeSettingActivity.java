/*
 * Settings screen for teen mode, with an on/off switch, a content filter switch, a daily time
 * limit and a password. Values are read from and written to the private preferences file
 * teen_mode_pref, which initPresenter opens and which the other methods use, so it must run before
 * initView and initListener. Password checks and changes go through TeenModeManager. Enabling
 * writes a flag and starts usage tracking, while disabling clears the manager's session. The
 * switch listeners act only on presses, so code that resets a switch after a failed or rejected
 * dialog does not trigger them again.
 */
package com.ixvafen.uikit.setting;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ixvafen.base.entity.BottomSheetItem;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.KbxxDialogUtils;
import com.ixvafen.base.utils.singleclick.SingleClickUtil;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActTeenModeSettingLayoutBinding;
import com.ixvafen.shell.TSApplication;

import teenmode.TeenModeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 青少年模式设置页 (Activity)
 */
public class TeenModeSettingActivity extends KbxxBaseActivity<ActTeenModeSettingLayoutBinding> {

    /**
     * Opened in initPresenter and null until then.
     */
    public SharedPreferences prefs;

    @Override
    public ActTeenModeSettingLayoutBinding getViewBinding() {
        return ActTeenModeSettingLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setTitle(TextView tvTitle) {
        tvTitle.setText(R.string.teen_mode_setting);
    }

    @Override
    public void initPresenter() {
        prefs = getSharedPreferences("teen_mode_pref", MODE_PRIVATE);
    }

    @Override
    public void initView() {
        loadSettings();
    }

    @Override
    public void initListener() {
        imVBinding.enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Skips checks set by code, such as those from loadSettings or from a dialog undoing
            // the toggle.
            if (!buttonView.isPressed()) return;
            if (isChecked) {
                // Enabling needs a password first; the set-password dialog turns the mode on only
                // after a valid password is saved.
                if (!TeenModeManager.getInstance().isPasswordSet()) {
                    // 未设置密码：先设置密码
                    showSetPasswordDialog(true);
                } else {
                    setTeenModeEnabled(true);
                }
            } else {
                // 提示输入密码以关闭
                String pwd = prefs.getString("teen_mode_password", "");
                // Disabling asks for the password when the preferences key teen_mode_password
                // holds one; when it is empty, the mode turns off at once.
                if (!pwd.isEmpty()) {
                    showDisablePasswordDialog();
                } else {
                    // 没设密码，直接关闭
                    setTeenModeEnabled(false);
                }
            }
        });

        imVBinding.contentFilterSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            // Saved immediately, with no confirmation step.
            prefs.edit().putBoolean("content_filter_enabled", isChecked).apply();
        });

        SingleClickUtil.onSingleClick(imVBinding.timeLimitLayout, v -> showTimeLimitDialog());
        // The password row changes an existing password or sets a first one, and never touches the
        // enabled state.
        SingleClickUtil.onSingleClick(imVBinding.passwordLayout, v -> {
            if (TeenModeManager.getInstance().isPasswordSet()) {
                showChangePasswordDialog();
            } else {
                showSetPasswordDialog(false);
            }
        });
    }

    public final void loadSettings() {
        boolean enabled = prefs.getBoolean("teen_mode_enabled", false);
        boolean contentFilter = prefs.getBoolean("content_filter_enabled", false);
        // Defaults when nothing is stored: off, no filter, 40 minutes and no password.
        int timeLimit = prefs.getInt("time_limit", 40); // default 40min
        String pwd = prefs.getString("teen_mode_password", "");

        imVBinding.enableSwitch.setChecked(enabled);
        imVBinding.contentFilterSwitch.setChecked(contentFilter);
        imVBinding.timeLimitTv.setText(timeLimit + "分钟");
        // An empty stored password shows the unset label.
        imVBinding.passwordStatusTv.setText(pwd.isEmpty() ? getString(R.string.unsetting) : "已设置");

        // Show usage info
        TeenModeManager mgr = TeenModeManager.getInstance();
        // The usage text comes from TeenModeManager, not from the time_limit preference read
        // above.
        imVBinding.tipsTv.setText(String.format(
                getString(R.string.teen_mode_usage_today),
                mgr.getUsedMinutes(), mgr.getLimitMinutes()));
    }

    /**
     * Writes the flag first. Tracking starts only when the application object is a TSApplication,
     * and turning the mode off clears the manager's session.
     */
    public final void setTeenModeEnabled(boolean enabled) {
        prefs.edit().putBoolean("teen_mode_enabled", enabled).apply();
        if (enabled) {
            Application application = getApplication();
            if (application instanceof TSApplication) {
                ((TSApplication) application).startUsageTracking();
            }
        } else {
            TeenModeManager.getInstance().clearSession();
        }
    }

    public final void showSetPasswordDialog(boolean andEnable) {
        KbxxDialogUtils.getInstance().showInputDialog(this,
                getString(R.string.teen_mode_password),
                "请输入4位以上密码",
                "", "请输入密码", 20,
                pwd -> {
                    // Accepts 4 or more characters. A null or shorter input such as 123 shows a
                    // toast, and when enabling it also unchecks the switch so the switch matches
                    // the still-disabled state.
                    if (pwd != null && pwd.length() >= 4) {
                        TeenModeManager.getInstance().setPassword(pwd);
                        imVBinding.passwordStatusTv.setText("已设置");
                        if (andEnable) {
                            setTeenModeEnabled(true);
                        }
                    } else {
                        showToast("密码至少需要4位");
                        if (andEnable) {
                            imVBinding.enableSwitch.setChecked(false);
                        }
                    }
                });
    }

    public final void showTimeLimitDialog() {
        // options[i] and values[i] pair a label with the minutes stored, so picking 60分钟 stores 60
        // and shows that label.
        String[] options = {"20分钟", "40分钟", "60分钟", "90分钟", "120分钟"};
        int[] values = {20, 40, 60, 90, 120};
        List<BottomSheetItem> items = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            // The index is copied so each item's callback uses its own option.
            final int index = i;
            items.add(new BottomSheetItem(options[i], 0, () -> {
                prefs.edit().putInt("time_limit", values[index]).apply();
                imVBinding.timeLimitTv.setText(options[index]);
            }));
        }
        KbxxDialogUtils.getInstance().showBottomSheet(this, getString(R.string.teen_mode_time_limit), true, items);
    }

    public final void showDisablePasswordDialog() {
        KbxxDialogUtils.getInstance().showInputDialog(this,
                "关闭青少年模式",
                "请输入密码以关闭",
                "", "请输入密码", 20,
                pwd -> {
                    TeenModeManager mgr = TeenModeManager.getInstance();
                    // On a wrong password the switch is checked again, which the press guard
                    // skips, so teen mode stays on.
                    if (mgr.verifyPassword(pwd)) {
                        setTeenModeEnabled(false);
                    } else {
                        showToast("密码错误");
                        imVBinding.enableSwitch.setChecked(true);
                    }
                });
    }

    private void showChangePasswordDialog() {
        KbxxDialogUtils.getInstance().showInputDialog(this,
                getString(R.string.teen_mode_password),
                "请输入当前密码",
                "", "请输入密码", 20,
                pwd -> {
                    if (TeenModeManager.getInstance().verifyPassword(pwd)) {
                        // The set dialog opens only after the current password checks out, and
                        // andEnable is false so the mode stays as it is.
                        showSetPasswordDialog(false);
                    } else {
                        showToast("密码错误");
                    }
                });
    }
}
