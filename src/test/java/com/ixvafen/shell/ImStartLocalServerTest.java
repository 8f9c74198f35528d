/*
 * Verifies the IM connection that the app's real start makes against a StubServer. Each test
 * registers an account, adds a connection-status listener under the key "test", and starts the app
 * with that stored session. It then waits on the server's online count for the uid and on the
 * statuses the listener collected. Statuses go into a CopyOnWriteArrayList because the listener
 * may add to it while the test thread reads it. tearDown removes the listener by the same key and
 * then ends the run.
 */
package com.ixvafen.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.manager.ConnectionManager;
import com.ixvafen.uikit.TabActivity;
import com.ixvafen.uikit.user.service.UserModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The IM connection from the real start against the stand-in server: opened for a stored session, opened after a
 * login before the home route, closed on logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ImStartLocalServerTest {
    private StubServer server;
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void trustTheStandIn() throws Exception {
        StartScreens.trustTheStandIn();
    }

    @After
    public void tearDown() throws Exception {
        // The holder outlives the test instance, so the listener is removed before the run ends to
        // stop it holding this instance.
        IIMServiceHolder.get().removeOnConnectionStatusListener("test");
        StartScreens.endRun(server);
    }

    /** Registers an account with a name on the stand-in; the session that registration answers with. */
    private UserInfoEntity account(String phone) throws Exception {
        // The server starts here rather than in a @Before method, so tearDown expects every test
        // to call account first.
        server = StubServer.startFromSettings();
        return StartScreens.register(server, phone, "小白");
    }

    /** Starts the app (past the consent) as on a later launch: the session, if any, is already stored. */
    private void start(UserInfoEntity stored) {
        IIMServiceHolder.get().addOnConnectionStatusListener("test", (status, reason) -> statuses.add(status));
        StartScreens.startWith(stored);
    }

    @Test
    public void storedSessionConnectsToTheImServerThenGoesToTheTabs() throws Exception {
        UserInfoEntity info = account("13900000001");
        start(info);
        // The server must first report exactly one connection for this uid, and then the client
        // listener must report SUCCESS.
        assertTrue(StartScreens.runUntil(() -> server.state.im.onlineCount(info.uid) == 1, 30_000));
        assertTrue(StartScreens.runUntil(() -> statuses.contains(ConnectionManager.SUCCESS), 10_000));
        // MainActivity is built only after the connection is up, and it must finish by starting
        // TabActivity.
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(StartScreens.runUntil(a::isFinishing, 30_000));
        assertEquals(TabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quitClosesTheConnectionAndClearsTheSession() throws Exception {
        UserInfoEntity info = account("13900000002");
        start(info);
        assertTrue(StartScreens.runUntil(() -> server.state.im.onlineCount(info.uid) == 1, 30_000));
        UserModel.getInstance().quit(null);
        // After quit, the server must see the uid offline, and the last status the listener
        // recorded must be DISCONNECTED.
        assertTrue(StartScreens.runUntil(() -> server.state.im.onlineCount(info.uid) == 0, 10_000));
        assertEquals(ConnectionManager.DISCONNECTED, (int) statuses.get(statuses.size() - 1));
        assertNull(KbxxConfig.getInstance().getToken());
        assertEquals("", KbxxIM.getInstance().getCMDManager().getRSAPublicKey());
    }
}
