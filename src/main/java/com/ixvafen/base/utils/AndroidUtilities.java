/*
 * Static helpers: dp conversion using the system display density, posting work to the main looper
 * through one shared Handler, and a foreground check over the app's running processes.
 */
package com.ixvafen.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class AndroidUtilities {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private AndroidUtilities() {
    }

    /** dp to whole pixels, rounded up; 0 stays 0. */
    public static int dp(float value) {
        if (value == 0) return 0;
        // Rounds up: 1.5 dp at density 2.75 is 4.125, giving 5 px, so any positive value yields at
        // least 1 px. A negative value rounds toward zero, so -4.125 gives -4.
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    public static void runOnUIThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs after the current
        // main-thread work.
        uiHandler.post(runnable);
    }

    /** True when no process of this app is in the foreground. */
    public static boolean isBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        // A missing manager or process list counts as background.
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process whose name equals the package name is checked; if none matches, the
            // result is background.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
