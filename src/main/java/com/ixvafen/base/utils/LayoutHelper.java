/*
 * Builds FrameLayout params from dp values. Sizes go through size(), and margins are converted
 * straight with dp.
 */
package com.ixvafen.base.utils;

import android.widget.FrameLayout;

/** FrameLayout params from sizes and margins in dp; negative sizes (-1, -2) pass through as MATCH_PARENT / WRAP_CONTENT. */
public final class LayoutHelper {

    private LayoutHelper() {
    }

    private static int size(float size) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT and pass unchanged, and 0 stays 0. At
        // density 2, 10 gives 20 px.
        return size < 0 ? (int) size : AndroidUtilities.dp(size);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity,
                                                       float leftMargin, float topMargin,
                                                       float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        // Margins skip size(), so a negative margin is converted like any value: -1.5 at density 2
        // gives -3.
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin),
                AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return params;
    }
}
