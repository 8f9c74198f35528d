/*
 * Robolectric test for the teen mode page. Turning the mode on needs a password typed into a
 * dialog, and the daily limit is picked from a list dialog. Once usage reaches that limit, a limit
 * dialog appears, and turning the mode off needs the same password. The helpers latest, field and
 * answer act on whichever AlertDialog was shown last and drain the main looper after pressing its
 * positive button. The TeenModeManager and UsageTracker singletons hold the state the assertions
 * read.
 */
package com.ixvafen.uikit.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.ixvafen.kongbai.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import teenmode.TeenModeManager;
import usage.UsageTracker;

/** Teen mode turned on with a password limits the day's use to the limit its screen sets. */
@RunWith(RobolectricTestRunner.class)
public class TeenModeSettingTest {

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText field(View v) {
        // Depth-first search for the first EditText in the dialog's view tree; gives null when
        // there is none, and answer then throws.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = field(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void answer(String text) {
        field(latest().getWindow().getDecorView()).setText(text);
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the button before the caller checks the
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPasswordedTeenModeLimitsTheDay() {
        TeenModeSettingActivity a = Robolectric.buildActivity(TeenModeSettingActivity.class).setup().get();
        SwitchCompat enable = a.findViewById(R.id.enableSwitch);
        enable.setPressed(true);
        enable.performClick();
        // A two-digit password is refused, and teen mode stays off.
        answer("12");
        assertTrue(!TeenModeManager.getInstance().isTeenMode());
        enable.performClick();
        // Four digits are accepted, and the mode turns on.
        answer("1234");
        assertTrue(TeenModeManager.getInstance().isTeenMode());
        a.findViewById(R.id.timeLimitLayout).performClick();
        // Picks the first entry of the limit list; the label must then read 20分钟.
        latest().getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20分钟", ((TextView) a.findViewById(R.id.timeLimitTv)).getText().toString());

        // The day's twenty minutes are used up: the app's minute tick shows the limit.
        UsageTracker.getInstance().addUsage(20 * 60);
        // Twenty minutes of usage were just added; advancing the main looper by 61 seconds covers
        // one full minute plus a margin, so the limit dialog is the latest one afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(a.getString(R.string.teen_mode_limit_title),
                ((TextView) latest().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // Turning it off takes the password.
        enable.performClick();
        // A wrong password leaves teen mode on.
        answer("0000");
        assertTrue(TeenModeManager.getInstance().isTeenMode());
        enable.performClick();
        answer("1234");
        assertTrue(!TeenModeManager.getInstance().isTeenMode());
    }
}
