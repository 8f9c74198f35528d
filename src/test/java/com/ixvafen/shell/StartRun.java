package com.ixvafen.shell;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/**
 * Starts the app, not a test: the stand-in server, then the launcher intent in Robolectric, accepting the consent
 * card; for each screen reached it leaves NN-Name.png and NN-Name.txt under target/start-run. Run it with
 * {@code mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false} (it does nothing in the execution
 * without the kbxx.api_base switch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private static final File OUT = new File("target/start-run");

    @Test
    public void start() throws Exception {
        assumeTrue(System.getProperty("kbxx.api_base") != null);
        File[] old = OUT.listFiles();
        if (old != null) for (File f : old) f.delete();
        StubServer server = StubServer.startFromSettings();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            for (int step = 1; activity != null && step <= 8; step++) {
                Activity current = activity;
                StartScreens.runUntil(() -> false, 300);
                StartScreens.record(current, OUT, String.format("%02d-%s", step, current.getClass().getSimpleName()));
                View accept = current.getWindow().getDecorView().findViewWithTag("consent_accept");
                if (accept != null && accept.isShown()) {
                    ((CheckBox) current.getWindow().getDecorView().findViewWithTag("consent_checkbox")).setChecked(true);
                    accept.performClick();
                    StartScreens.runUntil(() -> false, 100);
                    StartScreens.record(current, OUT, String.format("%02d-%s-accepted", step, current.getClass().getSimpleName()));
                }
                if (!StartScreens.runUntil(current::isFinishing, 35_000)) {
                    StartScreens.record(current, OUT, String.format("%02d-%s-stays", step, current.getClass().getSimpleName()));
                    System.out.println("start-run: stays on " + current.getClass().getSimpleName() + ", startupError="
                            + app.getClass().getMethod("getStartupError").invoke(app));
                }
                Intent next = shadowOf(current).getNextStartedActivity();
                activity = null;
                if (next != null && next.getComponent() != null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    activity = Robolectric.buildActivity(cls, next).setup().get();
                }
            }
            System.out.println("start-run: screens in " + OUT.getAbsolutePath());
        } finally {
            server.close();
        }
    }
}
