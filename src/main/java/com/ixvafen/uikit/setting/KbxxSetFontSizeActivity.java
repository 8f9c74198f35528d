/*
 * Lets the user pick an app text scale from six preset chips or a slider, preview it live, and
 * save it only after confirming. The draft scale lives in fontScale: initData restores it from
 * saved state or the stored setting, each input handler overwrites it, and render pushes it to the
 * slider, percent label, chip selection and preview text. Saving compares the draft with the
 * stored scale and asks through a dialog when they differ. On confirmation it stores the scale,
 * asks the router to show the home view and finishes. The updating flag marks render's own slider
 * writes so the slider listener skips them.
 */
package com.ixvafen.uikit.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import com.ixvafen.base.config.KbxxConstants;
import com.ixvafen.base.ui.Theme;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.kongbai.databinding.ActSetFontSizeLayoutBinding;
import com.ixvafen.kongbai.R;

import router.AppRouter;

import java.text.NumberFormat;

public class KbxxSetFontSizeActivity extends KbxxBaseActivity<ActSetFontSizeLayoutBinding> {
    /**
     * Preset scales as percentages; fontSizes[i] labels and selects the chip whose id is
     * fontSizeViewIds[i], so both arrays must keep the same length and order.
     */
    public static final int[] fontSizes = {85, 92, 100, 108, 116, 124};
    public static final int[] fontSizeViewIds = {
            R.id.font85,
            R.id.font92,
            R.id.font100,
            R.id.font108,
            R.id.font116,
            R.id.font124
    };

    /**
     * Unsaved draft scale, where 1.0 means 100%; it survives recreation under the key
     * travel_font_draft.
     */
    public float fontScale;
    public boolean updating;

    @Override
    public ActSetFontSizeLayoutBinding getViewBinding() {
        return ActSetFontSizeLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initData(Bundle bundle) {
        fontScale = bundle == null
                ? KbxxConstants.getFontScale()
                : bundle.getFloat("travel_font_draft", KbxxConstants.getFontScale());
        // A NaN, infinite, zero or negative value falls back to 1.0, so the slider mapping and the
        // preview stay usable.
        if (Float.isNaN(fontScale) || Float.isInfinite(fontScale) || fontScale <= 0) {
            fontScale = 1f;
        }
    }

    @Override
    public void initListener() {
        imVBinding.fontSizeView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips progress that render or other code sets, so only real drags change the
                // draft.
                if (updating || !fromUser) {
                    return;
                }
                // Slider progress is offset by 85: progress 0 gives 0.85 and progress 23 gives
                // 1.08.
                fontScale = (progress + 85) / 100f;
                render();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.txPageTitle)).setText(R.string.tx_font_title);
        findViewById(R.id.txPageBack).setOnClickListener(v -> backListener(1));
        findViewById(R.id.txPageAction).setOnClickListener(v -> rightButtonClick());
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.tx_background));
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                .setAppearanceLightNavigationBars(!Theme.getDarkModeStatus(this));
        for (int i = 0; i < fontSizeViewIds.length; i++) {
            int index = i;
            int progress = fontSizes[index];
            TextView value = findViewById(fontSizeViewIds[index]);
            // The 100% chip shows the standard label instead of a percentage, and progress is
            // captured per iteration so each chip sets its own preset.
            value.setText(progress == 100 ? getString(R.string.tx_font_standard) : formatPercent(progress / 100f));
            value.setOnClickListener(v -> onFontSizeSelected(progress, v));
        }
        render();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putFloat("travel_font_draft", fontScale);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void rightButtonClick() {
        // A draft that matches the stored scale within a small float tolerance closes the page
        // without asking.
        if (Math.abs(fontScale - KbxxConstants.getFontScale()) < 0.0001f) {
            finish();
            return;
        }
        // Copied so the dialog callback saves the value that was current when the dialog opened,
        // even if fontScale changes later.
        float newScale = fontScale;
        showDialog(String.format(getString(R.string.dark_save_tips), getString(com.ixvafen.base.ui.R.string.app_name)),
                result -> onSaveConfirmed(newScale, result));
    }

    public final void onFontSizeSelected(int progress, View view) {
        fontScale = progress / 100f;
        render();
    }

    public final void onSaveConfirmed(float newScale, int result) {
        if (result != 1) {
            return;
        }
        KbxxConstants.setFontScale(newScale);
        AppRouter.getInstance().invoke("main_show_home_view", 0);
        finish();
    }

    private void render() {
        updating = true;
        // Inverse of the slider mapping, clamped to 0..90: 1.08 gives round(108) - 85 = 23, and
        // any scale above 1.75 pins the slider at its end.
        imVBinding.fontSizeView.setProgress(Math.max(0, Math.min(90, Math.round(fontScale * 100) - 85)));
        String percent = formatPercent(fontScale);
        imVBinding.fontValue.setText(percent);
        ViewCompat.setStateDescription(imVBinding.fontSizeView, percent);
        for (int i = 0; i < fontSizeViewIds.length; i++) {
            View value = findViewById(fontSizeViewIds[i]);
            // A chip is selected only when the draft matches its preset, so a slider value of 1.10
            // leaves every chip unselected.
            boolean selected = Math.abs(fontScale - fontSizes[i] / 100f) < 0.0001f;
            value.setSelected(selected);
            value.setBackgroundResource(selected ? R.drawable.tx_bg_selected : R.drawable.tx_bg_card);
            ViewCompat.setStateDescription(value, getString(selected ? R.string.tx_setting_selected : R.string.tx_setting_unselected));
        }
        // The preview works from a copy of the current configuration that carries the draft scale,
        // so sp sizes convert as if that scale were applied. The result is set in pixels so the
        // activity's own scale is not applied a second time.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.fontScale = fontScale;
        DisplayMetrics displayMetrics = createConfigurationContext(configuration).getResources().getDisplayMetrics();
        imVBinding.fontPreviewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 20, displayMetrics));
        TextView[] previews = {imVBinding.textSizeTv1, imVBinding.textSizeTv2, imVBinding.textSizeTv3};
        for (TextView preview : previews) {
            preview.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
        }
        updating = false;
    }

    /**
     * Uses the default locale's percent format, which multiplies by 100 and keeps at most one
     * decimal; 0.92 becomes 92% in an English locale.
     */
    public final String formatPercent(float value) {
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMaximumFractionDigits(1);
        return format.format(value);
    }
}
