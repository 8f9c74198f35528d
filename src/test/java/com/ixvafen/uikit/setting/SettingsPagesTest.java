/*
 * Robolectric tests that walk the settings navigation without a server. Each tap on a row must
 * start an intent for the expected activity. That intent is then used to build the next page, so
 * extras reach it as they would on a device. open checks and follows a started intent, tagged
 * finds views by tag, and button picks the n-th Button among a travel page's content children. The
 * language test relies on the chosen language carrying over to a page built later.
 */
package com.ixvafen.uikit.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvafen.kongbai.R;
import com.ixvafen.security.ui.BlackListActivity;
import com.ixvafen.security.ui.DestroyAccountActivity;
import com.ixvafen.uikit.message.BackupRestoreMessageActivity;
import com.ixvafen.uikit.setting.keepalive.TravelKeepaliveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The general settings page and the pages its rows open, each built from the intent the row starts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /**
     * Fails if the click started nothing or a different class; the returned activity is created
     * from the started intent, so callers can check its extras and title.
     */
    private static Activity open(Activity from, View row, Class<? extends Activity> expected) {
        row.performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    private static View tagged(Activity a, String tag) {
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** The page's buttons in screen order (the more-tools page adds one per item). */
    private static View button(Activity a, int index) {
        // The cast fails for any activity that is not a TravelPageActivity. Only direct children
        // of the content are scanned, and seen counts Buttons alone, so index 1 means the second
        // Button even with other views between them.
        ViewGroup content = ((com.ixvafen.travel.ui.TravelPageActivity) a).getContent();
        int seen = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            // seen++ compares the old count before increasing it, so index 0 matches the first
            // Button found.
            if (content.getChildAt(i) instanceof android.widget.Button && seen++ == index) return content.getChildAt(i);
        }
        throw new AssertionError("no button " + index);
    }

    @Test
    public void eachGeneralRowOpensItsPage() {
        Activity general = Robolectric.buildActivity(TravelGeneralSettingsActivity.class).setup().get();
        open(general, tagged(general, "keepalive_settings"), TravelKeepaliveActivity.class);
        open(general, tagged(general, "storage_settings"), TravelStorageActivity.class);
        // The more-settings page is kept so its buttons can be followed in turn; buttons 2 and 3
        // are not tapped here.
        Activity more = open(general, tagged(general, "more_settings"), TravelMoreSettingsActivity.class);
        open(more, button(more, 0), KbxxLanguageActivity.class);
        Activity backup = open(more, button(more, 1), BackupRestoreMessageActivity.class);
        // The backup page must receive handle_type 1; 0 is the default the check would read if the
        // extra were missing.
        assertEquals(1, backup.getIntent().getIntExtra("handle_type", 0));
        Activity logs = open(more, button(more, 4), ErrorLogsActivity.class);
        // The title view is read by id, and it must show the Chinese literal 错误日志.
        assertEquals("错误日志", ((TextView) logs.findViewById(R.id.titleCenterTv)).getText().toString());
        // The about page is only built, so this step passes as long as its setup does not throw.
        Robolectric.buildActivity(KbxxAboutActivity.class).setup();
    }

    /** The language page's title on a page opened after a tap on its button {@code index}. */
    private static String titleAfterChoosing(int index) {
        // Each call builds a language page, taps one button, then builds a second page whose title
        // reflects the choice.
        Activity languages = Robolectric.buildActivity(KbxxLanguageActivity.class).setup().get();
        button(languages, index).performClick();
        Activity next = Robolectric.buildActivity(KbxxLanguageActivity.class).setup().get();
        return ((TextView) tagged(next, "settings_title")).getText().toString();
    }

    @Test
    public void theChosenLanguageShowsInTheNextPageAndFollowingTheSystemGoesBack() {
        // Order matters: button 2 gives the English title first, then button 0 brings the title
        // back to 语言 from the state the first call left.
        assertEquals("Language", titleAfterChoosing(2));
        assertEquals("语言", titleAfterChoosing(0));
    }

    @Test
    public void eachComplianceRowOpensItsPage() {
        Activity centre = Robolectric.buildActivity(ComplianceCenterActivity.class).setup().get();
        Activity sdks = open(centre, centre.findViewById(R.id.thirdPartyTv), ThirdPartySdkListActivity.class);
        androidx.recyclerview.widget.RecyclerView list = sdks.findViewById(R.id.recyclerView);
        // The SDK list must contain at least one row.
        assertEquals(true, list.getAdapter().getItemCount() > 0);
        open(centre, centre.findViewById(R.id.teenModeTv), TeenModeSettingActivity.class);
        open(centre, centre.findViewById(R.id.deleteAccountTv), DestroyAccountActivity.class);
        // The blacklist row is checked only by the class of the intent it starts; that page is not
        // built.
        centre.findViewById(R.id.blacklistTv).performClick();
        assertEquals(BlackListActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }
}
