package com.ixvafen.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvafen.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login button with an empty field asks for it and sends nothing (no loading dialog, no login call). */
@RunWith(RobolectricTestRunner.class)
public class KbxxLoginActivityTest {
    @Test
    public void emptyFieldsAskForInputAndSendNoRequest() {
        try (ActivityController<KbxxLoginActivity> controller = Robolectric.buildActivity(KbxxLoginActivity.class).setup()) {
            KbxxLoginActivity activity = controller.get();
            activity.findViewById(R.id.loginBtn).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(R.string.login_phone_hint), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());

            ((android.widget.EditText) activity.findViewById(R.id.nameEt)).setText("13800000000");
            activity.findViewById(R.id.loginBtn).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(R.string.login_pwd_hint), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
