/*
 * Checks the login screen's own input checks and taps under Robolectric, with no server involved.
 * The first test taps login with both fields empty, then with only the phone filled, and reads the
 * latest toast each time. The second finds the centre of the area-code label and dispatches a real
 * down/up touch through the decor view, so the tap reaches whichever view owns that point and not
 * just the label.
 */
package com.ixvafen.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvafen.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login screen's own checks and taps, without a server. */
@RunWith(RobolectricTestRunner.class)
public class KbxxLoginActivityTest {
    /** The login button with an empty field asks for it and sends nothing (no loading dialog, no login call). */
    @Test
    public void emptyFieldsAskForInputAndSendNoRequest() {
        try (ActivityController<KbxxLoginActivity> controller = Robolectric.buildActivity(KbxxLoginActivity.class).setup()) {
            KbxxLoginActivity activity = controller.get();
            activity.findViewById(R.id.loginBtn).performClick();
            // The click's work is posted to the main looper, so it is idled before the latest
            // toast and dialog are read.
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(R.string.login_phone_hint), ShadowToast.getTextOfLatestToast());
            // A null latest dialog is how the test tells that no loading dialog opened, and so
            // that no login call was sent.
            assertNull(ShadowDialog.getLatestDialog());

            ((android.widget.EditText) activity.findViewById(R.id.nameEt)).setText("13800000000");
            activity.findViewById(R.id.loginBtn).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(R.string.login_pwd_hint), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    /** A tap where "+86" shows on screen reaches the area-code chooser (the container holds the code it labels). */
    @Test
    public void tappingTheShownAreaCodeOpensTheChooser() {
        try (ActivityController<KbxxLoginActivity> controller = Robolectric.buildActivity(KbxxLoginActivity.class).setup()) {
            KbxxLoginActivity activity = controller.get();
            ShadowLooper.idleMainLooper();
            TextView code = activity.findViewById(R.id.codeTv);
            assertEquals("+86", code.getText().toString());
            int[] at = new int[2];
            code.getLocationInWindow(at);
            // The centre is in window coordinates. For example, a label at (40, 300) sized 80 by
            // 40 gives (80, 320).
            float x = at[0] + code.getWidth() / 2f, y = at[1] + code.getHeight() / 2f;
            View decor = activity.getWindow().getDecorView();
            long now = SystemClock.uptimeMillis();
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // The up event shares the down event's down time and comes 50 ms later, so the pair
            // forms one tap.
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper();
            assertEquals(ChooseAreaCodeActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
