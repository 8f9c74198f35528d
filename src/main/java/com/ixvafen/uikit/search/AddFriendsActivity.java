/*
 * Builds the add-friends screen. initView restyles the lookup card and action row through
 * adaptActions, matches the navigation bar to night mode, and shows the user's short_no row only
 * when it is non-empty. initListener wires the back, QR, search, scan and contact-match entries,
 * and every one except back goes through SingleClickUtil. The layout adapts to font scale: at 1.5
 * or above, the title row grows and the scan and QR actions stack vertically.
 */
package com.ixvafen.uikit.search;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.singleclick.SingleClickUtil;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActAddFriendsLayoutBinding;
import com.ixvafen.travel.ui.ShadowDrawable;
import com.ixvafen.uikit.user.UserQrActivity;

import router.AppRouter;

public class AddFriendsActivity extends KbxxBaseActivity<ActAddFriendsLayoutBinding> {
    /**
     * Depends only on the binding passed in, and reads density and fontScale from the root view's
     * resources at call time.
     */
    public static void adaptActions(ActAddFriendsLayoutBinding binding) {
        binding.addFriendLookupShadow.setBackground(new ShadowDrawable(
                binding.getRoot().getContext(), 18f, 12f, 6f, 0f,
                R.color.tx_settings_hub_shadow));
        // mutate() gives this view its own drawable state, so the radius change does not reach
        // other views that share the background; a background that is not a GradientDrawable would
        // fail the cast.
        GradientDrawable lookupCard = (GradientDrawable) binding.addFriendLookupCard
                .getBackground()
                .mutate();
        // 18dp converted to pixels, e.g. 54 px at density 3.
        lookupCard.setCornerRadius(18f * binding.getRoot()
                .getResources()
                .getDisplayMetrics().density);

        // Taller title row and stacked actions for larger font scales.
        boolean enlargedText = binding.getRoot().getResources().getConfiguration().fontScale >= 1.5f;
        // At density 2 the minimum height is 64 px normally and 96 px when enlarged.
        binding.addFriendTitleRow.setMinimumHeight(Math.round((enlargedText ? 48 : 32)
                * binding.getRoot().getResources().getDisplayMetrics().density));

        int gap = Math.round(10 * binding.getRoot().getResources().getDisplayMetrics().density);
        binding.addFriendActions.setOrientation(enlargedText
                ? LinearLayout.VERTICAL
                : LinearLayout.HORIZONTAL);
        for (View action : new View[]{binding.scanLayout, binding.qrIv}) {
            // Side by side, each action gets width 0 and weight 1 so the two split the row evenly;
            // stacked, each takes full width with weight 0.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    enlargedText
                            ? LinearLayout.LayoutParams.MATCH_PARENT
                            : 0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    enlargedText
                            ? 0
                            : 1);
            // Only the QR action gets the 10dp gap, below scan when stacked or after it when side
            // by side, so the first item has no leading space.
            if (action == binding.qrIv) {
                if (enlargedText) {
                    params.topMargin = gap;
                } else {
                    params.setMarginStart(gap);
                }
            }
            action.setLayoutParams(params);
        }
    }

    @Override
    public ActAddFriendsLayoutBinding getViewBinding() {
        return ActAddFriendsLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.add_friends);
    }

    @Override
    public void initView() {
        adaptActions(imVBinding);
        // Masks uiMode to its night bits; light navigation-bar icons are requested only outside
        // night mode.
        boolean isDarkTheme = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        getWindow().setNavigationBarColor(
                ContextCompat.getColor(this, R.color.tx_add_friend_background));
        new WindowInsetsControllerCompat(
                getWindow(),
                getWindow().getDecorView()).setAppearanceLightNavigationBars(!isDarkTheme);
        // my_app_id is a format string filled with the app name.
        imVBinding.searchTitleTv.setText(String.format(getString(R.string.my_app_id), getString(com.ixvafen.base.ui.R.string.app_name)));
        // TextUtils.isEmpty treats null and empty alike, so either hides the row.
        if (TextUtils.isEmpty(KbxxConfig.getInstance().getUserInfo().short_no)) {
            imVBinding.identityRow.setVisibility(View.GONE);
        } else {
            imVBinding.identityRow.setVisibility(View.VISIBLE);
            imVBinding.identityTv.setText(KbxxConfig.getInstance().getUserInfo().short_no);
        }
    }

    @Override
    public void initListener() {
        imVBinding.addFriendBack.setOnClickListener(v -> finish());
        SingleClickUtil.onSingleClick(imVBinding.qrIv, view ->
                startActivity(new Intent(this, UserQrActivity.class)));
        SingleClickUtil.onSingleClick(imVBinding.searchLayout, v ->
                startActivity(new Intent(this, SearchUserActivity.class)));
        // Scanning is opened by name through AppRouter, not by a direct activity class.
        SingleClickUtil.onSingleClick(imVBinding.scanLayout, view ->
                AppRouter.getInstance().invoke("im_scan_show", this));
        SingleClickUtil.onSingleClick(imVBinding.contactsMatch, view ->
                startActivity(new Intent(this, ContactsMatchActivity.class)));
    }

    /**
     * Left empty because this screen uses no presenter.
     */
    @Override
    public void initPresenter() {
    }
}
