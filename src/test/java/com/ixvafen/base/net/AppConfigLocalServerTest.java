/*
 * Runs against a StubServer started from settings. setUp refuses to run unless kbxx.api_base is
 * set, then starts the server and installs the app context; tearDown closes the server. fetch
 * builds the app-config request on BuildConfig.API_BASE and tags it with the X-Kbxx-Route entry
 * header. The tests check three things. The local switch points every derived address at the
 * server. A valid request over TLS parses into a config that can be saved. An os other than
 * android gets a 400 whose body the parser rejects.
 */
package com.ixvafen.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvafen.base.config.AppContextHolder;
import com.ixvafen.base.config.BuildConfig;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.config.KbxxDomainManager;
import com.ixvafen.base.entity.KbxxAPPConfig;

import mockwebserver3.RecordedRequest;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The app config from the backend stand-in (stubs/server), reached through the local switch kbxx.api_base that the
 * local-server-test execution sets. KbxxAppConfigRequests and HttpFetcher are still out of the build (they wait on
 * KbxxDomainInterceptor and callbacks), so the URL is built here as KbxxAppConfigRequests.configUrl builds it and
 * fetched with a plain OkHttp client, which trusts the stand-in only through javax.net.ssl.trustStore.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigLocalServerTest {
    /**
     * Stays null when setUp's assertion fails before the server starts, hence the null check in
     * tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Only the local-server-test execution sets the switch; elsewhere the app would look for its real hosts.
        assertTrue("needs the kbxx.api_base switch (surefire execution local-server-test)", System.getProperty("kbxx.api_base") != null);
        server = StubServer.startFromSettings();
        AppContextHolder.set(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Closing after every test means the next setUp starts its own server.
        if (server != null) server.close();
    }

    private Response fetch(String version, String os) throws Exception {
        // Example: with a base ending in /api/, version 1.0 and os android, the URL is
        // .../api/v1/common/com_ixvafen_kongbai/appconfig?app_version=1.0&os=android.
        // addPathSegments splits "v1/common" at the slash, and the dots of the package name become
        // underscores.
        HttpUrl url = HttpUrl.get(BuildConfig.API_BASE).newBuilder()
                .addPathSegments("v1/common")
                .addPathSegment("com.ixvafen.kongbai".replace('.', '_'))
                .addPathSegment("appconfig")
                .addQueryParameter("app_version", version)
                .addQueryParameter("os", os)
                .build();
        // A new plain client is built for each call and sends the entry route header, which the
        // server records and the config test reads back.
        return new OkHttpClient().newCall(new Request.Builder().url(url).header("X-Kbxx-Route", "entry").build())
                .execute();
    }

    @Test
    public void theLocalSwitchPointsTheAppAtTheStandIn() {
        assertTrue(KbxxDomainManager.isLocal());
        assertEquals(server.apiBase(), BuildConfig.API_BASE);
        // normalize must leave API_BASE unchanged, because the config test compares the normalized
        // returned domain with this same base.
        assertEquals(BuildConfig.API_BASE, KbxxDomainManager.normalize(BuildConfig.API_BASE));
        assertEquals(BuildConfig.IM_SOCKET_URL, KbxxDomainManager.currentWss());
        assertTrue(KbxxDomainManager.isTrustedHost(HttpUrl.get(server.apiBase()).host()));
    }

    @Test
    public void appConfigIsFetchedOverHttpsAndParsed() throws Exception {
        // The server's shared state decides the response: version 7 and phone_search_off 1 are
        // asserted after parsing.
        server.state.configVersion = 7;
        server.state.phoneSearchOff = 1;
        KbxxAPPConfig config;
        try (Response response = fetch("1.0", "android")) {
            assertEquals(200, response.code());
            // OkHttp gives a null handshake for plain HTTP, so a non-null one shows the exchange
            // used TLS.
            assertTrue(response.handshake() != null);
            config = KbxxAppConfigParser.parse(response.body().string());
        }
        // Called only for its check; the test continues only if it does not throw.
        KbxxAppConfigParser.requireBusinessDomains(config);
        assertEquals(7, config.version);
        assertEquals(1, config.phone_search_off);
        assertTrue(config.isRegisterSmsOn());
        assertEquals(1, config.server_domains.size());
        // The single returned domain, once normalized, is exactly the server base.
        assertEquals(server.apiBase(), KbxxDomainManager.normalize(config.server_domains.get(0).domain));
        // resolve with an absolute path replaces the base's own path, so web_url is the server
        // root plus /web/.
        assertEquals(HttpUrl.get(server.apiBase()).resolve("/web/").toString(), config.web_url);

        // Saving through the shared instance and reading it back keeps version 7.
        KbxxConfig.getInstance().saveAppConfig(config);
        assertEquals(7, KbxxConfig.getInstance().getAppConfig().version);

        // The first request the server received is the config fetch made above.
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/v1/common/com_ixvafen_kongbai/appconfig", request.getUrl().encodedPath());
        assertEquals("entry", request.getHeaders().get("X-Kbxx-Route"));
    }

    @Test
    public void aRequestWithoutAndroidIsRefused() throws Exception {
        // Only os android is accepted; ios gets 400, and the body is not a valid config.
        try (Response response = fetch("1.0", "ios")) {
            assertEquals(400, response.code());
            assertFalse(KbxxAppConfigParser.isValid(response.body().string()));
        }
    }
}
