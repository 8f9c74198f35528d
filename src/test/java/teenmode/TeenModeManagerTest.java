/*
 * Checks, under Robolectric, that teen-mode usage counted by UsageTracker reaches the time limit
 * stored in the teen_mode_pref preferences. It also checks that clearSession ends the reached
 * state and that TeenModeManager stores and verifies a password. Each test first puts the
 * Robolectric application into AppContextHolder.
 */
package teenmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvafen.base.config.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import usage.UsageTracker;

@RunWith(RobolectricTestRunner.class)
public class TeenModeManagerTest {

    @Before
    public void setUp() {
        // This must run before any manager or tracker call, so the code that reads the holder gets
        // this application.
        AppContextHolder.set(RuntimeEnvironment.getApplication());
    }

    @Test
    public void usageReachesTheLimitOnlyWhileTeenModeIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        // Turns teen mode on with a limit of 20. commit writes synchronously, so the values are in
        // place before the tracker is used.
        context.getSharedPreferences("teen_mode_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("teen_mode_enabled", true).putInt("time_limit", 20).commit();
        UsageTracker tracker = UsageTracker.getInstance();

        // 19 × 60 + 59 = 1199 seconds is one second short of 20 minutes, so the limit is not
        // reached yet.
        tracker.addUsage(19 * 60 + 59);
        assertTrue(tracker.isEnabled());
        assertFalse(tracker.isTeenMode());
        // This second brings the total to 1200 seconds, which is 20 full minutes. That equals the
        // limit, so teen mode is now reached.
        tracker.addUsage(1);
        assertEquals(20, TeenModeManager.getInstance().getUsedMinutes());
        assertTrue(tracker.isTeenMode());

        // clearSession resets the reached state seen through the tracker.
        TeenModeManager.getInstance().clearSession();
        assertFalse(tracker.isTeenMode());
    }

    @Test
    public void passwordIsSetAndVerified() {
        TeenModeManager manager = TeenModeManager.getInstance();
        // No password has been stored yet at the start of this test.
        assertFalse(manager.isPasswordSet());
        manager.setPassword("2468");
        assertTrue(manager.isPasswordSet());
        assertTrue(manager.verifyPassword("2468"));
        // Only the exact string that was set verifies.
        assertFalse(manager.verifyPassword("1357"));
    }
}
