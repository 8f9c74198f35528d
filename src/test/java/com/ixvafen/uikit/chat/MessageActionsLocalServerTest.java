/*
 * Robolectric tests that sign user A into the app against a StubServer and act on chat rows,
 * notices and notifications, with friends B and C connected as bare ImPeer IM clients whose
 * received payloads are checked. Most tests call start() first, which sets the shared fields
 * server, a and b; the background-notification test sets them itself. openChat routes to
 * ChatActivity and waits for a text, menuOf and tap find the long-press popup and other views by
 * text, and pickAndConfirm repeats a pick until its confirmation dialog appears. Every peer made
 * through peer() is recorded, so tearDown can close it before the server run ends.
 */
package com.ixvafen.uikit.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvafen.base.endpoint.entity.ChatBgItemMenu;
import com.ixvafen.base.endpoint.entity.ChatViewMenu;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.base.msgitem.KbxxChatBaseProvider;
import com.ixvafen.base.msgitem.KbxxMsgItemViewManager;
import com.ixvafen.kongbai.ImPeer;
import com.ixvafen.base.config.KbxxSharedPreferencesUtil;
import com.ixvafen.shell.MainActivity;
import com.ixvafen.shell.StartScreens;
import com.ixvafen.uikit.TabActivity;
import com.ixvafen.uikit.setting.ErrorLogsActivity;
import com.ixvafen.travel.ui.TravelHubActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import router.AppRouter;
import stubs.server.StubServer;

/**
 * A chat from outside its composer against the stand-in (the long-press menu of a row, a system notice, a file forwarded
 * from the error logs, a notification in the background, the tone in the foreground): A's app, the friends B and C as bare IM connections.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActionsLocalServerTest {
    /**
     * Set by start() or by a test itself, and handed to StartScreens.endRun in tearDown.
     */
    private StubServer server;
    private UserInfoEntity a;
    private UserInfoEntity b;
    /**
     * Every ImPeer opened through peer(); tearDown closes all of them, even after a failed
     * assertion.
     */
    private final List<ImPeer> peers = new ArrayList<>();

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @After
    public void tearDown() throws Exception {
        for (ImPeer peer : peers) peer.close();
        StartScreens.endRun(server);
    }

    private ImPeer peer(UserInfoEntity user) throws Exception {
        // Connects with the uid and im_token issued at registration, so the server sees the peer
        // online as that account.
        ImPeer peer = new ImPeer().connect(user.uid, user.im_token);
        peers.add(peer);
        return peer;
    }

    /**
     * Registers A and B on a newly started server, signs A in, and fails the test unless the
     * server counts exactly one online IM connection for A within 30 s.
     */
    private void start() throws Exception {
        server = StubServer.startFromSettings();
        StartScreens.allowInternet();
        a = StartScreens.register(server, "13900000031", "阿明");
        b = StartScreens.register(server, "13900000032", "小白");
        StartScreens.startWith(a);
        assertTrue(StartScreens.runUntil(() -> server.state.im.onlineCount(a.uid) == 1, 30_000));
    }

    private ChatActivity openChat(String channelId, String shown) throws Exception {
        // Goes through the app's router as a conversation entry would; channel type 1 is what
        // these tests pass with a user uid, while the group test passes 2 for g1.
        AppRouter.getInstance().invoke("chat_show_chat_view", new ChatViewMenu(null, channelId, (byte) 1, 0, false));
        // The route starts the activity on the application context, and Robolectric only records
        // that intent, so the test builds ChatActivity from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Waiting for the expected text makes sure the history has loaded before any row is
        // pressed.
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(chat).contains(shown), 10_000));
        return chat;
    }

    /** Long-presses the row showing text: the menu's view. */
    private static View menuOf(ChatActivity chat, String text) {
        // Takes the first view whose text contains text, so callers pass a text shown once; if the
        // text is absent, the call fails with an index error.
        ArrayList<View> found = new ArrayList<>();
        ChatActivity.getBinding(chat).recyclerView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.isLongClickable()) view = (View) view.getParent();
        // The loop above climbs from the matched text view to its first long-clickable ancestor,
        // and the press lands there.
        view.performLongClick();
        // Idling the main looper runs the posted work that shows the popup, before the providers
        // are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The popup belongs to whichever chat item provider bound the row, so every registered
        // provider is checked for a showing scrimPopupWindow, and that window's content view is
        // returned.
        for (KbxxChatBaseProvider provider : KbxxMsgItemViewManager.getInstance().getChatItemProviders()) {
            if (provider.scrimPopupWindow != null && provider.scrimPopupWindow.isShowing()) {
                return provider.scrimPopupWindow.getContentView();
            }
        }
        throw new AssertionError("no menu");
    }

    private static void longPressMenu(ChatActivity chat, String text, String item) {
        // Opens the row's menu and taps the menu item whose text equals item exactly.
        tap(menuOf(chat, text), item);
    }

    /** Taps the shown view whose text is text. */
    private static void tap(View root, String text) {
        // findViewsWithText matches any view whose text contains the search text, ignoring case,
        // so the loop keeps only a shown view whose whole text is equal; a search for 取消置顶 also
        // finds 全部取消置顶 in the pin sheet, and only the exact row is tapped.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Each match is cast to TextView; the click then goes to the nearest clickable
            // ancestor, because the matched label may not be clickable itself.
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                while (!view.isClickable()) view = (View) view.getParent();
                view.performClick();
                return;
            }
        }
        // Fails the test when no shown view has exactly that text.
        throw new AssertionError("no " + text);
    }

    /**
     * Assumes the latest dialog is an AlertDialog and presses its positive button.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks until the confirmation shows (the pin menu ignores taps while its sync runs), then confirms. */
    private static void pickAndConfirm(Runnable pick) throws InterruptedException {
        // Remembers the dialog that shows before the pick, so that only a newly shown AlertDialog
        // ends the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(StartScreens.runUntil(() -> {
            Dialog now = ShadowDialog.getLatestDialog();
            if (now != before && now instanceof AlertDialog && now.isShowing()) return true;
            // Each time the condition is checked without a new dialog, the pick runs again, so a
            // tap dropped while the pin sync runs is repeated until the 10 s limit.
            pick.run();
            return false;
        }, 10_000));
        confirm();
    }

    /**
     * Unlike tap, a substring match is enough here: any shown view whose text contains text
     * counts.
     */
    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) if (view.isShown()) return true;
        return false;
    }

    @Test
    public void aMessageForwardedToTwoChatsReachesBothAndTheDialogCountsBoth() throws Exception {
        start();
        UserInfoEntity c = StartScreens.register(server, "13900000033", "小红");
        // C sends as well, so that A has a chat with C to choose as the second forward target.
        ImPeer peerB = peer(b);
        ImPeer peerC = peer(c);
        peerC.sendText(a.uid, "你好");
        peerB.sendText(a.uid, "明天去爬山");
        ChatActivity chat = openChat(b.uid, "明天去爬山");

        // The forward item starts ChooseChatActivity; Robolectric only records that start, so the
        // chooser is built from the intent.
        longPressMenu(chat, "明天去爬山", "转发");
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChooseChatActivity.class.getName(), intent.getComponent().getClassName());
        ChooseChatActivity choose = Robolectric.buildActivity(ChooseChatActivity.class, intent).setup().get();
        RecyclerView list = choose.findViewById(com.ixvafen.kongbai.R.id.recyclerView);
        // Waits for four rows in the chooser; the taps on positions 1 and 2 select the two
        // targets, and both peers must then receive the text.
        assertTrue(StartScreens.runUntil(() -> list.getChildCount() == 4, 10_000));
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        ArrayList<View> done = new ArrayList<>();
        // The send control is found by its content description, not by visible text.
        choose.getWindow().getDecorView().findViewsWithText(done, "发送", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        done.get(0).performClick();
        // The chooser finishes as soon as send is tapped, and progress is then read from the most
        // recent dialog.
        assertTrue(choose.isFinishing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        JSONObject[] got = new JSONObject[2];
        List<Thread> readers = new ArrayList<>();
        // nextPayload blocks, so each peer is read on its own thread while the test thread keeps
        // running runUntil; slot 0 is B and slot 1 is C, and a failed read leaves its slot null,
        // which then fails at getString.
        for (int i = 0; i < 2; i++) {
            int at = i;
            Thread reader = new Thread(() -> {
                try {
                    got[at] = (at == 0 ? peerB : peerC).nextPayload();
                } catch (Exception ignored) {
                }
            });
            reader.start();
            readers.add(reader);
        }
        // Both the count 2 / 2 and the success text must show in the dialog within 15 s.
        assertTrue(StartScreens.runUntil(() -> shows(dialog.getWindow().getDecorView(), "2 / 2")
                && shows(dialog.getWindow().getDecorView(), "转发成功"), 15_000));
        assertTrue(StartScreens.runUntil(() -> !readers.get(0).isAlive() && !readers.get(1).isAlive(), 10_000));
        assertEquals("明天去爬山", got[0].getString("content"));
        assertEquals("明天去爬山", got[1].getString("content"));
        // The dialog is expected to close by itself once both sends have succeeded.
        assertTrue(StartScreens.runUntil(() -> !dialog.isShowing(), 5_000));
    }

    @Test
    public void aPinShowsInTheBarAndSheetAndIsUnpinnedAndCleared() throws Exception {
        start();
        peer(b).sendText(a.uid, "集合地点在东门");
        ChatActivity chat = openChat(b.uid, "集合地点在东门");
        // The chat's pinned bar, checked after each pin change.
        View bar = ChatActivity.getBinding(chat).pinnedLayout;

        // Pinning asks for confirmation, and the menu may ignore taps while a sync runs, hence
        // pickAndConfirm.
        pickAndConfirm(() -> longPressMenu(chat, "集合地点在东门", "置顶"));
        // The bar's label 全部 1 counts one pinned message.
        assertTrue(StartScreens.runUntil(() -> bar.isShown() && shows(bar, "全部 1"), 10_000));
        // The chat also gains a text that ends with a full-width colon followed by the pinned
        // message.
        assertTrue(StartScreens.texts(chat).stream().anyMatch(t -> t.endsWith("：集合地点在东门")));
        tap(bar, "全部 1");
        // Tapping the label opens the pin sheet as the latest dialog; its decor view is kept for
        // the rest of the test, so the same sheet must stay open through both unpins and the
        // repin.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(StartScreens.runUntil(() -> shows(sheet, "集合地点在东门"), 10_000));

        pickAndConfirm(() -> tap(sheet, "取消置顶"));
        // After the single unpin, the sheet shows its empty-state text and the bar hides.
        assertTrue(StartScreens.runUntil(() -> shows(sheet, "暂无置顶消息") && !bar.isShown(), 10_000));

        pickAndConfirm(() -> longPressMenu(chat, "集合地点在东门", "置顶"));
        assertTrue(StartScreens.runUntil(() -> shows(sheet, "集合地点在东门") && bar.isShown(), 10_000));
        // Unpin-all is tapped by its exact text, which tap tells apart from the single unpin item.
        pickAndConfirm(() -> tap(sheet, "全部取消置顶"));
        assertTrue(StartScreens.runUntil(() -> shows(sheet, "暂无置顶消息") && !bar.isShown(), 10_000));
        // The server's pinned store must end with an empty map for every key, not just a hidden
        // bar.
        assertTrue(server.state.pinned.pins.values().stream().allMatch(java.util.Map::isEmpty));
    }

    @Test
    public void aGroupMemberWhomTheRulesRefuseSeesNoPinItem() throws Exception {
        start();
        // Opens group g1 with channel type 2, without waiting for a text, because no message
        // exists there yet.
        AppRouter.getInstance().invoke("chat_show_chat_view", new ChatViewMenu(null, "g1", (byte) 2, 0, false));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ChatActivity.getBinding(chat).editText.setText("大家好");
        // Sends from the composer, then waits for one adapter item whose imMsg.status is 1, the
        // status these tests wait for after a send.
        ChatActivity.getBinding(chat).chatSendContainer.performClick();
        assertTrue(StartScreens.runUntil(() -> ChatActivity.getAdapter(chat).getItemCount() == 1
                && ChatActivity.getAdapter(chat).getData().get(0).imMsg.status == 1, 10_000));
        View menu = menuOf(chat, "大家好");
        assertTrue(shows(menu, "转发"));
        // The menu on A's own group message must offer forward but no pin item.
        assertTrue(!shows(menu, "置顶"));
    }

    @Test
    public void aMessageDeletedForMeLeavesMyChatAndMySyncButNotTheFriends() throws Exception {
        start();
        ImPeer peerB = peer(b);
        // Two messages, so that the deleted one can be told apart from one that must remain.
        peerB.sendText(a.uid, "这条删掉");
        peerB.sendText(a.uid, "这条留着");
        ChatActivity chat = openChat(b.uid, "这条留着");

        longPressMenu(chat, "这条删掉", "删除");
        // Delete asks for confirmation before the row is removed.
        confirm();
        assertTrue(StartScreens.runUntil(() -> ChatActivity.getAdapter(chat).getItemCount() == 1, 5_000));
        // A's side of the channel on the server must lose the message, while B's side, read with
        // the uids swapped, must still hold it.
        assertTrue(StartScreens.runUntil(() -> !server.state.im.channelMessages(a.uid, b.uid, (byte) 1, 1, 10)
                .toString().contains("这条删掉"), 10_000));
        assertTrue(server.state.im.channelMessages(b.uid, a.uid, (byte) 1, 1, 10).toString().contains("这条删掉"));
        // Reopening the chat after finishing it shows that the deletion also holds when history is
        // loaded again, not only in the current adapter.
        chat.finish();
        assertTrue(StartScreens.texts(openChat(b.uid, "这条留着")).stream().noneMatch(t -> t.contains("这条删掉")));
    }

    @Test
    public void aRevokedMessageShowsTheNoticeAndTheFriendGetsTheRevokeCommand() throws Exception {
        start();
        ImPeer peerB = peer(b);
        // The chat is still empty, so the test waits for B's registered display name.
        ChatActivity chat = openChat(b.uid, "小白");
        ChatActivity.getBinding(chat).editText.setText("说错了");
        ChatActivity.getBinding(chat).chatSendContainer.performClick();
        assertTrue(StartScreens.runUntil(() -> ChatActivity.getAdapter(chat).getItemCount() == 1
                && ChatActivity.getAdapter(chat).getData().get(0).imMsg.status == 1, 10_000));
        // The messageID assigned to the sent message, compared below with the message_id in the
        // revoke command.
        String messageId = ChatActivity.getAdapter(chat).getData().get(0).imMsg.messageID;
        // Reading the text payload first also consumes it, so the next payload read from B is the
        // revoke command.
        assertEquals("说错了", peerB.nextPayload().getString("content"));

        longPressMenu(chat, "说错了", "撤回");
        // The revoked row is replaced by a notice, and no text on the screen may still contain the
        // original message.
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(chat).contains("你撤回了一条消息"), 10_000));
        assertTrue(StartScreens.texts(chat).stream().noneMatch(t -> t.contains("说错了")));
        JSONObject command = peerB.nextPayload();
        assertEquals("messageRevoke", command.getString("cmd"));
        assertEquals(messageId, command.getJSONObject("param").getString("message_id"));
    }

    @Test
    public void aTravelNoticeFromTheSystemAccountShowsItsTextInTheChatAndTheListAndItsActionOpensTheTeam() throws Exception {
        start();
        // Stores a type 2000 message from u_10000 to A directly in the server's IM state; besides
        // its content it carries a kind and a roadbook_id.
        server.state.im.store("u_10000", "n1", a.uid, (byte) 1,
                "{\"type\":2000,\"content\":\"小白离开了队伍\",\"kind\":\"member_left\",\"roadbook_id\":\"b1\"}");
        ChatActivity chat = openChat("u_10000", "小白离开了队伍");
        // The chat must also show the header text 系统通知.
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(chat).contains("系统通知"), 10_000));
        // The action starts TravelHubActivity with the roadbook_id taken from the stored payload.
        tap(chat.getWindow().getDecorView(), "查看队伍");
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(TravelHubActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b1", next.getStringExtra("roadbook_id"));
        // The conversation list on the chats tab must show the notice content too.
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(com.ixvafen.kongbai.R.id.tx_chats).performClick();
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(tabs).contains("小白离开了队伍"), 10_000));
    }

    @Test
    public void aNoticeWithoutARouteOpensNothingInARowThatShowedARoutedNotice() throws Exception {
        start();
        // Thirty plain notices with no kind or roadbook_id are stored first and the routed notice
        // last, so the routed one sits at the bottom when the chat opens.
        for (int i = 0; i < 30; i++) {
            server.state.im.store("u_10000", "p" + i, a.uid, (byte) 1, "{\"type\":2000,\"content\":\"公告" + i + "\"}");
        }
        server.state.im.store("u_10000", "n1", a.uid, (byte) 1,
                "{\"type\":2000,\"content\":\"小白离开了队伍\",\"kind\":\"member_left\",\"roadbook_id\":\"b1\"}");
        ChatActivity chat = openChat("u_10000", "小白离开了队伍");
        // Scrolled up, the rows seen at the bottom are bound again to the older notices.
        RecyclerView list = ChatActivity.getBinding(chat).recyclerView;
        // Forty scrolls of 40 px move the list up 1,600 px in total.
        for (int i = 0; i < 40; i++) list.scrollBy(0, -40);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StartScreens.texts(chat).contains("小白离开了队伍"));
        // Every row now on screen is clicked, and none may start an activity, so a rebound row
        // keeps no route from the earlier notice.
        for (int i = 0; i < list.getChildCount(); i++) list.getChildAt(i).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aMessageReceivedInTheBackgroundPostsANotificationThatOpensItsChat() throws Exception {
        // This test does not use start(): it turns off the agreement dialog preference and builds
        // the launcher MainActivity before signing A in.
        server = StubServer.startFromSettings();
        StartScreens.allowInternet();
        a = StartScreens.register(server, "13900000031", "阿明");
        b = StartScreens.register(server, "13900000032", "小白");
        KbxxSharedPreferencesUtil.getInstance().putBoolean("show_agreement_dialog", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        StartScreens.startWith(a);
        // MainActivity finishes once it moves on, and the intent it started next is used to build
        // TabActivity.
        assertTrue(StartScreens.runUntil(() -> main.get().isFinishing(), 30_000));
        ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        // Destroying MainActivity and pausing and stopping TabActivity leaves no screen in the
        // foreground when B's message arrives.
        main.pause().stop().destroy();
        tabs.pause().stop();
        assertTrue(StartScreens.runUntil(() -> server.state.im.onlineCount(a.uid) == 1, 30_000));

        peer(b).sendText(a.uid, "到山顶了");
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Exactly one notification must be posted within 10 s.
        assertTrue(StartScreens.runUntil(() -> notifications.size() == 1, 10_000));
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("到山顶了", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent carries a kbxx-chat URI with channel type 1 and B's
        // uid, the chat it opens.
        assertEquals("kbxx-chat://1/" + b.uid, shadowOf(shown.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void aMessageReceivedInTheForegroundPlaysTheToneUnlessSoundIsOff() throws Exception {
        start();
        Context app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs media info registered for a data source before a player using
        // that source can prepare and start; the newmsg raw resource gets a 3,000 ms duration and
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/newmsg")),
                new ShadowMediaPlayer.MediaInfo(3_000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every created player's shadow, so the number of players tells how many tones
        // were started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ImPeer peerB = peer(b);
        peerB.sendText(a.uid, "到山顶了");
        assertTrue(StartScreens.runUntil(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, 10_000));

        // Turns sound off in the signed-in user's settings held by KbxxConfig.
        KbxxConfig.getInstance().getUserInfo().setting.voice_on = 0;
        peerB.sendText(a.uid, "声音关着");
        // Finding the second message in B's channel shows the app has received it; after idling
        // the looper, there must still be only one player.
        assertTrue(StartScreens.runUntil(() -> !IIMServiceHolder.get().searchWithChannel(b.uid, "声音关着", (byte) 1).isEmpty(), 10_000));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, players.size());
    }

    @Test
    public void anErrorLogForwardedAsAFileReachesTheChosenChat() throws Exception {
        start();
        ImPeer peerB = peer(b);
        peerB.sendText(a.uid, "日志发我");
        openChat(b.uid, "日志发我");
        // Writes one small log file into the app's external files dir, so ErrorLogsActivity has
        // exactly one row to show.
        byte[] log = "crash at 12:00".getBytes();
        Files.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "kbxxLogger_1.log").toPath(), log);
        ErrorLogsActivity logs = Robolectric.buildActivity(ErrorLogsActivity.class).setup().get();
        RecyclerView rows = logs.findViewById(com.ixvafen.kongbai.R.id.recyclerView);
        assertTrue(StartScreens.runUntil(() -> rows.getChildCount() == 1, 5_000));
        // Long-pressing the row's content opens a popup menu, and its item with id 0 is performed,
        // which starts ChooseChatActivity.
        rows.getChildAt(0).findViewById(com.ixvafen.kongbai.R.id.contentLayout).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);

        Intent intent = shadowOf(logs).getNextStartedActivity();
        ChooseChatActivity choose = Robolectric.buildActivity(ChooseChatActivity.class, intent).setup().get();
        RecyclerView list = choose.findViewById(com.ixvafen.kongbai.R.id.recyclerView);
        // Three rows this time; the row at position 1 is chosen, and B's peer must receive the
        // file.
        assertTrue(StartScreens.runUntil(() -> list.getChildCount() == 3, 10_000));
        list.getChildAt(1).performClick();
        ArrayList<View> done = new ArrayList<>();
        choose.getWindow().getDecorView().findViewsWithText(done, "发送", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        done.get(0).performClick();
        JSONObject[] got = new JSONObject[1];
        // The blocking read runs on its own thread, so runUntil can keep the app's looper going
        // during the upload and send.
        Thread reader = new Thread(() -> {
            try {
                got[0] = peerB.nextPayload();
            } catch (Exception ignored) {
            }
        });
        reader.start();
        assertTrue(StartScreens.runUntil(() -> !reader.isAlive(), 15_000));
        // The payload must be type 8 with the file's name, and the bytes stored at its url in the
        // server's media store must equal the bytes written.
        assertEquals(8, got[0].getInt("type"));
        assertEquals("kbxxLogger_1.log", got[0].getString("name"));
        assertArrayEquals(log, server.state.media.get(got[0].getString("url")).toByteArray());
    }

    @Test
    public void aChosenChatBackgroundShowsInTheChat() throws Exception {
        start();
        // A bare AppCompatActivity hosts the view that the set_chat_bg_view route adds to the
        // container.
        AppCompatActivity settings = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout container = new LinearLayout(settings);
        settings.setContentView(container);
        AppRouter.getInstance().invoke("set_chat_bg_view", new ChatBgItemMenu(settings, container, "", (byte) 1));
        // PickedImages from ChatLocalServerTest serves this file for content URIs under
        // chat.test.picked; its bytes are the inline Base64, written as bg.png.
        ChatLocalServerTest.PickedImages.file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png");
        Files.write(ChatLocalServerTest.PickedImages.file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGM4oaEBRww4OQAHpg0hlLAT/AAAAABJRU5ErkJggg=="));
        Robolectric.setupContentProvider(ChatLocalServerTest.PickedImages.class, "chat.test.picked");

        ((View) container.findViewById(com.ixvafen.advanced.R.id.titleCenterTv).getParent()).performClick();
        // Tapping the row starts a picker for a result, which the test answers with RESULT_OK and
        // a content URI of the registered provider.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://chat.test.picked/1")));
        // Waits until the chat_bg route returns a non-null value for B's uid.
        assertTrue(StartScreens.runUntil(() -> AppRouter.getInstance().invoke("chat_bg", b.uid) != null, 10_000));

        ChatActivity chat = openChat(b.uid, "小白");
        // B's chat must then draw a BitmapDrawable behind its message list.
        assertTrue(ChatActivity.getBinding(chat).recyclerView.getBackground() instanceof BitmapDrawable);
    }
}
