/*
 * Installs a click listener that drops repeat clicks within 500 ms. Each view gets its own
 * last-click time.
 */
package com.ixvafen.base.utils.singleclick;

import android.os.SystemClock;
import android.view.View;

/** 防连点：同一控件 500 毫秒内只响应第一次点击。 */
public class SingleClickUtil {
    private static final long INTERVAL = 500;

    public static void onSingleClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // elapsedRealtime is monotonic, so wall-clock changes don't affect the gap.
                // Because lastClick starts at 0, the first click passes.
                if (now - lastClick < INTERVAL) {
                    return;
                }
                lastClick = now;
                listener.onClick(v);
            }
        });
    }
}
