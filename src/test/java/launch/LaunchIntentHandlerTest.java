/*
 * Robolectric tests for push-notification launch intents. LaunchIntentHandler.handle keeps the
 * payload extra only when the notice's recipient matches the uid saved in KbxxConfig. A vendor
 * notification click starts MainActivity with the payload attached. notificationTap builds the
 * fields a push carries and turns them into an intent through TravelPushClick.
 */
package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixvafen.base.config.AppContextHolder;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.entity.TravelPushPayload;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.push.TravelPushClick;
import com.ixvafen.push.push.VivoPushMessageReceiverImpl;
import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LaunchIntentHandlerTest {

    private static Intent notificationTap(Activity activity, String recipient) {
        // One timestamp feeds both ISSUED_AT and the click time passed to TravelPushClick.intent.
        long now = System.currentTimeMillis();
        Map<String, Object> fields = new HashMap<>();
        fields.put(TravelPushPayload.VERSION, "3");
        // Fixed hex identifiers; the second test looks for the event one inside the resulting
        // extra.
        fields.put(TravelPushPayload.EVENT, "0123456789abcdef0123456789abcdef");
        fields.put(TravelPushPayload.BOOK, "fedcba9876543210fedcba9876543210");
        fields.put(TravelPushPayload.KIND, "team_sync");
        fields.put(TravelPushPayload.RECIPIENT, recipient);
        fields.put(TravelPushPayload.ISSUED_AT, String.valueOf(now));
        return TravelPushClick.intent(activity, fields, null, now);
    }

    @Test
    public void notificationPayloadStaysOnlyForTheSignedInRecipient() {
        AppContextHolder.set(RuntimeEnvironment.getApplication());
        UserInfoEntity user = new UserInfoEntity();
        user.uid = "u1";
        user.token = "t1";
        // The saved user makes u1 the signed-in uid that the recipients are compared with.
        KbxxConfig.getInstance().saveUserInfo(user);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        Intent mine = notificationTap(activity, "u1");
        LaunchIntentHandler.handle(activity, mine);
        // A matching recipient keeps the extra.
        assertTrue(mine.hasExtra(TravelPushPayload.EXTRA));

        Intent other = notificationTap(activity, "u2");
        LaunchIntentHandler.handle(activity, other);
        // For another recipient the extra is gone from the same intent object, so handle changes
        // the intent it is given.
        assertFalse(other.hasExtra(TravelPushPayload.EXTRA));
    }

    @Test
    public void aVendorNotificationClickOpensTheStartWithThePayload() {
        Map<String, String> params = new HashMap<>();
        params.put(TravelPushPayload.VERSION, "3");
        params.put(TravelPushPayload.EVENT, "0123456789abcdef0123456789abcdef");
        params.put(TravelPushPayload.BOOK, "fedcba9876543210fedcba9876543210");
        params.put(TravelPushPayload.KIND, "team_sync");
        params.put(TravelPushPayload.RECIPIENT, "u1");
        params.put(TravelPushPayload.ISSUED_AT, String.valueOf(System.currentTimeMillis()));
        // The receiver is called directly with the map as the message's params; the started
        // activity is then read from the application's shadow.
        new VivoPushMessageReceiverImpl().onNotificationMessageClicked(RuntimeEnvironment.getApplication(),
                new UPSNotificationMessage(params));
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ixvafen.shell.MainActivity", opened.getComponent().getClassName());
        // The extra is a string that must contain the event id.
        assertTrue(opened.getStringExtra(TravelPushPayload.EXTRA).contains("0123456789abcdef0123456789abcdef"));
    }
}
