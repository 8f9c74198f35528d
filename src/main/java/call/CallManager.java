package call;

import android.app.Application;

import com.ixvafen.rtc.AgoraRTCManager;

import router.AppRouter;

/** The call side of the app's start and of its moves between front and background. */
public final class CallManager {
    private static final CallManager INSTANCE = new CallManager();

    private CallManager() {
    }

    public static CallManager getInstance() {
        return INSTANCE;
    }

    /** AgoraRTCManager creates its engine when a call starts, so nothing is set up here. */
    public void init(Application app) {
    }

    /** Tells the RTC module the app is in front, which opens a call that rang while it was not. */
    public void refresh() {
        AppRouter.getInstance().invoke("app_is_running_background", false);
    }

    /** Destroys the call engine; the caller does this only when no call is going on. */
    public void releaseAll() {
        AgoraRTCManager.INSTANCE.destroy();
    }
}
