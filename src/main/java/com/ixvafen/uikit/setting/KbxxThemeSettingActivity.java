/*
 * Lets the user choose between following the system theme and a fixed light or dark theme, and
 * stores the choice after confirmation. themeMode holds the draft (0 follow system, 1 light, 2
 * dark), and manualThemeMode remembers the last fixed choice so turning the follow switch off
 * restores it. initData restores both values from saved state or derives them from
 * Theme.getTheme(). The switch and the two option rows change them and call updateViews, which
 * redraws the screen from themeMode alone. Saving maps the draft to a theme name and writes it
 * only when it differs from the stored theme and the dialog returns 1.
 */
package com.ixvafen.uikit.setting;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.ixvafen.base.ui.Theme;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActDarkSettingLayoutBinding;

public class KbxxThemeSettingActivity extends KbxxBaseActivity<ActDarkSettingLayoutBinding> {
    /**
     * -1 means not yet known; initData replaces any value outside 0..2.
     */
    public int themeMode = -1;
    /**
     * Holds only 1 or 2 and equals themeMode whenever themeMode is nonzero. Because of this, the
     * switch listener fired by setChecked in updateViews reproduces the same mode.
     */
    public int manualThemeMode = 1;

    @Override
    public ActDarkSettingLayoutBinding getViewBinding() {
        return ActDarkSettingLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        if (bundle != null) {
            themeMode = bundle.getInt("travel_theme_mode", -1);
            // Any saved value other than 2 restores as light.
            manualThemeMode = bundle.getInt("travel_theme_manual", 1) == 2 ? 2 : 1;
        }
        if (themeMode < 0 || themeMode > 2) {
            String theme = Theme.getTheme();
            // Any stored name other than dark or light counts as following the system.
            themeMode = "dark".equals(theme) ? 2 : ("light".equals(theme) ? 1 : 0);
            if (themeMode != 0) {
                manualThemeMode = themeMode;
            }
        }
    }

    @Override
    public void initListener() {
        imVBinding.followSystemSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onFollowSystemChanged(buttonView, isChecked));
        imVBinding.darkLayout.setOnClickListener(view -> {
            manualThemeMode = 2;
            themeMode = 2;
            updateViews();
        });
        imVBinding.normalLayout.setOnClickListener(view -> {
            manualThemeMode = 1;
            themeMode = 1;
            updateViews();
        });
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.txPageTitle)).setText(R.string.tx_display_mode);
        findViewById(R.id.txPageBack).setOnClickListener(view -> backListener(1));
        findViewById(R.id.txPageAction).setOnClickListener(view -> rightButtonClick());
        // The first matching state wins, and the empty set matches every state, so it supplies the
        // unchecked colour.
        int[][] states = {{android.R.attr.state_checked}, {}};
        imVBinding.followSystemSwitch.setThumbTintList(new ColorStateList(states, new int[]{
                ContextCompat.getColor(this, R.color.tx_primary),
                ContextCompat.getColor(this, R.color.tx_text_secondary)
        }));
        imVBinding.followSystemSwitch.setTrackTintList(new ColorStateList(states, new int[]{
                ContextCompat.getColor(this, R.color.tx_surface_selected),
                ContextCompat.getColor(this, R.color.tx_outline)
        }));
        updateViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("travel_theme_mode", themeMode);
        outState.putInt("travel_theme_manual", manualThemeMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void rightButtonClick() {
        // Compares names, so choosing the current theme again closes the page without a dialog.
        if (selectedThemeName().equals(Theme.getTheme())) {
            finish();
            return;
        }
        showDialog(String.format(getString(R.string.dark_save_tips), getString(com.ixvafen.base.ui.R.string.app_name)),
                this::onThemeSaveConfirmed);
    }

    @Override
    public void toggleStatusBarMode() {
        super.toggleStatusBarMode();
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.tx_background));
        // The light navigation bar flag exists from API 26; on older devices only the colour is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Night mode is read from the applied configuration, so this tracks the theme in
            // effect rather than the draft.
            boolean dark = (getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            if (dark) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    public final void onFollowSystemChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking falls back to the remembered fixed theme, which is light if none was chosen.
        themeMode = isChecked ? 0 : manualThemeMode;
        updateViews();
    }

    public final void onThemeSaveConfirmed(int result) {
        if (result != 1) {
            return;
        }
        Theme.setTheme(selectedThemeName());
        finish();
    }

    public final void updateViews() {
        imVBinding.followSystemSwitch.setChecked(themeMode == 0);
        // The fixed-theme rows are hidden while following the system.
        imVBinding.bottomView.setVisibility(themeMode == 0 ? View.GONE : View.VISIBLE);
        updateOption(imVBinding.normalLayout, imVBinding.normalIv, themeMode == 1);
        updateOption(imVBinding.darkLayout, imVBinding.nightIv, themeMode == 2);
    }

    public final void updateOption(View container, View indicator, boolean selected) {
        container.setSelected(selected);
        container.setBackgroundResource(selected ? R.drawable.tx_bg_selected : R.drawable.tx_bg_card);
        // INVISIBLE keeps the indicator's space, so rows don't shift when the selection moves.
        indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        ViewCompat.setStateDescription(container, getString(selected ? R.string.tx_setting_selected : R.string.tx_setting_unselected));
    }

    public final String selectedThemeName() {
        // Mode 0 is saved as default, a name that initData reads back as following the system.
        return themeMode == 2 ? "dark" : (themeMode == 1 ? "light" : "default");
    }
}
