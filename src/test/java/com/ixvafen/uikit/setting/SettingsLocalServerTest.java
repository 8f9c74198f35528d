/*
 * Robolectric tests for the message-notice settings page and the about page's diagnostic upload.
 * Each runs against a StubServer that is started and signed into a new account before the test and
 * ended after it. The notice test flips one switch, then checks both the server's stored setting
 * and a fresh page. The upload test writes a log line through Diagnostics and looks for it among
 * the entries the server received for the uid.
 */
package com.ixvafen.uikit.setting;

import static com.ixvafen.shell.StartScreens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.diagnostics.Diagnostics;
import com.ixvafen.kongbai.R;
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

/** The settings screens against the stand-in, signed in as a new account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLocalServerTest {
    /**
     * Phone for the test account; it differs from the numbers used by the other server-backed test
     * classes.
     */
    private static final String PHONE = "008613900000002";
    private StubServer server;

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @Before
    public void startAndSignIn() throws Exception {
        server = StubServer.startFromSettings();
        StartScreens.signInNewAccount(server, PHONE);
    }

    @After
    public void tearDown() throws Exception {
        StartScreens.endRun(server);
    }

    @Test
    public void aNotificationToggleIsKeptByTheServer() throws Exception {
        MsgNoticesSettingActivity a = Robolectric.buildActivity(MsgNoticesSettingActivity.class).setup().get();
        assertTrue(runUntil(() -> ((CompoundButton) a.getWindow().getDecorView().findViewWithTag("new_msg_notice")).isEnabled(), 10_000));
        CompoundButton toggle = a.getWindow().getDecorView().findViewWithTag("new_msg_notice");
        assertTrue(toggle.isChecked());
        ((android.view.View) toggle.getParent()).performClick();
        String uid = KbxxConfig.getInstance().getUid();
        assertTrue(runUntil(() -> server.state.security.settingsOf(uid).get("new_msg_notice") == 0, 10_000));

        // A fresh page reads the setting back from the server.
        KbxxConfig.getInstance().getUserInfo().setting.new_msg_notice = 1;
        // The line before sets the locally cached new_msg_notice back to 1, so an unchecked switch
        // on this page can only come from the server's 0.
        MsgNoticesSettingActivity again = Robolectric.buildActivity(MsgNoticesSettingActivity.class).setup().get();
        assertTrue(runUntil(() -> !((CompoundButton) again.getWindow().getDecorView().findViewWithTag("new_msg_notice")).isChecked(), 10_000));
        // voice_on stays 1 on the server, showing that the change touched only the one key.
        assertEquals(1, (int) server.state.security.settingsOf(uid).get("voice_on"));
    }

    @Test
    public void theAboutScreensUploadSendsTheLogsAndShowsTheSuccess() throws Exception {
        // A device has an ANDROID_ID; Robolectric's has none until set.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-1");
        // The distinctive text of this line is what the final assertion searches for in the
        // uploaded content.
        Diagnostics.writeLog("I", "Test", "诊断测试行");
        KbxxAboutActivity a = Robolectric.buildActivity(KbxxAboutActivity.class).setup().get();
        a.findViewById(R.id.qhDiagnosticUploadLayout).performClick();
        TextView progress = a.findViewById(R.id.qhDiagnosticProgressText);
        String uid = KbxxConfig.getInstance().getUid();
        // The expected text is the completion string, with the number of entries the server holds
        // for the uid filling both placeholders; the wait allows 20_000 instead of 10_000 for the
        // upload.
        assertTrue(runUntil(() -> progress.getText().toString().equals(a.getString(R.string.qh_diagnostic_complete,
                server.state.diagnostics.of(uid).size(), server.state.diagnostics.of(uid).size())), 20_000));
        // Each stored entry is a JSON object, and at least one entry's content field must contain
        // the logged line.
        assertTrue(server.state.diagnostics.of(uid).values().stream().anyMatch(p -> p.get("content").getAsString().contains("诊断测试行")));
    }
}
