/*
 * Robolectric tests that sign a user in against a StubServer, open TabActivity, and reach the
 * logout action and the appearance editors by taps. next() builds each screen another screen
 * started, from the recorded intent, and returnTo hands an editor's result back. Saved settings
 * are checked on freshly built screens or on the chats tab. tearDown resets the night mode and the
 * font scale, which are process-wide and would otherwise carry into later tests.
 */
package com.ixvafen.uikit.setting;

import static com.ixvafen.shell.StartScreens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.config.KbxxConstants;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.ui.Theme;
import com.ixvafen.kongbai.R;
import com.ixvafen.login.ui.KbxxLoginActivity;
import com.ixvafen.shell.MainActivity;
import com.ixvafen.shell.StartScreens;
import com.ixvafen.uikit.TabActivity;

import java.lang.reflect.Field;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.travel.shell.AppearanceDraft;
import stubs.server.StubServer;

/** The "my" drawer and the settings hub's appearance editors, reached by taps from the tabs, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HubLocalServerTest {
    private StubServer server;
    /**
     * Built fresh for each test after the user is online, and every test starts from it.
     */
    private TabActivity tabs;

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @Before
    public void startSignedIn() throws Exception {
        server = StubServer.startFromSettings();
        StartScreens.allowInternet();
        UserInfoEntity me = StartScreens.register(server, "13900000031", "小白");
        StartScreens.startWith(me);
        assertTrue(runUntil(() -> server.state.im.onlineCount(me.uid) == 1, 30_000));
        tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The condition never holds, so this only lets pending work run for 300 ms after
        // TabActivity is built; the result is ignored.
        runUntil(() -> false, 300);
    }

    @After
    public void tearDown() throws Exception {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        KbxxConstants.setFontScale(1f);
        StartScreens.endRun(server);
    }

    /** Builds the screen the activity started last, after checking its class. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Fails if the last started activity is of another class, then builds and sets up that
        // screen.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /**
     * Editors mark their rows and options with string tags, which are found anywhere in the
     * window.
     */
    private static View byTag(Activity a, String tag) {
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** The "my" drawer's settings key, then the hub's style row. */
    private TravelAppearanceActivity openAppearance() {
        tabs.findViewById(R.id.settingsIv).performClick();
        TravelSettingsActivity hub = next(tabs, TravelSettingsActivity.class);
        // The hub's style row is tagged with the class name of TravelAppearanceActivity.
        byTag(hub, TravelAppearanceActivity.class.getName()).performClick();
        return next(hub, TravelAppearanceActivity.class);
    }

    /** Hands an editor's result back to the appearance page, as returning to it does. */
    private static void returnTo(TravelAppearanceActivity appearance, Activity editor) {
        assertTrue(editor.isFinishing());
        // Robolectric does not deliver activity results by itself, so the editor's recorded code
        // and intent are passed to the appearance page's pending for-result request.
        shadowOf(appearance).receiveResult(shadowOf(appearance).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private View chatsPage() throws Exception {
        tabs.findViewById(R.id.tx_chats).performClick();
        // Waits until the groups row on the chats tab exists and is shown, since it may appear
        // later.
        assertTrue(runUntil(() -> tabs.findViewById(R.id.travelGroupsRow) != null
                && tabs.findViewById(R.id.travelGroupsRow).isShown(), 5_000));
        // Returns the root view, because the top card container is also looked up from it.
        return tabs.findViewById(R.id.travelGroupsRow).getRootView();
    }

    @Test
    public void logoutFromTheMyDrawerReturnsToLogin() throws Exception {
        // The logout item asks for confirmation, which is pressed next.
        tabs.findViewById(R.id.menuLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout counts as done once the stored token is null.
        assertTrue(runUntil(() -> KbxxConfig.getInstance().getToken() == null, 5_000));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // MainActivity, started on the application context, must finish and then start the login
        // screen.
        assertTrue(runUntil(main::isFinishing, 30_000));
        assertEquals(KbxxLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAppearanceModeIsKept() throws Exception {
        TravelAppearanceActivity appearance = openAppearance();
        byTag(appearance, "mode_dark").performClick();
        // Picks dark mode and the glass option before saving.
        byTag(appearance, "glass").performClick();
        // Screens built by earlier tests (for another application) stay registered with AppCompat until collected;
        // the night-mode change would recreate them too.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        // Saving applies the night mode, seen as dark in Theme.getTheme(), and stores the draft
        // with glass on.
        appearance.findViewById(R.id.txPageAction).performClick();
        assertEquals("dark", Theme.getTheme());
        assertEquals(new AppearanceDraft("dark", true, false), AppearanceDraft.load(appearance));
        // A newly built page reads the saved draft and shows the dark option selected.
        TravelAppearanceActivity again = Robolectric.buildActivity(TravelAppearanceActivity.class).setup().get();
        assertTrue(byTag(again, "mode_dark").isSelected());
    }

    @Test
    public void theFontSizePageScalesThePages() throws Exception {
        TravelAppearanceActivity appearance = openAppearance();
        byTag(appearance, "font").performClick();
        KbxxSetFontSizeActivity font = next(appearance, KbxxSetFontSizeActivity.class);
        // Chooses the 1.16 size option; saving then asks for confirmation.
        font.findViewById(R.id.font116).performClick();
        font.findViewById(R.id.txPageAction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(runUntil(font::isFinishing, 5_000));
        TravelSettingsActivity hub = Robolectric.buildActivity(TravelSettingsActivity.class).setup().get();
        // A screen built afterwards carries a font scale of 1.16 in its configuration, compared
        // within 0.0001.
        assertEquals(1.16f, hub.getResources().getConfiguration().fontScale, 0.0001f);
    }

    @Test
    public void aNewGroupOrderShowsOnTheConversationList() throws Exception {
        TravelAppearanceActivity appearance = openAppearance();
        byTag(appearance, "conversation_groups").performClick();
        TravelConversationSettingsActivity groups = next(appearance, TravelConversationSettingsActivity.class);
        // After teams_up is applied and both pages save, the teams chip must sit at index 1 of the
        // groups row and the parent of the unread chip at index 2.
        byTag(groups, "teams_up").performClick();
        groups.findViewById(R.id.txPageAction).performClick();
        // Hands the groups editor's result back to the appearance page, which must then be saved
        // too.
        returnTo(appearance, groups);
        appearance.findViewById(R.id.txPageAction).performClick();
        ViewGroup row = chatsPage().findViewById(R.id.travelGroupsRow);
        View teams = tabs.findViewById(R.id.chipGroupTv);
        View pinned = (View) tabs.findViewById(R.id.chipUnreadTv).getParent();
        assertEquals(1, row.indexOfChild(teams));
        assertEquals(2, row.indexOfChild(pinned));
    }

    @Test
    public void anEmptyTextCardIsRefusedAndAWeatherCardShowsItsTemperatureOnTheConversationList() throws Exception {
        TravelAppearanceActivity appearance = openAppearance();
        byTag(appearance, "conversation_card").performClick();
        TravelTopCardSettingsActivity card = next(appearance, TravelTopCardSettingsActivity.class);
        // Enabling the card and choosing a text card without entering text is refused on save with
        // the required-text toast, and the editor stays open.
        byTag(card, "card_enabled").performClick();
        byTag(card, "card_text").performClick();
        card.findViewById(R.id.txPageAction).performClick();
        assertEquals(card.getString(R.string.tx_card_text_required), ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());

        byTag(card, "card_weather").performClick();
        ((EditText) byTag(card, "city_query")).setText("杭州");
        byTag(card, "city_search").performClick();
        assertTrue(runUntil(() -> byTag(card, "city_3") != null, 10_000));
        byTag(card, "city_3").performClick();
        TextView preview = (TextView) byTag(card, "card_reading");
        // No reading exists on the server yet, so the preview shows the weather-unavailable text,
        // and saving still succeeds.
        assertTrue(runUntil(() -> card.getString(R.string.error_weather_unavailable).equals(preview.getText().toString()), 10_000));
        card.findViewById(R.id.txPageAction).performClick();
        returnTo(appearance, card);
        appearance.findViewById(R.id.txPageAction).performClick();
        // A reading of 22.6 is put on the server only after saving; the chats tab then shows it
        // rounded to 23°, under a title that joins city, province and country with middle dots.
        server.state.places.putReading(30.2741, 120.1551, 22.6);
        View chats = chatsPage();
        TextView title = chats.findViewById(R.id.travelTopCardContainer).findViewWithTag("card_title");
        assertEquals("杭州 · 浙江 · 中国", title.getText().toString());
        TextView reading = chats.findViewById(R.id.travelTopCardContainer).findViewWithTag("card_reading");
        assertTrue(runUntil(() -> "23°".equals(reading.getText().toString()), 10_000));
    }
}
