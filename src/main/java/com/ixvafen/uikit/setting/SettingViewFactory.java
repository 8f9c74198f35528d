/*
 * Builds styled Android views in code: outlined rounded action buttons, text labels and a rounded
 * outlined background drawable. Each size is a dp value multiplied by the display density to get
 * pixels. buildActionButton gets its background from buildRoundedBackground, so changing the
 * drawable changes every action button too. The create* methods are plain aliases that forward to
 * the matching build* method. friendPolicyLabel maps a friend-policy mode to a string resource;
 * every method is static and each call makes new objects.
 */
package com.ixvafen.uikit.setting;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.ixvafen.kongbai.R;


import static kotlin.ranges.RangesKt.coerceAtLeast;

/**
 * Has only static members and is abstract, so callers use the class name rather than an instance.
 */
public abstract class SettingViewFactory {
        /**
         * 创建圆角边框按钮
         */
        public static final Button buildActionButton(Context context, @StringRes int labelRes, String tag, kotlin.jvm.functions.Function0<kotlin.Unit> onClick) {
            Button button = new Button(context);
            // The tag is only stored on the button; nothing in this method reads it back.
            button.setTag(tag);
            button.setText(labelRes);
            button.setTextSize(14f);
            button.setAllCaps(false);
            // A 48dp minimum touch height, for example 96 px at density 2.0; the int cast
            // truncates, so density 1.33 gives 63 px.
            button.setMinHeight((int) (48 * button.getResources().getDisplayMetrics().density));
            // Horizontal padding is 8dp and vertical padding is 10dp, for example 16 px and 20 px
            // at density 2.0.
            button.setPadding(
                    (int) (button.getResources().getDisplayMetrics().density * 8.0f),
                    (int) (button.getResources().getDisplayMetrics().density * 10.0f),
                    (int) (8.0f * button.getResources().getDisplayMetrics().density),
                    (int) (10.0f * button.getResources().getDisplayMetrics().density)
            );
            button.setTextColor(ContextCompat.getColor(context, R.color.tx_primary));
            // Using the shared background builder gives the button the same 16dp corners and
            // outline stroke as the other rounded surfaces.
            button.setBackground(buildRoundedBackground(context, R.color.tx_surface_selected));
            // Removing the state list animator stops the theme's press and elevation animation
            // from lifting the flat outlined background.
            button.setStateListAnimator(null);
            // The lambda ignores the clicked view and calls onClick with no arguments.
            button.setOnClickListener(view -> onClick.invoke());
            return button;
        }

        /**
         * 好友添加策略标签文本
         */
        public static final int friendPolicyLabel(TravelFriendPolicyModel.Mode mode) {
            // Only VERIFICATION gets the verification text; any other mode, including null, falls
            // through to the automatic label.
            if (mode == TravelFriendPolicyModel.Mode.VERIFICATION) {
                return R.string.tx_friend_verification;
            }
            return R.string.tx_friend_automatic;
        }

        /**
         * 创建文字标签
         */
        public static final TextView buildLabel(Context context, @StringRes int textRes, float sizeSp, boolean isPrimary) {
            TextView label = new TextView(context);
            label.setText(textRes);
            label.setTextSize(sizeSp);
            label.setTextColor(ContextCompat.getColor(context, isPrimary ? R.color.tx_text_primary : R.color.tx_text_secondary));
            // Turning off font padding removes the extra space above and below the glyphs, so the
            // label's height fits its text closely.
            label.setIncludeFontPadding(false);
            label.setLetterSpacing(0.0f);
            // Primary labels are bold and use the primary text color; secondary labels use the
            // normal weight and the secondary color.
            label.setTypeface(Typeface.create("sans-serif", isPrimary ? Typeface.BOLD : Typeface.NORMAL));
            return label;
        }

        /**
         * 创建圆角背景（16dp 圆角 + 描边）
         */
        public static final GradientDrawable buildRoundedBackground(Context context, @ColorRes int fillColorRes) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ContextCompat.getColor(context, fillColorRes));
            // A 16dp radius, for example 48 px at density 3.0; no truncation happens because the
            // radius is a float.
            drawable.setCornerRadius(16 * context.getResources().getDisplayMetrics().density);
            // The stroke width is the density truncated to an int but never below 1 px: density
            // 0.75 truncates to 0 and becomes 1, while 2.75 gives 2.
            drawable.setStroke(coerceAtLeast((int) context.getResources().getDisplayMetrics().density, 1), ContextCompat.getColor(context, R.color.tx_outline));
            return drawable;
        }

        /**
         * This and the next three methods forward unchanged to their build* counterparts and
         * return the same kind of result.
         */
        public static final Button createActionButton(Context context, @StringRes int labelRes, String tag, kotlin.jvm.functions.Function0<kotlin.Unit> onClick) {
            return buildActionButton(context, labelRes, tag, onClick);
        }

        public static final GradientDrawable createRoundedBackground(Context context, @ColorRes int fillColorRes) {
            return buildRoundedBackground(context, fillColorRes);
        }

        public static final TextView createLabel(Context context, @StringRes int textRes, float sizeSp, boolean isPrimary) {
            return buildLabel(context, textRes, sizeSp, isPrimary);
        }

        public static final int friendPolicyLabelRes(TravelFriendPolicyModel.Mode mode) {
            return friendPolicyLabel(mode);
        }
}
