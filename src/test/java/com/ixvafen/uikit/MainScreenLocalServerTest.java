/*
 * Checks the main tab screen after a real app start with a stored session, each test against a
 * fresh StubServer. Accounts, friendships, groups, roadbooks and messages are made through direct
 * HTTP calls, server state or an ImPeer client. After that, startAs runs the config flow, waits
 * for the IM connection to report success and builds TabActivity. Tests switch pages through the
 * bottom navigation or the ViewPager2, find the visible page with shownPage, and compare list rows
 * as the joined strings rowTexts builds. The server field is assigned in each test and ended in
 * tearDown.
 */
package com.ixvafen.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.config.KbxxSharedPreferencesUtil;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.ui.views.sidebar.QuickSideBarView;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.kongbai.ImPeer;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.manager.ConnectionManager;
import com.ixvafen.shell.StartScreens;
import com.ixvafen.shell.TSApplication;
import com.ixvafen.travel.ui.RoadbookDetailActivity;
import com.ixvafen.travel.ui.TravelFeedFragment;
import com.ixvafen.uikit.contacts.ChooseContactsActivity;
import com.ixvafen.uikit.contacts.ContactsFragment;
import com.ixvafen.uikit.fragment.ChatConversationFragment;
import com.ixvafen.uikit.fragment.GroupsFragment;
import com.ixvafen.uikit.fragment.GuardFragment;
import com.ixvafen.uikit.fragment.ShopFragment;
import com.ixvafen.uikit.moments.MomentsFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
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
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The main tabs after the real start with a stored session, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLocalServerTest {
    /**
     * Assigned at the start of each test; call builds every URL from its apiBase.
     */
    private StubServer server;

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test failed before starting its server, since JUnit makes a new instance per
        // test.
        StartScreens.endRun(server);
    }

    /**
     * POSTs body as JSON when one is given, otherwise GETs. A path starting with / goes under
     * apiBase as is, so /v3/travel/roadbooks stays that way, while friend/apply becomes
     * /v1/friend/apply. For a null token the header is left off, not sent blank. Any status but
     * 200 fails the test, and the reply must be a JSON object.
     */
    private JsonObject call(String path, String token, JsonObject body) throws Exception {
        Request.Builder request = new Request.Builder().url(server.apiBase() + (path.startsWith("/") ? path : "/v1/" + path));
        if (token != null) request.header("token", token);
        if (body != null) request.post(RequestBody.create(body.toString(), MediaType.get("application/json")));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            assertEquals(200, response.code());
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Registers an account with the stand-in's code; the session the registration answers with. */
    private UserInfoEntity account(String phone, String name) throws Exception {
        JsonObject ask = new JsonObject();
        ask.addProperty("zone", "0086");
        ask.addProperty("phone", phone);
        // The code must be requested first: the code read back below is the one recorded for this
        // request.
        call("user/sms/registercode", null, ask);
        JsonObject register = new JsonObject();
        register.addProperty("phone", "0086" + phone);
        register.addProperty("password", "pw");
        register.addProperty("name", name);
        // Registration takes the zone prefixed to the number, and the code is looked up under that
        // same joined key.
        register.addProperty("code", server.state.login.lastCode("register", "0086" + phone));
        JsonObject user = call("user/register", null, register);
        UserInfoEntity info = new UserInfoEntity();
        info.uid = user.get("uid").getAsString();
        info.token = user.get("token").getAsString();
        info.name = name;
        info.im_token = user.get("im_token").getAsString();
        return info;
    }

    /** Starts the app with the session stored (IM connects), then opens the tabs. */
    private TabActivity startAs(UserInfoEntity me) throws Exception {
        StartScreens.allowInternet();
        KbxxConfig.getInstance().saveUserInfo(me);
        KbxxSharedPreferencesUtil.getInstance().putBoolean("show_agreement_dialog", false);
        // A CopyOnWriteArrayList, since the listener may add statuses on another thread while the
        // wait reads the list.
        List<Integer> statuses = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Registered before startAppConfigFlow so a SUCCESS reported during the start is not
        // missed; removed by the same key once it is seen.
        IIMServiceHolder.get().addOnConnectionStatusListener("test", (status, reason) -> statuses.add(status));
        TSApplication.Companion.getInstance().startAppConfigFlow();
        assertTrue(StartScreens.runUntil(() -> statuses.contains(ConnectionManager.SUCCESS), 30_000));
        IIMServiceHolder.get().removeOnConnectionStatusListener("test");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The condition never holds, so this spends the full 300 ms letting the new tabs run their
        // startup work; the result is ignored.
        StartScreens.runUntil(() -> false, 300);
        return tabs;
    }

    /**
     * Returns the first fragment, in the manager's order, that is resumed and whose view is shown;
     * null while none is.
     */
    private static Fragment shownPage(TabActivity tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null && f.getView().isShown()) return f;
        }
        return null;
    }

    /**
     * Turns each laid-out row into name|content|badge, with the badge part empty unless msgCountTv
     * is VISIBLE. A friend with no content and no badge gives name||, and a chat with one unread
     * gives name|text|1. Every row must have all three views, or findViewById returns null and
     * this throws.
     */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.nameTv)).getText() + "|" + ((TextView) row.findViewById(R.id.contentTv)).getText()
                    + "|" + (row.findViewById(R.id.msgCountTv).getVisibility() == View.VISIBLE
                    ? ((TextView) row.findViewById(R.id.msgCountTv)).getText() : ""));
        }
        return out;
    }

    @Test
    public void theNavigationItemsAndSwipesReachEachPage() throws Exception {
        server = StubServer.startFromSettings();
        TabActivity tabs = startAs(account("13900000011", "小白"));
        BottomNavigationView navigation = tabs.findViewById(R.id.bottom_navigation);
        // Items and pages pair by index, so the third item must show GroupsFragment.
        int[] items = {R.id.tx_chats, R.id.tx_contacts, R.id.tx_space, R.id.tx_moments, R.id.tx_home};
        Class<?>[] pages = {ChatConversationFragment.class, ContactsFragment.class, GroupsFragment.class,
                MomentsFragment.class, TravelFeedFragment.class};
        for (int i = 0; i < items.length; i++) {
            navigation.findViewById(items[i]).performClick();
            Class<?> page = pages[i];
            assertTrue(page.getSimpleName(), StartScreens.runUntil(() -> page.isInstance(shownPage(tabs)), 5_000));
        }
        ViewPager2 pager = tabs.findViewById(R.id.vp);
        // The two pages after these are reached through the pager: count − 2 is GuardFragment and
        // count − 1 is ShopFragment; false skips the smooth scroll.
        pager.setCurrentItem(pager.getAdapter().getItemCount() - 2, false);
        assertTrue(StartScreens.runUntil(() -> shownPage(tabs) instanceof GuardFragment, 5_000));
        pager.setCurrentItem(pager.getAdapter().getItemCount() - 1, false);
        assertTrue(StartScreens.runUntil(() -> shownPage(tabs) instanceof ShopFragment, 5_000));
        // The shop page's last loaded URL is fetched directly, and its body must contain the
        // server's shop title.
        String shop = shadowOf(((ShopFragment) shownPage(tabs)).webView).getLastLoadedUrl();
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(shop).build()).execute()) {
            assertTrue(page.body().string().contains(server.state.shopTitle));
        }
    }

    @Test
    public void anotherAccountsRoadbookIsFoundOnTheBrowsePageAndOpens() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity other = account("13900000031", "小黑");
        JsonObject draft = new JsonObject();
        draft.addProperty("title", "大理慢游");
        draft.addProperty("destination", "大理");
        draft.addProperty("capacity", 4);
        // Created by the other account, so the viewer finds a roadbook that is not its own.
        String book = call("/v3/travel/roadbooks", other.token, draft).get("id").getAsString();
        TabActivity tabs = startAs(account("13900000032", "小白"));
        ViewPager2 pager = tabs.findViewById(R.id.vp);
        // Page count − 3 is the travel feed; the row is found by a tag built from the roadbook id.
        pager.setCurrentItem(pager.getAdapter().getItemCount() - 3, false);
        assertTrue(StartScreens.runUntil(() -> shownPage(tabs) instanceof TravelFeedFragment
                && shownPage(tabs).getView().findViewWithTag("roadbook_row_" + book) != null, 20_000));
        shownPage(tabs).getView().findViewWithTag("roadbook_row_" + book).performClick();
        RoadbookDetailActivity detail = Robolectric.buildActivity(RoadbookDetailActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(detail).contains("大理慢游"), 20_000));
    }

    @Test
    public void aMessageFromAnotherAccountShowsWithItsUnreadCount() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity other = account("13900000012", "小黑");
        UserInfoEntity me = account("13900000013", "小白");
        TabActivity tabs = startAs(me);
        // Stored after the app has started and connected, addressed to the viewer's uid.
        server.state.im.store(other.uid, "m1", me.uid, (byte) 1, "{\"type\":1,\"content\":\"明天出发吗？\"}");
        tabs.findViewById(R.id.tx_chats).performClick();
        assertTrue(StartScreens.runUntil(() -> shownPage(tabs) instanceof ChatConversationFragment, 5_000));
        RecyclerView list = shownPage(tabs).getView().findViewById(R.id.recyclerView);
        // Expected row: sender name, the text, and a badge of 1.
        boolean shown = StartScreens.runUntil(() -> rowTexts(list).contains("小黑|明天出发吗？|1"), 10_000);
        assertTrue(String.valueOf(rowTexts(list)), shown);
        // Tapping the row must start ChatActivity.
        list.getChildAt(0).performClick();
        assertEquals(com.ixvafen.uikit.chat.ChatActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAcceptedFriendRequestPutsTheFriendUnderContacts() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity other = account("13900000014", "小黑");
        UserInfoEntity me = account("13900000015", "小白");
        JsonObject apply = new JsonObject();
        apply.addProperty("to_uid", me.uid);
        // The request is made before the viewer starts, so it is already pending when the contacts
        // page loads.
        apply.addProperty("remark", "一起走");
        call("friend/apply", other.token, apply);
        TabActivity tabs = startAs(me);
        ((BottomNavigationView) tabs.findViewById(R.id.bottom_navigation)).findViewById(R.id.tx_contacts).performClick();
        assertTrue(StartScreens.runUntil(() -> shownPage(tabs) instanceof ContactsFragment, 5_000));
        View contacts = shownPage(tabs).getView();
        TextView newFriends = contacts.findViewById(R.id.contactsFeatLayout).findViewById(R.id.msgCountTv);
        // The new-friends entry's badge must read 1 for the single pending request and be visible.
        assertTrue(StartScreens.runUntil(() -> "1".contentEquals(newFriends.getText()) && newFriends.isShown(), 10_000));
        ((View) newFriends.getParent()).performClick();
        // Tapping the badge's parent opens an AppCompat list dialog, and its first item is chosen.
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(0);
        RecyclerView list = contacts.findViewById(R.id.recyclerView);
        // After accepting, the friend's row shows the name with empty content and no badge.
        assertTrue(rowTexts(list).toString() + list.getAdapter().getItemCount(), StartScreens.runUntil(() -> rowTexts(list).contains("小黑||"), 10_000));
    }

    @Test
    public void aGroupMadeOfChosenFriendsShowsUnderSpace() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity other = account("13900000016", "小黑");
        UserInfoEntity me = account("13900000017", "小白");
        JsonObject apply = new JsonObject();
        apply.addProperty("to_uid", me.uid);
        call("friend/apply", other.token, apply);
        JsonObject sure = new JsonObject();
        sure.addProperty("from_uid", other.uid);
        // The viewer accepts, so the other account is a friend before the app starts.
        call("friend/sure", me.token, sure);
        TabActivity tabs = startAs(me);
        BottomNavigationView navigation = tabs.findViewById(R.id.bottom_navigation);
        navigation.findViewById(R.id.tx_contacts).performClick();
        assertTrue(StartScreens.runUntil(() -> shownPage(tabs) instanceof ContactsFragment
                && rowTexts(shownPage(tabs).getView().findViewById(R.id.recyclerView)).contains("小黑||"), 10_000));
        navigation.findViewById(R.id.tx_space).performClick();
        assertTrue(StartScreens.runUntil(() -> shownPage(tabs) instanceof GroupsFragment, 5_000));
        // A viewer with no groups sees the empty-state text first.
        assertTrue(StartScreens.runUntil(() -> StartScreens.texts(tabs).contains("还没有群"), 5_000));
        View space = shownPage(tabs).getView();
        space.findViewById(R.id.createBtn).performClick();
        ChooseContactsActivity choose = Robolectric.buildActivity(ChooseContactsActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        // The condition never holds, so this spends the full 300 ms letting the chooser load its
        // contacts.
        StartScreens.runUntil(() -> false, 300);
        ((RecyclerView) choose.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // titleRightIv confirms the choice of the single tapped contact.
        choose.findViewById(R.id.titleRightIv).performClick();
        assertTrue(StartScreens.runUntil(choose::isFinishing, 10_000));
        space.findViewById(R.id.createBtn).performLongClick();
        RecyclerView groups = space.findViewById(R.id.recyclerView);
        // Expected row: both member names joined, the member-count text for 2, and no badge.
        assertTrue(StartScreens.runUntil(() -> rowTexts(groups).contains("小白、小黑|2 位成员|"), 10_000));
    }

    @Test
    public void aGroupMessageReachesTheOtherMembersConversationListBySyncAndLive() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity other = account("13900000019", "小黑");
        UserInfoEntity me = account("13900000020", "小白");
        JsonObject group = new JsonObject();
        group.addProperty("name", "爬山队");
        group.add("members", JsonParser.parseString("[\"" + me.uid + "\"]"));
        // The other account creates the group with the viewer as the only listed member; group_no
        // addresses the messages below.
        String groupNo = call("group/create", other.token, group).get("group_no").getAsString();
        ImPeer peer = new ImPeer().connect(other.uid, other.im_token);
        // Sent before the viewer's app starts, so it can reach the viewer only by sync.
        peer.send(groupNo, (byte) 2, new JSONObject().put("type", 1).put("content", "周末爬山"));
        TabActivity tabs = startAs(me);
        // Sent after the viewer is connected, so it arrives live.
        peer.send(groupNo, (byte) 2, new JSONObject().put("type", 1).put("content", "几点集合？"));
        peer.close();
        tabs.findViewById(R.id.tx_chats).performClick();
        assertTrue(StartScreens.runUntil(() -> shownPage(tabs) instanceof ChatConversationFragment, 5_000));
        RecyclerView list = shownPage(tabs).getView().findViewById(R.id.recyclerView);
        // The row shows the group name, the later message and a count of 2, covering both the
        // synced and the live message.
        boolean shown = StartScreens.runUntil(() -> rowTexts(list).contains("爬山队|几点集合？|2"), 10_000);
        assertTrue(String.valueOf(rowTexts(list)), shown);
    }

    @Test
    public void touchingALetterOfTheSideIndexScrollsTheFriendsToItsFirstFriend() throws Exception {
        server = StubServer.startFromSettings();
        UserInfoEntity me = account("13900000018", "小白");
        // Six names share one first character, one has a second, and four a third, giving three
        // index groups.
        String[] names = {"阿一", "阿二", "阿三", "阿四", "阿五", "阿六", "白云", "陈一", "陈二", "陈三", "陈四"};
        for (int i = 0; i < names.length; i++) {
            // Phones run from 13900000110 for i = 0 to 13900000120 for i = 10, none equal to the
            // viewer's.
            UserInfoEntity friend = account("139000001" + (10 + i), names[i]);
            JsonObject apply = new JsonObject();
            apply.addProperty("to_uid", me.uid);
            call("friend/apply", friend.token, apply);
            JsonObject sure = new JsonObject();
            sure.addProperty("from_uid", friend.uid);
            call("friend/sure", me.token, sure);
        }
        TabActivity tabs = startAs(me);
        tabs.findViewById(R.id.tx_contacts).performClick();
        assertTrue(StartScreens.runUntil(() -> shownPage(tabs) instanceof ContactsFragment, 5_000));
        View contacts = shownPage(tabs).getView();
        RecyclerView list = contacts.findViewById(R.id.recyclerView);
        // Waits until all eleven friends are in the adapter.
        assertTrue(StartScreens.runUntil(() -> list.getAdapter().getItemCount() == names.length, 10_000));
        // The list starts at the first group, whose names begin with the character shared by six
        // friends.
        assertTrue(rowTexts(list).get(0).startsWith("阿"));
        QuickSideBarView bar = contacts.findViewById(R.id.quickSideBarView);
        // A down event at x = 1 and y = height × 1.5 / 27, the middle of the second of 27 equal
        // bands.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 1.5f / 27, 0));
        TextView tips = contacts.findViewById(R.id.quickSideBarTipsView);
        // The tips view must show B at once, before any wait.
        assertTrue(tips.isShown() && "B".contentEquals(tips.getText()));
        // The list scrolls so its first row is the single friend under B, with no content and no
        // badge.
        assertTrue(StartScreens.runUntil(() -> rowTexts(list).get(0).equals("白云||"), 5_000));
    }
}
