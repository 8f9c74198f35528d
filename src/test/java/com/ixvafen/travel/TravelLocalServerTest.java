/*
 * Robolectric tests that drive the travel screens (roadbook editor, hub pages, community posts)
 * against a local StubServer started for each test. Accounts are registered over HTTP first, and
 * the tests switch between them by storing a session and starting the IM identity. Views are found
 * by tag, every wait polls the main looper through StartScreens.runUntil, and each outcome is
 * checked both in the visible texts and in the server's recorded travel state. The trust set-up
 * must run before any test, and endRun must run after each one, so no session, IM connection or
 * pooled connection carries over.
 */
package com.ixvafen.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.kongbai.KbxxIMApplication;
import com.ixvafen.shell.StartScreens;
import com.ixvafen.travel.ui.CommunityDetailActivity;
import com.ixvafen.travel.ui.CommunityEditorActivity;
import com.ixvafen.travel.ui.RoadbookEditorActivity;
import com.ixvafen.travel.ui.TravelHubActivity;
import com.ixvafen.uikit.chat.ChatActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import stubs.server.StubServer;

/** The travel screens against the stand-in server, two accounts taking turns on one device. */
@RunWith(RobolectricTestRunner.class)
public class TravelLocalServerTest {
    /**
     * Set by start(). It stays null if a test fails before start() runs, and endRun only closes a
     * non-null server.
     */
    private StubServer server;

    /**
     * Runs once per class, before any test creates a TLS client.
     */
    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    /**
     * Runs even after a failed test, so the next test does not inherit the stored session, an open
     * IM connection or pooled connections to a closed server.
     */
    @After
    public void tearDown() throws Exception {
        StartScreens.endRun(server);
    }

    /** What a login leaves: the stored session and the IM identity with its local store. */
    private static void signIn(UserInfoEntity user) {
        // The tests switch accounts by calling signIn again with the other user; nothing signs the
        // previous user out first.
        KbxxConfig.getInstance().saveUserInfo(user);
        KbxxIMApplication.getInstance().init(RuntimeEnvironment.getApplication(), user.uid, user.im_token);
    }

    /**
     * Must come before StartScreens.register, which posts to server.apiBase().
     */
    private void start() throws Exception {
        server = StubServer.startFromSettings();
        StartScreens.allowInternet();
    }

    private static View view(Activity activity, String tag) {
        // Searches the whole decor view and returns null when no view carries the tag. The callers
        // that cast the result assume the view is there.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static boolean shows(Activity activity, String tag) throws InterruptedException {
        // Polls for up to 20 s. A view that is missing, hidden, inside a hidden ancestor or
        // disabled does not count, so a button that is disabled during a request is waited out.
        return StartScreens.runUntil(() -> {
            View v = view(activity, tag);
            return v != null && v.isShown() && v.isEnabled();
        }, 20_000);
    }

    private static void tap(Activity activity, String tag) throws InterruptedException {
        // The tag is the assertion message, so a failure names the view that never appeared. The
        // view is then looked up again, because shows returns only a boolean.
        assertTrue(tag, shows(activity, tag));
        view(activity, tag).performClick();
    }

    /**
     * The title is left empty so the first test can check the form's validation. The dates are
     * chosen by confirming two pickers in turn with their preset values, so no test can rely on
     * fixed dates.
     */
    private static void fillAllButTheTitle(RoadbookEditorActivity editor) throws InterruptedException {
        ((EditText) view(editor, "field_destination")).setText("大理");
        ((EditText) view(editor, "field_capacity")).setText("4");
        ((EditText) view(editor, "field_budget_min")).setText("500");
        ((EditText) view(editor, "field_budget_max")).setText("1500");
        tap(editor, "editor_dates");
        okTheDateDialog();
        okTheDateDialog();
    }

    private static void okTheDateDialog() {
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets anything the click posts, such as the next picker, exist before the next
        // getLatestDialog call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPublishesBAppliesFromTheDeckAAcceptsBothOpenTheTeamChatAndACancels() throws Exception {
        start();
        // Both accounts are registered directly over HTTP before anyone signs in. Only the
        // publisher signs in here.
        UserInfoEntity a = StartScreens.register(server, "13900000101", "阿山");
        UserInfoEntity b = StartScreens.register(server, "13900000102", "小北");
        signIn(a);
        // setup() takes the activity through create, start and resume, so the tagged views exist
        // before they are filled.
        RoadbookEditorActivity editor = Robolectric.buildActivity(RoadbookEditorActivity.class).setup().get();
        fillAllButTheTitle(editor);
        tap(editor, "editor_save");
        // An empty title is refused on the form: the error shows and nothing reaches the server.
        assertTrue(StartScreens.runUntil(() -> ((TextView) view(editor, "editor_error")).getText().toString().contains("标题"), 5_000));
        // An empty server list shows the refusal happened on the client.
        assertTrue(server.state.travel.roadbookTitles().isEmpty());
        ((EditText) view(editor, "field_title")).setText("大理慢游");
        tap(editor, "editor_save");
        // The editor finishing is the sign that the save succeeded. The message lists the visible
        // texts so a failure can be diagnosed.
        assertTrue(StartScreens.texts(editor).toString(), StartScreens.runUntil(editor::isFinishing, 20_000));
        // There is exactly one title, so the refused first attempt created nothing.
        assertEquals("[大理慢游]", server.state.travel.roadbookTitles().toString());

        signIn(b);
        TravelHubActivity deck = Robolectric.buildActivity(TravelHubActivity.class,
                new Intent().putExtra("page", "matches")).setup().get();
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(deck).contains("大理"), 20_000));
        tap(deck, "match_companion");
        // A count of one pending request shows that the tap in the deck reached the server.
        assertTrue(StartScreens.runUntil(() -> server.state.travel.pendingRequests() == 1, 20_000));

        signIn(a);
        TravelHubActivity inbox = Robolectric.buildActivity(TravelHubActivity.class,
                new Intent().putExtra("page", "requests").putExtra("box", "inbox")).setup().get();
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(inbox).contains("小北"), 20_000));
        // Only one request exists, so its id is the one that builds the accept button's tag.
        tap(inbox, "request_accepted_" + server.state.travel.requestIds().get(0));
        assertTrue(StartScreens.runUntil(() -> server.state.travel.pendingRequests() == 0, 20_000));

        // The app's start registers the chat route that the team page opens its group chat through.
        StartScreens.startWith(a);
        // startWith also clears the agreement flag, so the config flow runs without the consent
        // dialog. This line waits up to 30 s for isApiReady.
        assertTrue(StartScreens.runUntil(() -> KbxxApiConfig.isApiReady, 30_000));
        // The only roadbook's id serves both as the suffix of the team's tag and as the expected
        // group chat channelId.
        String book = server.state.travel.roadbookIds().get(0);
        for (UserInfoEntity member : new UserInfoEntity[]{a, b}) {
            signIn(member);
            TravelHubActivity teams = Robolectric.buildActivity(TravelHubActivity.class,
                    new Intent().putExtra("page", "teams")).setup().get();
            assertTrue(member.name, StartScreens.runUntil(() -> StartScreens.texts(teams).contains("大理慢游"), 20_000));
            // The team's page opens its group chat through the chat route.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            tap(teams, "team_" + book);
            TravelHubActivity team = Robolectric.buildActivity(TravelHubActivity.class, shadowOf(teams).getNextStartedActivity()).setup().get();
            tap(team, "teams_chat");
            Intent open = shadowOf(team).getNextStartedActivity();
            // Id and type are joined into one string so a single assertion checks both. A missing
            // type falls back to 0 and fails the check.
            assertEquals(book + ":2", open.getStringExtra("channelId") + ":" + open.getByteExtra("channelType", (byte) 0));
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
            // The chat screen must show the trip's title for each member.
            assertTrue(member.name, StartScreens.runUntil(() -> StartScreens.texts(chat).contains("大理慢游"), 20_000));
        }

        // B leaves from the team's page: the page confirms it, and B's team list no longer has the team.
        signIn(b);
        TravelHubActivity left = Robolectric.buildActivity(TravelHubActivity.class,
                new Intent().putExtra("page", "team").putExtra("roadbook_id", book)).setup().get();
        tap(left, "teams_leave");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(left).contains("你已退出这个小队"), 20_000));
        tap(left, "teams_list");
        // The list button starts another hub activity, which is built from the captured intent.
        TravelHubActivity list = Robolectric.buildActivity(TravelHubActivity.class, shadowOf(left).getNextStartedActivity()).setup().get();
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(list).contains("还没有加入小队"), 20_000));

        // The owner cancels the roadbook from its editor.
        signIn(a);
        RoadbookEditorActivity edit = Robolectric.buildActivity(RoadbookEditorActivity.class,
                new Intent().putExtra("roadbook_id", book)).setup().get();
        tap(edit, "editor_delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server still lists the roadbook after deletion, with a single status of cancelled.
        assertTrue(StartScreens.runUntil(() -> server.state.travel.roadbookStatuses().equals(List.of("cancelled")), 20_000));
    }

    @Test
    public void cTheTeamCardShowsTheTripDatesFormatted() throws Exception {
        start();
        UserInfoEntity a = StartScreens.register(server, "13900000105", "阿山");
        signIn(a);
        RoadbookEditorActivity editor = Robolectric.buildActivity(RoadbookEditorActivity.class).setup().get();
        ((EditText) view(editor, "field_title")).setText("大理慢游");
        fillAllButTheTitle(editor);
        tap(editor, "editor_save");
        assertTrue(StartScreens.texts(editor).toString(), StartScreens.runUntil(editor::isFinishing, 20_000));

        TravelHubActivity teams = Robolectric.buildActivity(TravelHubActivity.class,
                new Intent().putExtra("page", "teams")).setup().get();
        // Each team card's date label is tagged with its roadbook id.
        String tag = "team_dates_" + server.state.travel.roadbookIds().get(0);
        assertTrue(StartScreens.texts(teams).toString(), shows(teams, tag));
        // The card shows the range as the app formats it (month.day), not the stored yyyy-MM-dd fields.
        String dates = ((TextView) view(teams, tag)).getText().toString();
        // For example, "3.5 - 3.8" and "2026.3.5 - 2026.3.8" both match, while "2026-03-05" does
        // not, because of the hyphens. The year and the end of the range are optional.
        assertTrue(dates, dates.matches("(\\d{4}\\.)?\\d{1,2}\\.\\d{1,2}( - (\\d{4}\\.)?\\d{1,2}\\.\\d{1,2})?"));
    }

    /** The upload checks an image's type and size by decoding it, which Robolectric's legacy graphics leave unfilled. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bPostsWithAnImageALikesCommentsAndReportsIt() throws Exception {
        start();
        UserInfoEntity a = StartScreens.register(server, "13900000103", "阿山");
        UserInfoEntity b = StartScreens.register(server, "13900000104", "小北");
        signIn(b);
        // One account posts and the other likes, comments and reports, so the counts come from
        // another user.
        CommunityEditorActivity editor = Robolectric.buildActivity(CommunityEditorActivity.class).setup().get();
        ((EditText) view(editor, "community_text")).setText("洱海边的日落");
        tap(editor, "community_editor_select");
        // The intent is captured so that receiveResult can answer this same picker request.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        File png = new File(editor.getCacheDir(), "sunset.png");
        // A small PNG is written from inline Base64 bytes into the app's cache directory, so the
        // upload check decodes a real file.
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGM4oaEBRww4OQAHpg0hlLAT/AAAAABJRU5ErkJggg=="));
        Intent picked = new Intent();
        // The pick comes back as ClipData with an image/png type.
        picked.setClipData(new ClipData("picked", new String[]{"image/png"}, new ClipData.Item(Uri.fromFile(png))));
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, picked);
        tap(editor, "community_editor_publish");
        assertTrue(StartScreens.texts(editor).toString(), StartScreens.runUntil(editor::isFinishing, 20_000));
        // The editor starts the post's detail page as it finishes. The same intent then opens that
        // post for the other account.
        Intent detail = shadowOf(editor).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), detail.getComponent().getClassName());

        signIn(a);
        CommunityDetailActivity post = Robolectric.buildActivity(CommunityDetailActivity.class, detail).setup().get();
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(post).contains("洱海边的日落"), 20_000));
        tap(post, "community_like");
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(post).contains("已赞 1"), 20_000));
        assertTrue(shows(post, "community_comment_input"));
        ((EditText) view(post, "community_comment_input")).setText("好美");
        tap(post, "community_send");
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(post).contains("好美"), 20_000));
        tap(post, "community_report");
        // Idling lets the sheet's fragment transaction run; otherwise findFragmentByTag finds
        // nothing, or requireView throws.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = post.getSupportFragmentManager().findFragmentByTag("community_report").requireView();
        // The reason and submit buttons are looked up under the sheet's own view.
        sheet.findViewWithTag("report_reason_spam").performClick();
        sheet.findViewWithTag("report_submit").performClick();
        // The receipt is confirmed on the sheet, and again when read back.
        TextView status = sheet.findViewWithTag("report_status");
        assertTrue(StartScreens.runUntil(() -> "已收到举报，正在处理".contentEquals(status.getText()), 20_000));
        sheet.findViewWithTag("report_refresh").performClick();
        // Waiting for the refresh button to be enabled again means the status checked is the
        // re-read one, not the text left from the submit.
        assertTrue(StartScreens.runUntil(() -> sheet.findViewWithTag("report_refresh").isEnabled()
                && "已收到举报，正在处理".contentEquals(status.getText()), 20_000));
        // The exact assertion waits until the post's summary no longer ends with an empty report
        // list.
        assertTrue(StartScreens.runUntil(() -> !server.state.travel.postSummaries().get(0).endsWith("[]"), 20_000));
        // One string checks the image, like and comment counts and the report reason together.
        assertEquals("[洱海边的日落: 1 images, 1 likes, 1 comments, reports [spam]]", server.state.travel.postSummaries().toString());
    }
}
