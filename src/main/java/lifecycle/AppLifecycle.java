/*
 * Exits the app: finishes the activities ActManagerUtils tracks, then kills this process and exits
 * with the given status.
 */
package lifecycle;

import android.os.Process;

import com.ixvafen.base.utils.ActManagerUtils;

/** 应用进程的结束：先关闭所有页面，再结束进程。 */
public final class AppLifecycle {
    private static final AppLifecycle INSTANCE = new AppLifecycle();

    private AppLifecycle() {
    }

    public static AppLifecycle getInstance() {
        return INSTANCE;
    }

    public void exitApp(int status) {
        ActManagerUtils.getInstance().clearAllActivity();
        Process.killProcess(Process.myPid());
        System.exit(status);
    }
}
