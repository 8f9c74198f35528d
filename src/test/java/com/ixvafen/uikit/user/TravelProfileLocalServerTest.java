/*
 * Robolectric test for the profile editor. It signs in a new account on a StubServer, edits two
 * fields and saves them. It then checks that the server stores the edit as version 1 and that the
 * editor shows its saved message. The IM init in startAndSignIn comes after signInNewAccount
 * because it reads the uid and IM token from KbxxConfig.
 */
package com.ixvafen.uikit.user;

import static com.ixvafen.shell.StartScreens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.KbxxIMApplication;
import com.ixvafen.shell.StartScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The travel profile editor against the stand-in, signed in as a new account. */
@RunWith(RobolectricTestRunner.class)
public class TravelProfileLocalServerTest {
    /**
     * Phone for the test account; it differs from the numbers used by the other server-backed test
     * classes.
     */
    private static final String PHONE = "008613900000021";
    private StubServer server;

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @Before
    public void startAndSignIn() throws Exception {
        server = StubServer.startFromSettings();
        StartScreens.signInNewAccount(server, PHONE);
        // The IM identity a login sets (its store holds the avatars the screens show).
        KbxxIMApplication.getInstance().init(RuntimeEnvironment.getApplication(), KbxxConfig.getInstance().getUid(),
                KbxxConfig.getInstance().getImToken());
    }

    @After
    public void tearDown() throws Exception {
        StartScreens.endRun(server);
    }

    @Test
    public void anEditedFieldIsSavedToTheServer() throws Exception {
        // resume() is called after setup(), and editing starts only once save is enabled.
        TravelProfileActivity a = Robolectric.buildActivity(TravelProfileActivity.class).setup().resume().get();
        View root = a.getWindow().getDecorView();
        View save = root.findViewWithTag("profile_save");
        assertTrue(runUntil(save::isEnabled, 10_000));
        ((EditText) root.findViewWithTag("profile_name")).setText("阿木");
        ((EditText) root.findViewWithTag("profile_city")).setText("大理");
        save.performClick();
        String uid = KbxxConfig.getInstance().getUid();
        // version reaches 1 after this first save, so the stored fields are read only after that.
        assertTrue(runUntil(() -> server.state.profiles.profiles.get(uid).get("version").getAsLong() == 1, 10_000));
        JsonObject kept = server.state.profiles.profiles.get(uid);
        // Only city is compared; the edited name is not checked here.
        assertEquals("大理", kept.get("city").getAsString());
        // The saved profile is read back and the editor says so.
        assertTrue(runUntil(() -> StartScreens.texts(a).contains(a.getString(R.string.tx_profile_saved)), 10_000));
    }
}
