/*
 * Keeps three on/off interaction settings in one private SharedPreferences file, and an unset key
 * reads as true. Each read and write validates its key first, so any other key throws
 * IllegalArgumentException. haptic pairs the stored haptics flag with a keyboard-tap feedback
 * request.
 */
package com.ixvafen.base.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.HapticFeedbackConstants;
import android.view.View;

public final class TravelInteractionPreferences {
    public static final String PREFS = "travel_interaction_preferences";
    public static final String HAPTICS = "haptics";
    public static final String SELF_AVATAR = "self_avatar";
    public static final String ENTER_SENDS = "enter_sends";

    private TravelInteractionPreferences() {
    }

    public static boolean enabled(Context context, String key) {
        validate(key);
        return prefs(context).getBoolean(key, true);
    }

    public static boolean save(Context context, String key, boolean value) {
        validate(key);
        SharedPreferences preferences = prefs(context);
        // The old value is read before writing so that, if the synchronous commit fails, it can be
        // written back; false is returned either way.
        boolean previous = preferences.getBoolean(key, true);
        if (preferences.edit().putBoolean(key, value).commit()) return true;
        preferences.edit().putBoolean(key, previous).commit();
        return false;
    }

    public static boolean haptic(View target) {
        // Short-circuits, so no feedback is requested when haptics is off; false means the setting
        // is off or the view did not perform the feedback.
        return enabled(target.getContext(), HAPTICS)
                && target.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void validate(String key) {
        if (!HAPTICS.equals(key)
                && !SELF_AVATAR.equals(key)
                && !ENTER_SENDS.equals(key)) {
            throw new IllegalArgumentException("Unknown interaction preference");
        }
    }
}
