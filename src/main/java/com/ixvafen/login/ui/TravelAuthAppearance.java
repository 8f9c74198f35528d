/*
 * Static helpers that give login screens a shared window look and shared accessibility behaviour.
 * One matches the navigation bar to the day/night mode, one makes a consent row act as one
 * checkable control, and one makes a photo picker announce itself as a button.
 */
package com.ixvafen.login.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.ixvafen.base.ui.components.CheckBox;
import com.ixvafen.login.R;

public final class TravelAuthAppearance {
    private TravelAuthAppearance() {
    }

    public static void applyWindow(Activity activity) {
        // Dark means the night bits of uiMode are set to yes; any other value is treated as light.
        boolean dark = (activity.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // Below API 26 a fixed color literal is used instead of the themed background color.
        activity.getWindow().setNavigationBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? ContextCompat.getColor(activity, R.color.tx_background) : 0xff000000);
        // Dark navigation-bar icons are requested only in light mode, so they contrast with the
        // bar.
        new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView()).setAppearanceLightNavigationBars(!dark);
    }

    public static void bindConsent(View row, CheckBox checkbox, TextView statement) {
        row.setFocusable(true);
        // The row carries the statement text as its description, so a screen reader announces it
        // as one element.
        row.setContentDescription(statement.getText());
        ViewCompat.setAccessibilityDelegate(row, new AccessibilityDelegateCompat() {
            @Override public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(android.widget.CheckBox.class.getName());
                info.setCheckable(true);
                // The checked state is read each time the node is built, so it follows the current
                // checkbox value.
                info.setChecked(checkbox.isChecked());
            }
        });
        // The row, the statement and the checkbox all share this one listener, so a tap on any of
        // them flips the state once and notifies accessibility services from the row.
        View.OnClickListener toggle = ignored -> {
            checkbox.setChecked(!checkbox.isChecked(), true);
            row.sendAccessibilityEvent(1);
        };
        row.setOnClickListener(toggle);
        statement.setOnClickListener(toggle);
        checkbox.setOnClickListener(toggle);
    }

    public static void bindPhotoPicker(View picker, View.OnClickListener action) {
        picker.setOnClickListener(action);
        ViewCompat.setAccessibilityDelegate(picker, new AccessibilityDelegateCompat() {
            @Override public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Reports the picker as a Button to accessibility services whatever its real view
                // type is.
                info.setClassName(Button.class.getName());
            }
        });
    }
}
