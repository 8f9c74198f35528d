/*
 * Robolectric tests that drive the privacy and account-email screens against a StubServer while
 * signed in as a newly created account. Each test checks the result in two places: the server's
 * recorded state and a freshly built page. Every test gets its own server from startAndSignIn and
 * hands it to StartScreens.endRun afterwards, while the class-level trustTheStandIn call runs once
 * before all of that. The find helper looks views up by tag. bindFromThePage is shared by both
 * email tests, so the unbind test starts from an address already bound.
 */
package com.ixvafen.uikit.setting;

import static com.ixvafen.shell.StartScreens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.SavedStateHandle;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.kongbai.R;
import com.ixvafen.shell.StartScreens;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The privacy page against the stand-in, signed in as a new account. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyLocalServerTest {
    /**
     * Phone used to create the test account; the other server-backed test classes each use a
     * different number.
     */
    private static final String PHONE = "008613900000003";
    /**
     * Replaced before every test by startAndSignIn; the lambdas in the tests read its state field
     * directly.
     */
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

    /**
     * Searches the whole window from the decor view, so tags set anywhere in the page are found;
     * gives null when no view has the tag, and a caller that dereferences the result then throws.
     */
    private static View find(android.app.Activity a, String tag) {
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void aPrivacyToggleIsKeptByTheServer() throws Exception {
        TravelPrivacyActivity a = Robolectric.buildActivity(TravelPrivacyActivity.class).setup().get();
        // The test clicks only once the toggle is enabled and expects a new account's
        // search_by_short to start checked; each wait fails the test if runUntil returns false
        // within its 10_000 limit.
        assertTrue(runUntil(() -> find(a, "search_by_short").isEnabled(), 10_000));
        CompoundButton toggle = (CompoundButton) find(a, "search_by_short");
        assertTrue(toggle.isChecked());
        toggle.performClick();
        String uid = KbxxConfig.getInstance().getUid();
        // After the click the server must hold 0 for search_by_short under the uid that KbxxConfig
        // reports for the signed-in account.
        assertTrue(runUntil(() -> server.state.security.settingsOf(uid).get("search_by_short") == 0, 10_000));

        // A fresh page reads the setting back from the server.
        TravelPrivacyActivity again = Robolectric.buildActivity(TravelPrivacyActivity.class).setup().get();
        assertTrue(runUntil(() -> find(again, "search_by_short").isEnabled()
                && !((CompoundButton) find(again, "search_by_short")).isChecked(), 10_000));
        // The untouched search_by_phone setting stays 1, so changing one toggle did not change its
        // neighbour on the server.
        assertEquals(1, (int) server.state.security.settingsOf(uid).get("search_by_phone"));
    }

    @Test
    public void aFriendPolicyChangeIsKept() throws Exception {
        TravelPrivacyActivity a = Robolectric.buildActivity(TravelPrivacyActivity.class).setup().get();
        assertTrue(runUntil(() -> find(a, "friend_policy_open").isEnabled(), 10_000));
        find(a, "friend_policy_open").performClick();
        // The policy sheet is the most recent dialog, so getLatestDialog returns it; the automatic
        // option is picked and then confirmed inside it.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.findViewWithTag("friend_option_automatic").performClick();
        sheet.findViewWithTag("friend_policy_confirm").performClick();
        // The check compares against the string resource rather than a literal, so it holds for
        // whichever locale the resources resolve to.
        String automatic = a.getString(R.string.tx_friend_automatic);
        assertTrue(runUntil(() -> find(a, "friend_policy_open").isEnabled()
                && automatic.equals(((TextView) find(a, "friend_policy_value")).getText().toString()), 10_000));

        // A fresh page reads the policy back from the server.
        TravelPrivacyActivity again = Robolectric.buildActivity(TravelPrivacyActivity.class).setup().get();
        // The fresh page is also read only after its button is enabled again, so the value shown
        // is the loaded one.
        assertTrue(runUntil(() -> find(again, "friend_policy_open").isEnabled()
                && automatic.equals(((TextView) find(again, "friend_policy_value")).getText().toString()), 10_000));
    }

    @Test
    public void anEmailIsBoundWithTheMailedCode() throws Exception {
        // Binding is the whole test, since bindFromThePage itself asserts that the server holds
        // the address.
        bindFromThePage(Robolectric.buildActivity(AccountEmailActivity.class).setup().get());
    }

    @Test
    public void aBoundEmailIsUnboundWhenConfirmed() throws Exception {
        AccountEmailActivity a = Robolectric.buildActivity(AccountEmailActivity.class).setup().get();
        String uid = bindFromThePage(a);
        assertTrue(runUntil(() -> find(a, "email_unbind").isShown() && find(a, "email_unbind").isEnabled(), 10_000));
        // Unbinding needs confirmation: the click opens an AlertDialog, and the next line presses
        // its positive button.
        find(a, "email_unbind").performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The test expects emailOf to give an empty string, not null, once the address is removed.
        assertTrue(runUntil(() -> server.state.accountEmail.emailOf(uid).isEmpty(), 10_000));
    }

    /** Sends a code to me@example.com, enters it and waits until the server has the address bound; gives the uid. */
    private String bindFromThePage(AccountEmailActivity a) throws InterruptedException {
        ((EditText) find(a, "email_address")).setText("me@example.com");
        // Send is clicked only after it becomes enabled for the typed address.
        assertTrue(runUntil(() -> find(a, "email_send").isEnabled(), 10_000));
        find(a, "email_send").performClick();
        // The code field is used only once it is shown and enabled after sending; its text is then
        // taken from the server's last code for that address, so no real mail is read.
        assertTrue(runUntil(() -> find(a, "email_code").isShown() && find(a, "email_code").isEnabled(), 10_000));
        ((EditText) find(a, "email_code")).setText(server.state.accountEmail.lastCode("me@example.com"));
        find(a, "email_verify").performClick();
        String uid = KbxxConfig.getInstance().getUid();
        // The literal comes first in the comparison, so a null emailOf result simply counts as not
        // yet bound.
        assertTrue(runUntil(() -> "me@example.com".equals(server.state.accountEmail.emailOf(uid)), 10_000));
        return uid;
    }

    @Test
    public void anEmailPageRestoredWithoutItsOwnerStillLoadsTheAccount() throws Exception {
        // Builds the model directly from a SavedStateHandle that holds only an email draft, with
        // no activity around it; loadAccount must still bring the state to ready.
        AccountEmailModel model = new AccountEmailModel(new SavedStateHandle(Map.of("email_draft", "me@example.com")));
        model.loadAccount();
        // getValue() is dereferenced at once, so the state must already hold a value whenever the
        // condition is checked.
        assertTrue(runUntil(() -> model.getState().getValue().getReady(), 10_000));
    }
}
