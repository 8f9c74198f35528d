/*
 * Drives the chat screen end to end under Robolectric against a StubServer, with user A in the app
 * and user B as a bare ImPeer connection. Each test calls start() first, then either acts on
 * ChatActivity's views and reads what B receives through nextPayloadWhileRunning, or makes B send
 * and polls the screen with StartScreens.runUntil. PickedImages serves an image file to the media
 * picker through a content URI, reading a static file the test sets before registering the
 * provider. tearDown closes B's connection and ends the server run after every test. The private
 * helpers find views by content description, button text or type.
 */
package com.ixvafen.uikit.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.endpoint.entity.ChatViewMenu;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.imgeditor.IMGEditActivity;
import com.ixvafen.imapi.entity.KbxxUIConversationMsg;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.ImPeer;
import com.ixvafen.kongbai.databinding.ActChatLayoutBinding;
import com.ixvafen.shell.StartScreens;
import com.ixvafen.uikit.group.service.GroupModel;
import com.ixvafen.travel.ui.StickerLibraryActivity;
import com.ixvafen.uikit.view.voice.AudioRecordManager;
import com.ixvafen.video.PlayVideoActivity;
import com.ixvafen.uikit.view.voice.RecordAudioView;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import router.AppRouter;
import stubs.server.StubServer;

/**
 * The chat screen against the stand-in: the app's user A (started with a stored session) and the friend B, a bare IM
 * connection (ImPeer).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLocalServerTest {
    /**
     * Created afresh by start() in each test and handed to StartScreens.endRun in tearDown; its
     * state exposes IM counters and the uploaded media bytes keyed by URL.
     */
    private StubServer server;
    private UserInfoEntity a;
    private UserInfoEntity b;
    /**
     * B's IM connection; it stays null when start() fails before B connects, which is why tearDown
     * checks it.
     */
    private ImPeer peer;

    /**
     * Runs once for the class, before any test calls start().
     */
    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @After
    public void tearDown() throws Exception {
        // The null check covers a test whose start() threw before the peer was created.
        if (peer != null) peer.close();
        StartScreens.endRun(server);
    }

    /** A and B registered, A's app started and connected, B connected. */
    private void start() throws Exception {
        // The server must be up before either user can register against it.
        server = StubServer.startFromSettings();
        StartScreens.allowInternet();
        a = StartScreens.register(server, "13900000021", "阿明");
        b = StartScreens.register(server, "13900000022", "小白");
        StartScreens.startWith(a);
        // Waits up to 30 s until the server counts exactly one IM connection for A, so anything B
        // sends afterwards has A online to receive it.
        assertTrue(StartScreens.runUntil(() -> server.state.im.onlineCount(a.uid) == 1, 30_000));
        peer = new ImPeer().connect(b.uid, b.im_token);
    }

    /** Opens the chat with B through the route, as the conversation list and the other screens do. */
    private ChatActivity openChatWithB() throws Exception {
        // The route starts the activity through the application, so the started intent is read
        // back and the activity is built by hand. Byte 1 is the channel type used for B's
        // one-to-one chat here; the group test passes 2.
        AppRouter.getInstance().invoke("chat_show_chat_view", new ChatViewMenu(null, b.uid, (byte) 1, 0, false));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // B's name appearing in the screen's texts is taken as the sign that the chat has loaded.
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(chat).contains("小白"), 10_000));
        return chat;
    }

    private int unreadFromB() {
        // The array lets the callback set the result; -1 remains if no conversation carries B's
        // uid, or if the callback has not run by the time getAll returns.
        int[] unread = {-1};
        KbxxIM.getInstance().getConversationManager().getAll(list -> {
            for (KbxxUIConversationMsg c : list) if (c.channelID.equals(b.uid)) unread[0] = c.unreadCount;
        });
        return unread[0];
    }

    @Test
    public void theRouteOpensTheChatWithItsHistoryAndClearsTheUnread() throws Exception {
        start();
        peer.sendText(a.uid, "在吗？");
        assertTrue(StartScreens.runUntil(() -> unreadFromB() == 1, 10_000));
        ChatActivity chat = openChatWithB();
        assertTrue(StartScreens.texts(chat).contains("在吗？"));
        assertEquals(0, unreadFromB());
    }

    @Test
    public void textsGoToTheFriendAndTheAnswerShowsLive() throws Exception {
        start();
        ChatActivity chat = openChatWithB();
        ActChatLayoutBinding binding = ChatActivity.getBinding(chat);
        binding.editText.setText("你好，明天见😀");
        // The send button shows only for text that is not blank; the empty-text test checks the
        // opposite case.
        assertEquals(View.VISIBLE, binding.chatSendContainer.getVisibility());
        binding.chatSendContainer.performClick();
        // Clicking send only queues the message, so the payload is read while the main looper
        // keeps running; type 1 is a text message.
        JSONObject payload = nextPayloadWhileRunning();
        assertEquals(1, payload.getInt("type"));
        assertEquals("你好，明天见😀", payload.getString("content"));
        // The input is emptied once the message has been sent.
        assertEquals("", binding.editText.getText().toString());

        peer.sendText(a.uid, "好的");
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(chat).contains("好的"), 10_000));
        assertTrue(StartScreens.texts(chat).toString(), StartScreens.texts(chat).contains("你好，明天见😀"));
        // B's avatar stands left of B's bubble, mine right of mine; no multi-select checkbox.
        View mine = binding.recyclerView.getLayoutManager().findViewByPosition(0);
        View received = binding.recyclerView.getLayoutManager().findViewByPosition(1);
        assertTrue(leftOf(received, com.ixvafen.kongbai.R.id.avatarView, com.ixvafen.kongbai.R.id.bubbleLayout));
        assertTrue(leftOf(mine, com.ixvafen.kongbai.R.id.bubbleLayout, com.ixvafen.kongbai.R.id.avatarView));
        assertEquals(View.GONE, received.findViewById(com.ixvafen.kongbai.R.id.checkBox).getVisibility());
    }

    /**
     * True only when both views are shown and the left view's right edge, x plus width in window
     * coordinates, lies at or before the right view's x; for example a left view at x 16 that is
     * 40 wide ends at 56, which is left of a view starting at 64.
     */
    private static boolean leftOf(View row, int leftId, int rightId) {
        View left = row.findViewById(leftId), right = row.findViewById(rightId);
        int[] l = new int[2], r = new int[2];
        left.getLocationInWindow(l);
        right.getLocationInWindow(r);
        return left.isShown() && right.isShown() && l[0] + left.getWidth() <= r[0];
    }

    @Test
    public void anEmptyTextIsNotSent() throws Exception {
        start();
        ChatActivity chat = openChatWithB();
        ActChatLayoutBinding binding = ChatActivity.getBinding(chat);
        // Spaces, a newline and a tab only: the send button stays hidden and a click on it must
        // send nothing.
        binding.editText.setText(" \n\t ");
        assertEquals(View.GONE, binding.chatSendContainer.getVisibility());
        binding.chatSendContainer.performClick();
        // The condition never holds, so this just runs the loopers for 500 ms to give any send
        // time to go out; the false result is ignored.
        StartScreens.runUntil(() -> false, 500);
        // No send reached the server and no row was added locally.
        assertEquals(0, server.state.im.sendsReceived);
        assertEquals(0, ChatActivity.getAdapter(chat).getItemCount());
    }

    @Test
    public void aRecordedVoiceIsUploadedAndReachesTheFriend() throws Exception {
        start();
        ChatActivity chat = openChatWithB();
        // The permission is granted before the voice button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatActivity.getBinding(chat).chatVoiceButton.performClick();
        // The record button is looked for among chatView's direct children only.
        RecordAudioView record = findRecordView(ChatActivity.getBinding(chat).chatView);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertFalse(ChatActivity.getBinding(chat).editText.isShown());

        // Both touch events share one down time; the up event comes 2200 ms later.
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The microphone's bytes: Robolectric's recorder writes no file.
        byte[] voice = "#!AMR\n voice frames".getBytes();
        // The bytes are written after the touch-down that starts recording, to the path
        // AudioRecordManager reports, so the upload has content to send.
        Files.write(new File(AudioRecordManager.getInstance().outputPath).toPath(), voice);
        // Advancing the main looper by 2200 ms gives the recording its length: 2200 ms becomes 2
        // whole seconds, which the test expects as timeTrad 2 and as the label "语音 2″".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        record.dispatchTouchEvent(MotionEvent.obtain(now, now + 2200, MotionEvent.ACTION_UP, 10, 10, 0));

        JSONObject payload = nextPayloadWhileRunning();
        assertEquals(4, payload.getInt("type"));
        assertEquals(2, payload.getInt("timeTrad"));
        // The server keeps uploaded bytes under the payload's URL; they must match the bytes
        // written at the recorder's output path.
        assertArrayEquals(voice, server.state.media.get(payload.getString("url")).toByteArray());
        assertTrue(StartScreens.texts(chat).contains("语音 2″"));
    }

    @Test
    public void aVoiceWhoseFileCannotBeLoadedSaysSoWhenTapped() throws Exception {
        start();
        // A voice message (type 4) whose URL has no stored file behind it, sent before the chat
        // opens.
        peer.send(a.uid, new JSONObject().put("type", 4).put("url", "file/preview/chat/v3/gone/gone.amr").put("timeTrad", 2));
        ChatActivity chat = openChatWithB();
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(chat).contains("语音 2″"), 10_000));
        View received = ChatActivity.getBinding(chat).recyclerView.getLayoutManager().findViewByPosition(0);
        received.findViewById(com.ixvafen.kongbai.R.id.bubbleLayout).performClick();
        // Tapping the bubble tries to load the file, and the failure shows a toast within 10 s.
        assertTrue(StartScreens.runUntil(() -> "语音加载失败".equals(ShadowToast.getTextOfLatestToast()), 10_000));
    }

    /** A picked image file, served to the picker as the system's content picker would. */
    public static final class PickedImages extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates reads the file the test has
         * just written; it must be set before the picker opens the URI.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Throws FileNotFoundException when the file has not been written.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickedAndEditedImageIsUploadedAndTheFriendsImageLoadsFromTheStandIn() throws Exception {
        start();
        ChatActivity chat = openChatWithB();
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGM4oaEBRww4OQAHpg0hlLAT/AAAAABJRU5ErkJggg==");
        // The image bytes are written to the cache file the provider will serve.
        PickedImages.file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(PickedImages.file.toPath(), png);
        // The authority matches the content URI handed to the picker below.
        Robolectric.setupContentProvider(PickedImages.class, "chat.test.picked");

        ((View) findByDescription(ChatActivity.getBinding(chat).toolbarRecyclerView, "相册").getParent()).performClick();
        // The chat starts the picker for a result; the test builds the picker itself and later
        // passes the picker's result back to the chat by hand.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatMediaPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        ChatMediaPickerActivity picker = Robolectric.buildActivity(ChatMediaPickerActivity.class, pick.intent).setup().get();
        // The picker in turn asks for content with a result request; answering it with the
        // provider's URI stands for the user's choice.
        ShadowActivity.IntentForResult content = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(content.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://chat.test.picked/1")));
        // The "1 / 1" counter shows that the one picked image has loaded.
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(picker).contains("1 / 1"), 10_000));

        // Edited before sending: a stroke drawn in the editor ("edit_img"), then done.
        findButton(picker, "编辑").performClick();
        Intent edit = shadowOf(picker).getNextStartedActivity();
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit).setup().get();
        long now = SystemClock.uptimeMillis();
        // Down, move and up on the editor's image view draw exactly one stroke.
        editor.imgView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        editor.imgView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 40, 30, 0));
        editor.imgView.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 60, 50, 0));
        assertEquals(1, editor.imgView.getStrokeCount());
        editor.options.tvDone.performClick();
        assertTrue(editor.isFinishing());
        // After editing, the first item's type becomes image/jpeg and its path points at the
        // edited file, whose bytes are read now to compare with the upload.
        assertEquals("image/jpeg", picker.types.get(0));
        byte[] edited = Files.readAllBytes(new File(picker.paths.get(0)).toPath());
        findButton(picker, "发送").performClick();
        // Sending finishes the picker; its result intent is then delivered to the chat against the
        // original request.
        assertTrue(StartScreens.runUntil(picker::isFinishing, 10_000));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        JSONObject payload = nextPayloadWhileRunning();
        // Type 2 is an image message, and the server's stored bytes must equal the edited file.
        assertEquals(2, payload.getInt("type"));
        assertArrayEquals(edited, server.state.media.get(payload.getString("url")).toByteArray());

        // B uploads a picture of its own and sends it: A's row loads it from the stand-in's stored bytes.
        Request upload = new Request.Builder().url(server.apiBase() + "/v3/chat/media").header("token", b.token)
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "b.png",
                        RequestBody.create(png, MediaType.get("image/png"))).build()).build();
        // B uploads the same image over HTTP with B's token; the returned path replaces the URL in
        // A's payload, so the reused payload keeps type 2 and its other fields.
        try (Response response = new OkHttpClient().newCall(upload).execute()) {
            payload.put("url", new JSONObject(response.body().string()).getString("path"));
        }
        peer.send(a.uid, payload);
        // Two rows: A's sent image and B's.
        assertTrue(StartScreens.runUntil(() -> ChatActivity.getAdapter(chat).getItemCount() == 2, 10_000));
        // Polls up to 15 s until B's row shows a BitmapDrawable, meaning its bytes were fetched
        // from the server and decoded.
        assertTrue(StartScreens.runUntil(() -> {
            View row = ChatActivity.getBinding(chat).recyclerView.getLayoutManager().findViewByPosition(1);
            return row != null && ((ImageView) row.findViewById(com.ixvafen.kongbai.R.id.imageView)).getDrawable() instanceof BitmapDrawable;
        }, 15_000));
    }

    /** Opens the picker from A's chat with B on one picked image and waits until it shows. */
    private ChatMediaPickerActivity pickOneImage(ChatActivity chat) throws Exception {
        // Repeats the picking steps of the image test up to the "1 / 1" counter, without the
        // assertion on the picker's class.
        PickedImages.file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(PickedImages.file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGM4oaEBRww4OQAHpg0hlLAT/AAAAABJRU5ErkJggg=="));
        Robolectric.setupContentProvider(PickedImages.class, "chat.test.picked");
        ((View) findByDescription(ChatActivity.getBinding(chat).toolbarRecyclerView, "相册").getParent()).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        ChatMediaPickerActivity picker = Robolectric.buildActivity(ChatMediaPickerActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult content = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(content.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://chat.test.picked/1")));
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(picker).contains("1 / 1"), 10_000));
        return picker;
    }

    @Test
    public void anEditGoesOnAfterTheEditorIsRotated() throws Exception {
        start();
        ChatMediaPickerActivity picker = pickOneImage(openChatWithB());
        findButton(picker, "编辑").performClick();
        // recreate() destroys and rebuilds the editor before any input, the way a rotation does;
        // the edit must still complete afterwards.
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, shadowOf(picker).getNextStartedActivity())
                .setup().recreate().get();
        assertFalse(editor.isFinishing());
        editor.options.tvDone.performClick();
        assertEquals("image/jpeg", picker.types.get(0));
    }

    @Test
    public void sendingDeletesThePickersCopiesItDoesNotHandBack() throws Exception {
        start();
        ChatMediaPickerActivity picker = pickOneImage(openChatWithB());
        // The picker's copy path is kept before editing, because editing replaces the entry in
        // paths.
        File copy = new File(picker.paths.get(0));
        findButton(picker, "编辑").performClick();
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        editor.options.tvDone.performClick();
        findButton(picker, "发送").performClick();
        assertTrue(StartScreens.runUntil(picker::isFinishing, 10_000));
        // After sending, the first copy, which is not handed back, is gone, while the edited file
        // the picker returns still exists.
        assertFalse(copy.exists());
        assertTrue(new File(picker.paths.get(0)).exists());
    }

    @Test
    public void aVideoRowOpensItsPlayer() throws Exception {
        start();
        ChatActivity chat = openChatWithB();
        // A video message (type 5) with an empty cover, sent while the chat is open.
        peer.send(a.uid, new JSONObject().put("type", 5).put("url", "file/preview/chat/v3/a/b.mp4").put("cover", ""));
        assertTrue(StartScreens.runUntil(() -> ChatActivity.getAdapter(chat).getItemCount() == 1, 10_000));
        // Another 200 ms of running lets the row be laid out, so findViewByPosition can return it.
        StartScreens.runUntil(() -> false, 200);
        View row = ChatActivity.getBinding(chat).recyclerView.getLayoutManager().findViewByPosition(0);
        row.findViewById(com.ixvafen.kongbai.R.id.contentLayout).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the relative URL expanded by KbxxApiConfig.getShowUrl.
        assertEquals(KbxxApiConfig.getShowUrl("file/preview/chat/v3/a/b.mp4"), play.getStringExtra("url"));
    }

    @Test
    public void aFileRowShowsItsNameAndSize() throws Exception {
        start();
        ChatActivity chat = openChatWithB();
        // A file message (type 8) of 2048 bytes; 2048 / 1024 gives the "2.0 KB" in the expected
        // row text.
        peer.send(a.uid, new JSONObject().put("type", 8).put("url", "file/preview/chat/v3/a/b.pdf")
                .put("name", "行程.pdf").put("size", 2048));
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(chat).contains("📄 行程.pdf（2.0 KB）"), 10_000));
    }

    @Test
    public void theMentionButtonInAGroupPicksAMemberAndTheSentTextCarriesTheMention() throws Exception {
        start();
        boolean[] made = new boolean[1];
        // The group is created with B as its only invited member; the callback sets the flag only
        // on code 200.
        GroupModel.getInstance().createGroup("爬山队", List.of(b.uid), (code, msg) -> made[0] = code == 200);
        assertTrue(StartScreens.runUntil(() -> made[0], 10_000));
        // The chat is opened on channel "g1" with type 2, the id this test expects the new group
        // to have.
        AppRouter.getInstance().invoke("chat_show_chat_view", new ChatViewMenu(null, "g1", (byte) 2, 0, false));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ActChatLayoutBinding binding = ChatActivity.getBinding(chat);
        // Unlike the one-to-one toolbar, the group toolbar is expected to offer "提醒谁看" among its
        // items.
        assertTrue(StartScreens.texts(chat).containsAll(List.of("语音", "表情", "相册", "提醒谁看", "更多")));

        ((View) findByDescription(binding.toolbarRecyclerView, "提醒谁看").getParent()).performClick();
        ArrayList<View> rows = new ArrayList<>();
        // Each poll searches the latest popup, if it is showing, for B's name; findViewsWithText
        // adds matches to rows until one is found.
        assertTrue(StartScreens.runUntil(() -> {
            PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (picker != null && picker.isShowing()) picker.getContentView().findViewsWithText(rows, "小白", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }, 10_000));
        ((View) rows.get(0).getParent()).performClick();
        // Picking a member inserts an @ mention with a trailing space into the input.
        assertEquals("@小白 ", binding.editText.getText().toString());
        binding.editText.append("集合了");
        binding.chatSendContainer.performClick();
        assertTrue(StartScreens.runUntil(() -> ChatActivity.getAdapter(chat).getItemCount() == 1, 10_000));
        // The sent message is read from the adapter's first item, whose content is JSON.
        JSONObject sent = new JSONObject(ChatActivity.getAdapter(chat).getData().get(0).imMsg.content);
        assertEquals("@小白 集合了", sent.getString("content"));
        // The mention's uid list starts with B's uid.
        assertEquals(b.uid, sent.getJSONObject("mention").getJSONArray("uids").getString(0));
        // B's answer in the group carries B's name over its bubble.
        peer.send("g1", (byte) 2, new JSONObject().put("type", 1).put("content", "收到"));
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(chat).containsAll(List.of("小白", "收到")), 10_000));
    }

    @Test
    public void aClaimedPackOnTheChatBarSendsItsStickerAsAnImage() throws Exception {
        start();
        StickerLibraryActivity library = Robolectric.buildActivity(StickerLibraryActivity.class).setup().get();
        String mounted = library.getString(com.ixvafen.travel.R.string.packMounted);
        // The pack's action button is clicked twice, each time once it is enabled: the first click
        // must change its label to the owned text, the second to the mounted text.
        for (String label : new String[]{library.getString(com.ixvafen.travel.R.string.packOwned), mounted}) {
            assertTrue(StartScreens.runUntil(() -> {
                View action = library.getWindow().getDecorView().findViewWithTag("sticker_action_travel_friends");
                return action != null && action.isEnabled();
            }, 10_000));
            library.getWindow().getDecorView().findViewWithTag("sticker_action_travel_friends").performClick();
            assertTrue(label, StartScreens.runUntil(() -> ((Button) library.getWindow().getDecorView()
                    .findViewWithTag("sticker_action_travel_friends")).getText().toString().equals(label), 10_000));
        }

        ChatActivity chat = openChatWithB();
        ChatActivity.getBinding(chat).chatEmojiButton.performClick();
        findButton(chat, "贴纸").performClick();
        // After opening the emoji panel and its "贴纸" tab, the sticker found by the description
        // "预览挥手" opens a preview dialog.
        assertTrue(StartScreens.runUntil(() -> findByDescription(ChatActivity.getBinding(chat).panelView, "预览挥手") != null, 10_000));
        findByDescription(ChatActivity.getBinding(chat).panelView, "预览挥手").performClick();
        View preview = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(StartScreens.runUntil(() -> preview.findViewWithTag("sticker_preview_send") != null, 5_000));
        preview.findViewWithTag("sticker_preview_send").performClick();
        // The sticker is sent as an image message (type 2) of width 512 whose URL ends in .png.
        JSONObject payload = nextPayloadWhileRunning();
        assertEquals(2, payload.getInt("type"));
        assertEquals(512, payload.getInt("width"));
        assertTrue(payload.getString("url"), payload.getString("url").endsWith(".png"));
    }

    /**
     * Searches depth-first, checking each view before its children, and returns the first match or
     * null; String.valueOf turns a missing description into "null", so a null view description
     * causes no exception.
     */
    private static View findByDescription(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByDescription(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first Button among the views showing the text, or throws AssertionError when
     * there is none.
     */
    private static Button findButton(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        // The cast holds because found was created as an ArrayList.
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) if (view instanceof Button) return (Button) view;
        throw new AssertionError("no button " + text);
    }

    /**
     * Looks only at direct children, not deeper ones.
     */
    private static RecordAudioView findRecordView(ViewGroup row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof RecordAudioView) return (RecordAudioView) row.getChildAt(i);
        }
        throw new AssertionError("no record button");
    }

    /** The upload's answer comes back on the main looper, so it runs while the peer waits. */
    private JSONObject nextPayloadWhileRunning() throws Exception {
        JSONObject[] payload = {null};
        Thread reader = new Thread(() -> {
            try {
                payload[0] = peer.nextPayload();
            } catch (Exception ignored) {
            }
        });
        reader.start();
        // The result is ignored; the null check below reports a missing payload.
        StartScreens.runUntil(() -> !reader.isAlive(), 15_000);
        assertTrue("nothing delivered", payload[0] != null);
        return payload[0];
    }
}
