/*
 * Walks the app from its launch intent through up to 16 screens against a StubServer. On each
 * screen it acts as a new user would and saves the screen through StartScreens.record. start
 * builds the activity named by the last started intent, lets it settle, calls act, then waits for
 * the next intent started on the application. act keeps the flags registered and loggedOut, so the
 * login screen first opens registration and later logs in, and the tabs are visited once before
 * logging out. The test is skipped unless the system property kbxx.api_base is set.
 */
package com.ixvafen.shell;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.login.R;
import com.ixvafen.login.ui.KbxxLoginActivity;
import com.ixvafen.login.ui.KbxxRegisterActivity;
import com.ixvafen.login.ui.PerfectUserInfoActivity;
import com.ixvafen.uikit.TabActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/**
 * Starts the app, not a test: the stand-in server, then the launcher intent in Robolectric, doing what a new user
 * does on each screen it reaches: accept the consent card, open registration from the login screen, register with the
 * code the stand-in keeps, complete the profile, reach the tabs, log out from the "my" drawer and log in again with the
 * password. For each screen it leaves NN-Name.png and NN-Name.txt under target/start-run. Run it with
 * {@code mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false} (it does nothing in the execution
 * without the kbxx.api_base switch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private static final File OUT = new File("target/start-run");
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "start-run";

    private StubServer server;
    /**
     * Set as soon as registration is submitted; the next time the login screen appears, the run
     * logs in with PHONE and PASSWORD instead.
     */
    private boolean registered;
    /**
     * Set after the first tab visit logs out; when TabActivity is reached again, act's final
     * branch returns false and the run ends.
     */
    private boolean loggedOut;
    /**
     * Prefixes each file name with a two-digit count so the files sort in the order the screens
     * were visited.
     */
    private int step;

    @Test
    public void start() throws Exception {
        // assumeTrue marks the test skipped, not failed, when the property is absent.
        assumeTrue(System.getProperty("kbxx.api_base") != null);
        // Clears files left by an earlier run. listFiles returns null when the directory does not
        // exist, hence the check, and only files directly in OUT are deleted.
        File[] old = OUT.listFiles();
        if (old != null) for (File f : old) f.delete();
        server = StubServer.startFromSettings();
        Application app = RuntimeEnvironment.getApplication();
        StartScreens.allowInternet();
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The count of 16 bounds the loop if screens keep starting one another; a null intent
            // also ends it.
            for (int screens = 0; intent != null && screens < 16; screens++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity current = Robolectric.buildActivity(cls, intent).setup().get();
                // The condition is never true, so this simply runs pending work for 300 ms before
                // the screen is recorded.
                StartScreens.runUntil(() -> false, 300);
                record(current, "");
                if (!act(current)) break;
                // Waits up to 35 s for any activity started on the application. If none is
                // started, the screen is recorded again with "-stays" and the loop ends. The
                // startup error is printed by calling getStartupError reflectively, which throws
                // if the application class lacks that method.
                StartScreens.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 35_000);
                intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) {
                    record(current, "-stays");
                    System.out.println("start-run: stays on " + cls.getSimpleName() + ", startupError="
                            + app.getClass().getMethod("getStartupError").invoke(app));
                }
            }
            System.out.println("start-run: screens in " + OUT.getAbsolutePath());
        } finally {
            // The finally block disconnects IM and closes the server even when a step throws.
            IIMServiceHolder.get().disconnect(true);
            server.close();
        }
    }

    /** Does what a new user does on this screen; false where the run ends. */
    private boolean act(Activity a) throws Exception {
        // Any screen showing the consent card is handled first, whatever its class.
        View accept = a.getWindow().getDecorView().findViewWithTag("consent_accept");
        if (accept != null && accept.isShown()) {
            ((CheckBox) a.getWindow().getDecorView().findViewWithTag("consent_checkbox")).setChecked(true);
            accept.performClick();
            StartScreens.runUntil(() -> false, 100);
            record(a, "-accepted");
        } else if (a instanceof KbxxLoginActivity && !registered) {
            a.findViewById(R.id.registerTv).performClick();
        } else if (a instanceof KbxxLoginActivity) {
            type(a, R.id.nameEt, PHONE);
            type(a, R.id.pwdEt, PASSWORD);
            a.findViewById(R.id.authConsentRow).performClick();
            record(a, "-filled");
            a.findViewById(R.id.loginBtn).performClick();
        } else if (a instanceof KbxxRegisterActivity) {
            type(a, R.id.nameEt, PHONE);
            a.findViewById(R.id.getVCodeBtn).performClick();
            // The code is looked up under PHONE with the "0086" zone joined in front; the wait
            // allows up to 10 s for the server to record it.
            StartScreens.runUntil(() -> server.state.login.lastCode("register", "0086" + PHONE) != null, 10_000);
            type(a, R.id.verfiEt, server.state.login.lastCode("register", "0086" + PHONE));
            type(a, R.id.pwdEt, PASSWORD);
            a.findViewById(R.id.authConsentRow).performClick();
            record(a, "-filled");
            a.findViewById(R.id.registerBtn).performClick();
            // The flag is set right after the click, without waiting for the server's answer.
            registered = true;
        } else if (a instanceof PerfectUserInfoActivity) {
            // The system photo picker is the host's: the run hands over a picked image file.
            File avatar = new File(OUT, "avatar.png");
            try (FileOutputStream out = new FileOutputStream(avatar)) {
                Bitmap picked = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                picked.eraseColor(0xFF4DB6AC);
                picked.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ((PerfectUserInfoActivity) a).uploadSelectedAvatar(avatar.getPath());
            StartScreens.runUntil(() -> false, 1_000);
            type(a, R.id.nameEt, "新用户");
            record(a, "-filled");
            a.findViewById(R.id.sureBtn).performClick();
        } else if (a instanceof TabActivity && !loggedOut) {
            // A fellow traveller registers, asks to be a friend and sends a message (through the IM stand-in).
            String fellow = fellowTraveller();
            // Stores a message from the fellow to the current uid with the id "start-run-1", so
            // the tabs have a conversation and a pending friend request to show.
            server.state.im.store(fellow, "start-run-1", KbxxConfig.getInstance().getUid(), (byte) 1,
                    "{\"type\":1,\"content\":\"你好，明天一起出发吗？\"}");
            StartScreens.runUntil(() -> false, 2_000);
            record(a, "-message");
            android.view.Menu menu = ((com.google.android.material.bottomnavigation.BottomNavigationView)
                    a.findViewById(com.ixvafen.kongbai.R.id.bottom_navigation)).getMenu();
            // Each visible bottom navigation item is clicked and recorded with its title as the
            // suffix; hidden items are skipped.
            for (int i = 0; i < menu.size(); i++) {
                if (!menu.getItem(i).isVisible()) continue;
                a.findViewById(menu.getItem(i).getItemId()).performClick();
                StartScreens.runUntil(() -> false, 1_000);
                record(a, "-" + menu.getItem(i).getTitle());
                View newFriends = a.findViewById(com.ixvafen.kongbai.R.id.contactsFeatLayout);
                // The new-friends view exists only on some tabs, so a null or hidden view is
                // skipped.
                if (newFriends != null && newFriends.isShown()) {
                    // Accepts the friend request from the list that "new friends" opens.
                    ((android.view.ViewGroup) newFriends).getChildAt(0).performClick();
                    StartScreens.runUntil(() -> false, 300);
                    // The latest dialog must be an AppCompat AlertDialog with a list; its first
                    // item is picked.
                    shadowOf(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                            .getListView()).performItemClick(0);
                    StartScreens.runUntil(() -> false, 2_000);
                    record(a, "-friend-accepted");
                }
            }
            // The two friends text: the fellow's row on the messages tab opens the chat, the run answers, the fellow too.
            a.findViewById(com.ixvafen.kongbai.R.id.tx_chats).performClick();
            StartScreens.runUntil(() -> false, 1_000);
            // Clicks the first row in the conversation list, which is expected to be the fellow's
            // chat, the only one the run has created.
            for (androidx.fragment.app.Fragment f : ((TabActivity) a).getSupportFragmentManager().getFragments()) {
                if (f instanceof com.ixvafen.uikit.fragment.ChatConversationFragment) ((android.view.ViewGroup) f.getView()
                        .findViewById(com.ixvafen.kongbai.R.id.recyclerView)).getChildAt(0).performClick();
            }
            // The chat screen is started from the tab activity, so it is built by hand from that
            // activity's next started intent.
            Activity chat = Robolectric.buildActivity(com.ixvafen.uikit.chat.ChatActivity.class,
                    shadowOf(a).getNextStartedActivity()).setup().get();
            StartScreens.runUntil(() -> false, 2_000);
            type(chat, com.ixvafen.kongbai.R.id.editText, "好呀，几点集合？");
            chat.findViewById(com.ixvafen.kongbai.R.id.chatSendContainer).performClick();
            server.state.im.store(fellow, "start-run-2", KbxxConfig.getInstance().getUid(), (byte) 1,
                    "{\"type\":1,\"content\":\"八点，车站见\"}");
            StartScreens.runUntil(() -> false, 2_000);
            record(chat, "-chat");
            // The chat is finished before logging out, leaving the tab activity to open the
            // profile drawer.
            chat.finish();
            // Log out from the "my" page (the end drawer), which goes back to the start.
            ((TabActivity) a).openProfile();
            StartScreens.runUntil(() -> false, 500);
            record(a, "-my");
            a.findViewById(com.ixvafen.kongbai.R.id.menuLogout).performClick();
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // The tabs will be seen again after the logout and the next login; this flag makes
            // that visit end the run.
            loggedOut = true;
        } else {
            // Any other screen returns true and the loop continues, unless it is TabActivity after
            // the logout; false stops the loop.
            return !(a instanceof TabActivity);
        }
        return true;
    }

    /** Registers a second account over the API and sends the run's user a friend request from it; its uid. */
    private String fellowTraveller() throws Exception {
        // The code is requested with zone and phone sent separately but read back under the joined
        // "0086" number, as in the registration screen's lookup.
        JsonObject ask = new JsonObject();
        ask.addProperty("zone", "0086");
        ask.addProperty("phone", "13800138001");
        post("user/sms/registercode", null, ask);
        JsonObject register = new JsonObject();
        register.addProperty("phone", "008613800138001");
        register.addProperty("password", PASSWORD);
        register.addProperty("name", "旅伴");
        register.addProperty("code", server.state.login.lastCode("register", "008613800138001"));
        JsonObject fellow = post("user/register", null, register);
        JsonObject apply = new JsonObject();
        apply.addProperty("to_uid", KbxxConfig.getInstance().getUid());
        apply.addProperty("remark", "一起走吧");
        // The friend request is sent with the fellow's own token and addressed to the run's user,
        // who accepts it later from the contacts tab.
        post("friend/apply", fellow.get("token").getAsString(), apply);
        return fellow.get("uid").getAsString();
    }

    private JsonObject post(String path, String token, JsonObject body) throws Exception {
        // A blocking POST to apiBase + "/v1/" + path with a JSON body, using a new OkHttpClient
        // for each call. The token header is added only when a token is given, and the reply must
        // parse as a JSON object or getAsJsonObject throws.
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(server.apiBase() + "/v1/" + path)
                .post(okhttp3.RequestBody.create(body.toString(), okhttp3.MediaType.get("application/json")));
        if (token != null) request.header("token", token);
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private void record(Activity a, String suffix) throws Exception {
        // The counter is incremented before use, so the first file is 01; for example, step 3 on
        // TabActivity with "-message" gives "03-TabActivity-message".
        StartScreens.record(a, OUT, String.format("%02d-%s%s", ++step, a.getClass().getSimpleName(), suffix));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
