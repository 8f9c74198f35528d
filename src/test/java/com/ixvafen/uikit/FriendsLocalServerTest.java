/*
 * Exercises the friend, blacklist, contacts, moments, global search, QR card and certification
 * screens under Robolectric, each test against a fresh StubServer that tearDown ends. Most tests
 * first build their data with direct HTTP calls (account, bindEmail, befriend, call). They then
 * start the app as one account with startAs, build activities or fragments, tap views and poll
 * with StartScreens.runUntil for the expected text. Results are checked on screen through the
 * recursive shows helper and on the server by reading back through call with the right token. The
 * server field is assigned inside each test, so a test must start the server before any HTTP
 * helper runs.
 */
package com.ixvafen.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.config.KbxxSharedPreferencesUtil;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.kongbai.R;
import com.ixvafen.scan.KbxxScanActivity;
import com.ixvafen.security.ui.BlackListActivity;
import com.ixvafen.shell.StartScreens;
import com.ixvafen.shell.TSApplication;
import com.ixvafen.uikit.contacts.ContactsFragment;
import com.ixvafen.uikit.moments.CreateMomentActivity;
import com.ixvafen.uikit.moments.MomentsFragment;
import com.ixvafen.uikit.search.AddFriendsActivity;
import com.ixvafen.uikit.search.SearchUserActivity;
import com.ixvafen.uikit.search.remote.GlobalActivity;
import com.ixvafen.uikit.user.MyCertActivity;
import com.ixvafen.uikit.user.UserDetailActivity;
import com.ixvafen.uikit.user.UserQrActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Finding users (also by scanning their QR card), their pages, the blacklist, moments, global search and my QR card, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsLocalServerTest {
    /**
     * Assigned at the start of each test; every URL the HTTP helpers build begins with its
     * apiBase, and tearDown hands it to StartScreens.endRun.
     */
    private StubServer server;

    /**
     * Runs once before every test in the class, ahead of the servers each test starts.
     */
    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit makes a new instance for each test, so this is null when a test failed before
        // starting its server.
        StartScreens.endRun(server);
    }

    /**
     * Sends one request to apiBase + /v1/ + path and returns the parsed reply, failing the test on
     * any status but 200. The method only takes effect when a body is given; with a null body the
     * builder stays at GET, which is why every read passes null. A null token goes out as an empty
     * token header rather than being left off. OkHttp's URL parser collapses dot segments, so a
     * path like ../v3/account/email/verify reaches apiBase + /v3/account/email/verify.
     */
    private JsonElement call(String method, String path, String token, JsonObject body) throws Exception {
        Request.Builder request = new Request.Builder().url(server.apiBase() + "/v1/" + path).header("token", token == null ? "" : token);
        if (body != null) request.method(method, RequestBody.create(body.toString(), MediaType.get("application/json")));
        // try-with-resources closes the response after its body has been read into the returned
        // tree.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            assertEquals(200, response.code());
            return JsonParser.parseString(response.body().string());
        }
    }

    /** Registers an account with the stand-in's code; the session the registration answers with. */
    private UserInfoEntity account(String phone, String name) throws Exception {
        JsonObject ask = new JsonObject();
        ask.addProperty("zone", "0086");
        ask.addProperty("phone", phone);
        // The code must be requested first: the code read back below is the one the server
        // recorded for this request.
        call("POST", "user/sms/registercode", null, ask);
        JsonObject register = new JsonObject();
        // Registration takes the zone prefixed to the number, so 13900000021 goes out as
        // 008613900000021, and the same joined key looks up the code.
        register.addProperty("phone", "0086" + phone);
        register.addProperty("password", "pw");
        register.addProperty("name", name);
        register.addProperty("code", server.state.login.lastCode("register", "0086" + phone));
        JsonObject user = call("POST", "user/register", null, register).getAsJsonObject();
        // Only uid, token, im_token and the given name are filled, which is the session startAs
        // stores.
        UserInfoEntity info = new UserInfoEntity();
        info.uid = user.get("uid").getAsString();
        info.token = user.get("token").getAsString();
        info.name = name;
        info.im_token = user.get("im_token").getAsString();
        return info;
    }

    /** Binds an email to the account and turns its discovery on, through the account-email calls the app makes. */
    private void bindEmail(UserInfoEntity a, String email) throws Exception {
        JsonObject send = new JsonObject();
        send.addProperty("email", email);
        send.addProperty("version", 0);
        JsonObject verify = new JsonObject();
        // The challenge_id from the send step is copied unchanged into the verify body, tying the
        // verification to that challenge.
        verify.add("challenge_id", call("POST", "../v3/account/email/challenges", a.token, send).getAsJsonObject().get("challenge_id"));
        // The code is looked up by email in the server's state, so it matches the challenge just
        // sent.
        verify.addProperty("code", server.state.accountEmail.lastCode(email));
        call("POST", "../v3/account/email/verify", a.token, verify);
        JsonObject discovery = new JsonObject();
        // Discovery is sent with version 1, one past the version 0 sent with the challenge.
        discovery.addProperty("version", 1);
        discovery.addProperty("discoverable", true);
        call("PUT", "../v3/account/email/discovery", a.token, discovery);
    }

    /**
     * Makes two accounts friends in two steps: a applies to b with a's token, then b confirms with
     * its own token, naming a as the sender. Argument order decides who applies, so befriend(b, a)
     * has b ask and a accept.
     */
    private void befriend(UserInfoEntity a, UserInfoEntity b) throws Exception {
        JsonObject apply = new JsonObject();
        apply.addProperty("to_uid", b.uid);
        call("POST", "friend/apply", a.token, apply);
        JsonObject sure = new JsonObject();
        sure.addProperty("from_uid", a.uid);
        call("POST", "friend/sure", b.token, sure);
    }

    /** Starts the app with the session stored, as a returning user does (app config, modules, IM). */
    private void startAs(UserInfoEntity me) throws Exception {
        StartScreens.allowInternet();
        // The session is stored before the config flow starts, so the flow finds a signed-in user.
        KbxxConfig.getInstance().saveUserInfo(me);
        KbxxSharedPreferencesUtil.getInstance().putBoolean("show_agreement_dialog", false);
        TSApplication.Companion.getInstance().startAppConfigFlow();
        // Waits up to 30 s for the server to count exactly one IM connection for this uid, which
        // shows the start connected with the stored im_token.
        assertTrue(StartScreens.runUntil(() -> server.state.im.onlineCount(me.uid) == 1, 30_000));
        // Robolectric's clock starts near 0: move it past SingleClickUtil's 500 ms guard, or a first tap is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. isShown also checks every
     * ancestor, so a hidden branch returns false at its root and nothing beneath it counts.
     */
    private static boolean shows(View root, String text) {
        if (!root.isShown()) return false;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Searches from the activity's decor view only, so text in a dialog's separate window is not
     * seen; true as soon as the text appears, false after 10 s.
     */
    private static boolean waitFor(Activity a, String text) throws InterruptedException {
        return StartScreens.runUntil(() -> shows(a.getWindow().getDecorView(), text), 10_000);
    }

    /**
     * Types text into the latest dialog's first EditText and taps its positive button. The dialog
     * must hold at least one EditText, or fields.get(0) throws. It must also be either an
     * AppCompat or a framework AlertDialog, or the cast fails.
     */
    private static void answerDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        // First in pre-order of the dialog's view tree.
        fields.get(0).setText(text);
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    /**
     * Appends every EditText under v in pre-order, v itself first.
     */
    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void aFindsBByPhoneAndAsksToBeFriendsAnUnknownPhoneFindsNoOneBsBoundEmailFindsB() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity b = account("13900000021", "小黑");
        UserInfoEntity a = account("13900000022", "小白");
        startAs(a);
        // The hub only starts the search screen; the intent it fired is taken from the shadow
        // application and used to build SearchUserActivity, so extras set by the hub reach it.
        AddFriendsActivity hub = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        hub.findViewById(R.id.searchLayout).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.searchEt)).setText("13900000021");
        search.findViewById(R.id.searchBtn).performClick();
        assertTrue(waitFor(search, "小黑"));
        // The apply button opens a remark dialog; the text entered there must reach the server as
        // the request's remark.
        search.findViewById(R.id.applyBtn).performClick();
        answerDialog("一起去西藏");
        assertTrue(waitFor(search, search.getString(R.string.tx_user_search_sent)));
        // Read as B: the first pending request must come from A and carry that remark.
        JsonArray applies = call("GET", "friend/apply", b.token, null).getAsJsonArray();
        assertEquals(a.uid, applies.get(0).getAsJsonObject().get("from_uid").getAsString());
        assertEquals("一起去西藏", applies.get(0).getAsJsonObject().get("remark").getAsString());

        // Moves the clock a second so this repeat tap on the search button lands outside the 500
        // ms single-click guard noted in startAs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) search.findViewById(R.id.searchEt)).setText("13900000099");
        search.findViewById(R.id.searchBtn).performClick();
        // A number with no account shows the empty-result string.
        assertTrue(waitFor(search, search.getString(R.string.tx_user_search_empty)));

        // The email is bound and made discoverable on the server while the search screen stays
        // open; searching by that email must then find B.
        bindEmail(b, "xiaohei@example.com");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) search.findViewById(R.id.searchEt)).setText("xiaohei@example.com");
        search.findViewById(R.id.searchBtn).performClick();
        assertTrue(waitFor(search, "小黑"));
    }

    @Test
    public void aScansBsCardOpensBsPageAndAsksToBeFriends() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity b = account("13900000031", "小黑");
        startAs(account("13900000032", "小白"));
        // Camera permission is granted up front so the scan screen opens without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Robolectric.buildActivity(AddFriendsActivity.class).setup().get().findViewById(R.id.scanLayout).performClick();
        KbxxScanActivity scan = Robolectric.buildActivity(KbxxScanActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The text the decoder reads from B's QR card.
        scan.onScanned(call("GET", "user/qrcode", b.token, null).getAsJsonObject().get("data").getAsString());
        // Handling a scan finishes the scanner, and the activity it starts next is the user page
        // built below.
        assertTrue(StartScreens.runUntil(scan::isFinishing, 10_000));
        UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(page, "小黑"));
        page.findViewById(R.id.applyBtn).performClick();
        answerDialog("扫码加你");
        assertTrue(waitFor(page, page.getString(R.string.tx_user_search_sent)));
        // The remark typed on the scanned page must be stored on B's first pending request.
        assertEquals("扫码加你", call("GET", "friend/apply", b.token, null).getAsJsonArray()
                .get(0).getAsJsonObject().get("remark").getAsString());
    }

    @Test
    public void aOpensBsPageBlacklistsBSeesBInTheBlacklistAndRemovesB() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity b = account("13900000023", "小黑");
        UserInfoEntity a = account("13900000024", "小白");
        // B applies and A accepts, so they are friends when A opens B's page.
        befriend(b, a);
        startAs(a);
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent().putExtra("uid", b.uid)).setup().get();
        assertTrue(waitFor(detail, "小黑"));
        assertTrue(detail.findViewById(R.id.sendMsgBtn).isShown());
        // One layout toggles the blacklist: after adding B, its label switches to the remove text.
        detail.findViewById(R.id.pushBlackLayout).performClick();
        assertTrue(waitFor(detail, detail.getString(R.string.tx_detail_black_remove)));

        BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        assertTrue(waitFor(blacklist, "小黑"));
        RecyclerView rows = blacklist.findViewById(R.id.recyclerView);
        // The first blacklist row must start UserDetailActivity for B's uid, as the next two
        // asserts check.
        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(b.uid, opened.getStringExtra("uid"));

        UserDetailActivity again = Robolectric.buildActivity(UserDetailActivity.class, opened).setup().get();
        // The page built from that intent loads B's state again and still shows the remove label.
        assertTrue(waitFor(again, again.getString(R.string.tx_detail_black_remove)));
        again.findViewById(R.id.pushBlackLayout).performClick();
        assertTrue(waitFor(again, again.getString(R.string.tx_detail_black_add)));
        // After removal the server holds no blacklist entries for A.
        assertEquals(0, call("GET", "user/blacklists", a.token, null).getAsJsonArray().size());
    }

    @Test
    public void aLongPressOnAFriendInContactsAddsASpecialConcernListedInTheRoster() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity b = account("13900000031", "小黑");
        UserInfoEntity a = account("13900000032", "小白");
        befriend(b, a);
        startAs(a);
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(R.id.tx_contacts).performClick();
        // The fragment can exist before it resumes, so the wait checks isResumed rather than
        // presence alone.
        assertTrue(StartScreens.runUntil(() -> tabs.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ContactsFragment && f.isResumed()), 5_000));
        View contacts = tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ContactsFragment).findFirst().get().requireView();
        RecyclerView friends = contacts.findViewById(R.id.recyclerView);
        // Exactly one row is expected, since B is A's only friend.
        assertTrue(StartScreens.runUntil(() -> friends.getChildCount() == 1 && shows(friends, "小黑"), 10_000));
        friends.getChildAt(0).performLongClick();
        // The long press is confirmed by a toast with this exact text.
        assertTrue(StartScreens.runUntil(() -> "已加入特别关心".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        contacts.findViewById(R.id.travelConcernsTab).performClick();
        // Switching to the concerns tab must list B in its roster container.
        assertTrue(StartScreens.runUntil(() -> shows(contacts.findViewById(R.id.travelRosterContainer), "小黑"), 10_000));
    }

    /**
     * Hosts a new MomentsFragment in the content frame of a freshly built TabActivity. commitNow
     * adds it synchronously, so requireView works as soon as this returns. The moments test saves
     * the session it wants in KbxxConfig before each call.
     */
    private static MomentsFragment openMoments() {
        TabActivity host = Robolectric.buildActivity(TabActivity.class).setup().get();
        MomentsFragment moments = new MomentsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, moments).commitNow();
        return moments;
    }

    /**
     * Null until the list has laid out a row; callers poll on it and fetch the row again each
     * time, since binding can replace it.
     */
    private static View firstMoment(MomentsFragment moments) {
        RecyclerView list = moments.requireView().findViewById(R.id.recyclerView);
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    @Test
    public void aPostsAMomentWithTwoImagesBLikesAndCommentsAndASeesBoth() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity b = account("13900000025", "小黑");
        UserInfoEntity a = account("13900000026", "小白");
        startAs(a);
        CreateMomentActivity create = Robolectric.buildActivity(CreateMomentActivity.class).setup().get();
        create.findViewById(R.id.pickImageBtn).performClick();
        // The pick button starts a picker for a result; its intent is needed to answer through
        // receiveResult.
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        ClipData picked = null;
        // Writes two files to the cache dir, each holding its own name as bytes. The first becomes
        // the ClipData's initial item and the second is added, giving a two-item result.
        for (String name : new String[]{"lake.png", "pass.png"}) {
            File file = new File(create.getCacheDir(), name);
            Files.write(file.toPath(), name.getBytes());
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (picked == null) picked = new ClipData("picked", new String[]{"image/png"}, item);
            else picked.addItem(item);
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, result);
        ((EditText) create.findViewById(R.id.contentEt)).setText("纳木错的湖");
        create.findViewById(R.id.publishBtn).performClick();
        assertTrue(StartScreens.runUntil(create::isFinishing, 10_000));
        // Read back as B: the newest moment, A's, must carry both images.
        JsonObject posted = call("GET", "moments?page=1&limit=20", b.token, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(2, posted.getAsJsonArray("images").size());

        // Saving B's session makes the moments screen opened next act as B.
        KbxxConfig.getInstance().saveUserInfo(b);
        MomentsFragment seenByB = openMoments();
        assertTrue(StartScreens.runUntil(() -> firstMoment(seenByB) != null, 10_000));
        // The more button opens a popup whose content view holds the like and comment actions.
        firstMoment(seenByB).findViewById(R.id.moreTv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.likeActionTv).performClick();
        // The like section becomes visible once B's like is applied.
        assertTrue(StartScreens.runUntil(() -> firstMoment(seenByB).findViewById(R.id.likeLayout).isShown(), 10_000));
        firstMoment(seenByB).findViewById(R.id.moreTv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.commentActionTv).performClick();
        answerDialog("真美");
        // The comment row reads as commenter name, a colon and a space, then the text.
        assertTrue(StartScreens.runUntil(() -> shows(firstMoment(seenByB), "小黑: 真美"), 10_000));

        // Back as A, the same moment must show B's comment and exactly one like avatar.
        KbxxConfig.getInstance().saveUserInfo(a);
        MomentsFragment seenByA = openMoments();
        assertTrue(StartScreens.runUntil(() -> firstMoment(seenByA) != null && shows(firstMoment(seenByA), "小黑: 真美"), 10_000));
        RecyclerView likes = firstMoment(seenByA).findViewById(R.id.likeAvatarsRv);
        assertEquals(1, likes.getAdapter().getItemCount());
    }

    @Test
    public void deletingAMomentWhoseRowWasReusedRemovesThatMoment() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity a = account("13900000042", "小白");
        // Twelve moments are posted through the API before the app starts, numbered 0 to 11 in
        // their content.
        for (int i = 0; i < 12; i++) {
            JsonObject moment = new JsonObject();
            moment.addProperty("content", "动态" + i);
            call("POST", "moments", a.token, moment);
        }
        startAs(a);
        MomentsFragment moments = openMoments();
        assertTrue(StartScreens.runUntil(() -> firstMoment(moments) != null, 10_000));
        RecyclerView list = moments.requireView().findViewById(R.id.recyclerView);
        // The delete button asks for confirmation before anything is removed.
        list.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        // While the question is open the list scrolls on, and the row is bound to a later moment.
        for (int i = 0; i < 60; i++) list.scrollBy(0, 40);
        // Idling the main looper lets the scrolled rows rebind before the dialog is answered.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Exactly one moment fewer: 12 becomes 11.
        assertTrue(StartScreens.runUntil(() -> list.getAdapter().getItemCount() == 11, 10_000));
        List<String> shown = new ArrayList<>();
        for (com.ixvafen.uikit.moments.MomentEntity m : ((com.ixvafen.uikit.moments.MomentAdapter) list.getAdapter()).getData()) shown.add(m.content);
        // The moment removed must be the one the row held when delete was tapped, the last posted,
        // not whatever the reused row shows now; the first and the next-to-last posts remain.
        assertTrue(!shown.contains("动态11") && shown.contains("动态10") && shown.contains("动态0"));
    }

    /** A picked video that has no file path: served by a provider, as a document picker's are. */
    public static final class PickedVideos extends android.content.ContentProvider {
        /**
         * Set by the test before the provider is registered; openFile serves this one file for any
         * uri.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports video/mp4, while the file is named trip.bin, so its name gives no
            // .mp4 hint.
            return "video/mp4";
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the file read-only whatever uri or mode is asked for.
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // No cursor is offered, so no display name or size can be read through query.
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickedVideoIsPublishedAsTheMomentsVideo() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity a = account("13900000041", "小白");
        startAs(a);
        PickedVideos.file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.bin");
        Files.write(PickedVideos.file.toPath(), "video".getBytes());
        // Registers the provider under the authority that the content uri below names.
        Robolectric.setupContentProvider(PickedVideos.class, "moments.test.picked");
        CreateMomentActivity create = Robolectric.buildActivity(CreateMomentActivity.class).setup().get();
        create.findViewById(R.id.pickVideoBtn).performClick();
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        // The picker answers with a single content uri through setData, not through ClipData.
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://moments.test.picked/1")));
        create.findViewById(R.id.publishBtn).performClick();
        assertTrue(StartScreens.runUntil(create::isFinishing, 10_000));
        JsonObject posted = call("GET", "moments?page=1&limit=20", a.token, null).getAsJsonArray().get(0).getAsJsonObject();
        // A video moment carries no images, and its video_url must end in .mp4.
        assertEquals(0, posted.getAsJsonArray("images").size());
        assertTrue(posted.get("video_url").getAsString().endsWith(".mp4"));
    }

    @Test
    public void globalSearchFindsAFriendAndAMessage() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity b = account("13900000027", "小黑");
        UserInfoEntity a = account("13900000028", "小白");
        befriend(b, a);
        // Stored straight into the IM state, addressed to A's uid, before A's app starts.
        server.state.im.store(b.uid, "m1", a.uid, (byte) 1, "{\"type\":1,\"content\":\"明天一起去爬山\"}");
        startAs(a);
        GlobalActivity search = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchEt)).setText("小黑");
        assertTrue(waitFor(search, "小黑"));
        ((EditText) search.findViewById(R.id.searchEt)).setText("爬山");
        assertTrue(waitFor(search, "明天一起去爬山"));
    }

    @Test
    public void myQrCardShowsACodeAndMyNumberRightAfterSignIn() throws Exception {
        server = StubServer.startFromSettings();
        StartScreens.signInNewAccount(server, "008613900000029");
        UserInfoEntity me = KbxxConfig.getInstance().getUserInfo();
        UserQrActivity qr = Robolectric.buildActivity(UserQrActivity.class).setup().get();
        // The short number is read from the server, and the subtitle must be the string resource
        // formatted with it.
        String number = call("GET", "users/" + me.uid, me.token, null).getAsJsonObject().get("short_no").getAsString();
        assertTrue(waitFor(qr, qr.getString(R.string.tx_qr_subtitle, number)));
        android.widget.ImageView code = qr.findViewById(R.id.qrIv);
        // Waits until the code ImageView holds a BitmapDrawable.
        assertTrue(StartScreens.runUntil(() -> code.getDrawable() instanceof BitmapDrawable, 10_000));
        assertTrue(qr.findViewById(R.id.qrFrame).isShown());
    }

    @Test
    public void aValidIdCardCertifiesTheAccount() throws Exception {
        server = StubServer.startFromSettings();
        startAs(account("13900000030", "小白"));
        MyCertActivity cert = Robolectric.buildActivity(MyCertActivity.class).setup().get();
        // A new account starts in the unverified state.
        assertTrue(waitFor(cert, cert.getString(R.string.cert_status_unverified)));
        ((EditText) cert.findViewById(R.id.nameEt)).setText("王小白");
        ((EditText) cert.findViewById(R.id.idCardEt)).setText("110101199003070011");
        // Submitting the name and ID number must switch the status to verified.
        cert.findViewById(R.id.submitBtn).performClick();
        assertTrue(waitFor(cert, cert.getString(R.string.cert_status_verified)));
    }
}
