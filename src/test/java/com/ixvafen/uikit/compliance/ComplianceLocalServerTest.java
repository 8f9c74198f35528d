/*
 * Robolectric tests that sign a new user in against a StubServer and open the compliance document
 * page and the report page. startSignedIn runs before each test and waits until
 * KbxxApiConfig.isApiReady is set. Reports are reached by tapping the report row on another user's
 * UserDetailActivity, and they are checked in the server's report store.
 */
package com.ixvafen.uikit.compliance;

import static com.ixvafen.shell.StartScreens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.ui.KbxxComplianceNav;
import com.ixvafen.kongbai.R;
import com.ixvafen.shell.StartScreens;
import com.ixvafen.uikit.user.UserDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.server.StubServer;

/** The compliance centre's document page and the report page (from a user's page), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComplianceLocalServerTest {
    private StubServer server;

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @Before
    public void startSignedIn() throws Exception {
        server = StubServer.startFromSettings();
        StartScreens.allowInternet();
        StartScreens.startWith(StartScreens.register(server, "13900000031", "Ada"));
        // Each test fails early if the API configuration is not ready within 30 s.
        assertTrue(runUntil(() -> KbxxApiConfig.isApiReady, 30_000));
    }

    @After
    public void tearDown() throws Exception {
        StartScreens.endRun(server);
    }

    /**
     * Returns the first view in the window whose text contains text, or null, so runUntil can poll
     * for it.
     */
    private static View withText(android.app.Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void aDocumentOpensWithItsSections() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // openDoc must report success and start an activity; Robolectric only records that start,
        // so the page is built from the intent.
        assertTrue(KbxxComplianceNav.openDoc(app, "privacy"));
        KbxxDocActivity a = Robolectric.buildActivity(KbxxDocActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(StartScreens.texts(a).contains("我们收集的信息"));
        // The related button moves to another document, whose section title must then be among the
        // texts.
        a.findViewById(R.id.docRelatedBtn).performClick();
        assertTrue(StartScreens.texts(a).contains("行为规范"));
    }

    /** Opens the user's page and taps its report row. */
    private static KbxxReportActivity reportFromTheirPage(String uid) throws InterruptedException {
        // UserDetailActivity reads the target's uid from the uid extra.
        UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class,
                new android.content.Intent().putExtra("uid", uid)).setup().get();
        // Waits up to 10 s until the report row is shown before tapping it.
        assertTrue(runUntil(() -> page.findViewById(R.id.complaintLayout).isShown(), 10_000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the row's 500 ms click guard
        page.findViewById(R.id.complaintLayout).performClick();
        // The tap starts KbxxReportActivity on the application context, so its intent is taken
        // from the application's shadow.
        return Robolectric.buildActivity(KbxxReportActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aUserReportedFromTheirPageIsKept() throws Exception {
        String bob = StartScreens.register(server, "13900000032", "Bob").uid;
        KbxxReportActivity a = reportFromTheirPage(bob);
        // The page names the reported user by the display name registered above.
        assertTrue(StartScreens.texts(a).contains("用户：Bob"));
        // Waits for the categories to load before tapping one.
        assertTrue(runUntil(() -> withText(a, "诈骗") != null, 10_000));
        withText(a, "诈骗").performClick();
        ((android.widget.EditText) a.findViewById(R.id.descEt)).setText("他让我转账");
        ((android.widget.EditText) a.findViewById(R.id.contactEt)).setText("ada@example.com");
        a.findViewById(R.id.submitBtn).performClick();
        String uid = KbxxConfig.getInstance().getUid();
        // Reports are kept per sender uid, read here from the signed-in config; the first report
        // must carry category_no fraud for the tapped category, the target as channel_id, and the
        // typed contact.
        assertTrue(runUntil(() -> !server.state.reports.sentBy(uid).isEmpty(), 10_000));
        assertEquals("fraud", server.state.reports.sentBy(uid).get(0).get("category_no").getAsString());
        assertEquals(bob, server.state.reports.sentBy(uid).get(0).get("channel_id").getAsString());
        assertEquals("ada@example.com", server.state.reports.sentBy(uid).get(0).get("contact").getAsString());
    }

    @Test
    public void anImagePickedOnceIsOneEvidence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String bob = StartScreens.register(server, "13900000033", "Bob").uid;
        KbxxReportActivity a = reportFromTheirPage(bob);
        withText(a, "＋ 添加").performClick();
        java.io.File shot = new java.io.File(app.getCacheDir(), "shot.png");
        // The file's bytes are not an image; the test checks only the number of evidence tiles.
        java.nio.file.Files.write(shot.toPath(), "shot".getBytes());
        android.net.Uri uri = android.net.Uri.fromFile(shot);
        // A single pick as some pickers return it: in the clip and as the data too.
        android.content.Intent picked = new android.content.Intent().setData(uri);
        picked.setClipData(android.content.ClipData.newRawUri("shot", uri));
        // Answers the add tile's picker request with RESULT_OK and the intent built above.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, picked);
        // The picked image and the add tile.
        assertEquals(2, ((android.view.ViewGroup) a.findViewById(R.id.evidenceLayout)).getChildCount());
    }
}
