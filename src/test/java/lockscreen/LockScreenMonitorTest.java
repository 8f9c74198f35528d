/*
 * Checks under Robolectric how LockScreenMonitor reports the app going to the front or back,
 * through a listener that appends "front" or "back" to events. Activities are started and stopped
 * through ActivityController. The assertions show that front is reported when an activity starts
 * and back only once no started activity is left. With true as the last argument of start, an
 * activity started before the monitor still counts as shown.
 */
package lockscreen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenMonitorTest {

    /**
     * Both listener callbacks write here, and each test asserts the whole sequence so far.
     */
    private final List<String> events = new ArrayList<>();

    private void startMonitor(boolean inForeground) {
        new LockScreenMonitor().start(RuntimeEnvironment.getApplication(), new LockScreenMonitor.Listener() {
            @Override
            public void onBack() {
                events.add("back");
            }

            @Override
            public void onFront() {
                events.add("front");
            }
        }, inForeground);
    }

    @Test
    public void reportsFrontAndBackAsTheLastActivityStartsAndStops() {
        startMonitor(false);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
        // The second activity is still started, so stopping the first adds nothing after the first
        // front.
        first.stop();
        assertEquals(List.of("front"), events);
        second.stop();
        assertEquals(List.of("front", "back"), events);
        // Starting an activity again after back reports front a second time.
        second.start();
        assertEquals(List.of("front", "back", "front"), events);
    }

    @Test
    public void anActivityStartedBeforeTheMonitorCountsAsFront() {
        ActivityController<Activity> shown = Robolectric.buildActivity(Activity.class).create().start();
        startMonitor(true);
        // This activity was started before the monitor. Its stop still gives back, because start
        // was told true.
        shown.stop();
        assertEquals(List.of("back"), events);
    }
}
