package environment;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixvafen.base.config.AppContextHolder;
import com.ixvafen.base.config.AppInfoHolder;

import router.AppRouter;

/**
 * The application's context and identity (package, version, app id) as the start sequence fills
 * them: attach stores the context in AppContextHolder and the package facts in AppInfoHolder.
 */
public final class AppEnvironment {
    private static final AppEnvironment INSTANCE = new AppEnvironment();

    private AppEnvironment() {
    }

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public void attach(String pkg, Application app) {
        AppContextHolder.set(app);
        AppInfoHolder.packageName = pkg;
        String version = null;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(pkg, 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        AppInfoHolder.versionName = version == null ? "" : version;
    }

    /**
     * Runs before the app-config fetch (after the user's consent); the fetch's headers read the
     * values attach fills, so they are filled again here.
     */
    public void prepare(String pkg, Application app) {
        attach(pkg, app);
    }

    public String getPackageName() {
        return AppInfoHolder.packageName;
    }

    public String getVersionName() {
        return AppInfoHolder.versionName;
    }

    public String getAppID() {
        return AppInfoHolder.appID;
    }

    /** Calls are available once the RTC module has answered its "is_register_rtc" endpoint. */
    public boolean isCallEnabled() {
        return Boolean.TRUE.equals(AppRouter.getInstance().invoke("is_register_rtc", null));
    }
}
