/*
 * Robolectric tests for AppEnvironment. attach must fill the shared context and package holders.
 * isCallEnabled must depend on whether AppRouter has an is_register_rtc endpoint. tearDown removes
 * that endpoint so the registration in one test cannot make the call check pass in another.
 */
package environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixvafen.base.config.AppContextHolder;
import com.ixvafen.base.config.AppInfoHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import router.AppRouter;

@RunWith(RobolectricTestRunner.class)
public class AppEnvironmentTest {

    @After
    public void tearDown() {
        AppRouter.getInstance().remove("is_register_rtc");
    }

    @Test
    public void attachFillsContextAndPackageFacts() {
        Application app = RuntimeEnvironment.getApplication();
        // Both holders are cleared first, so the assertions below can pass only if attach sets
        // them.
        AppContextHolder.set(null);
        AppInfoHolder.packageName = "";

        AppEnvironment.getInstance().attach(app.getPackageName(), app);

        assertSame(app, AppContextHolder.get());
        assertEquals("com.ixvafen.kongbai", AppInfoHolder.packageName);
        assertEquals("com.ixvafen.kongbai", AppEnvironment.getInstance().getPackageName());
        // The app ID is only checked to match what AppInfoHolder holds.
        assertEquals(AppInfoHolder.appID, AppEnvironment.getInstance().getAppID());
    }

    @Test
    public void callsAreEnabledOnlyOnceTheRtcModuleAnswers() {
        // With no endpoint registered, calls are off.
        assertFalse(AppEnvironment.getInstance().isCallEnabled());
        AppRouter.getInstance().registerEndpoint("is_register_rtc", param -> true);
        assertTrue(AppEnvironment.getInstance().isCallEnabled());
    }
}
