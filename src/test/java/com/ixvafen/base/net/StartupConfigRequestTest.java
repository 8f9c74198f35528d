/*
 * Tests that the startup app-config request built by KbxxAppConfigRequests goes to the entry
 * domain held in KbxxDomainManager, and what the startup client does with the reply. setUp makes a
 * local MockWebServer the only entry and empties the api list, so each fetch has one candidate.
 * tearDown empties the entry list again because these domain lists are static and outlive a single
 * test. fetch adds a route header and a token header, and the first test asserts that neither
 * reaches the server.
 */
package com.ixvafen.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvafen.base.config.AppContextHolder;
import com.ixvafen.base.config.KbxxDomainManager;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The startup appconfig request: the entry race, then the domain rewrite, on the startup client. */
@RunWith(RobolectricTestRunner.class)
public class StartupConfigRequestTest {
    private final MockWebServer server = new MockWebServer();
    private String entry;

    @Before
    public void setUp() throws IOException {
        // Clears any application context a previous test left in the static holder.
        AppContextHolder.set(null);
        server.start();
        // The entry ends in /api, and the appconfig path is appended after it, as the recorded
        // path /api/v1/common/... in the first test shows.
        entry = "http://127.0.0.1:" + server.getPort() + "/api";
        KbxxDomainManager.entry.replace(Collections.singletonList(entry), null);
        KbxxDomainManager.api.replace(Collections.emptyList(), null);
    }

    @After
    public void tearDown() {
        server.close();
        KbxxDomainManager.entry.replace(Collections.emptyList(), null);
    }

    private Response fetch() throws IOException {
        Request request = new Request.Builder()
                .url(KbxxAppConfigRequests.startupUrl("com.ixvafen.kongbai", "1.0"))
                .header("X-Kbxx-Route", "entry")
                .header("token", "t1")
                .build();
        return KbxxAppConfigRequests.startupClientBuilder().build().newCall(request).execute();
    }

    @Test
    public void appConfigIsFetchedFromTheEntryWithoutCredentials() throws Exception {
        server.enqueue(new MockResponse.Builder()
                .body("{\"version\":1,\"server_domains\":[{\"domain\":\"api.one.example\",\"status\":1}]}").build());

        try (Response response = fetch()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("api.one.example"));
        }
        RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
        // The package name has its dots turned into underscores: com.ixvafen.kongbai becomes
        // com_ixvafen_kongbai.
        assertEquals("/api/v1/common/com_ixvafen_kongbai/appconfig", recorded.getUrl().encodedPath());
        assertEquals("android", recorded.getUrl().queryParameter("os"));
        assertNull(recorded.getHeaders().get("token"));
        assertNull(recorded.getHeaders().get("X-Kbxx-Route"));
        // A good reply leaves this entry selected as the current one.
        assertEquals(entry, KbxxDomainManager.entry.current());
    }

    @Test
    public void configWithoutBusinessDomainsFailsTheEntry() throws Exception {
        // The reply has a version but no server_domains, so the startup client turns it into an
        // IOException with a fixed message instead of returning the 200.
        server.enqueue(new MockResponse.Builder().body("{\"version\":1}").build());
        try {
            fetch().close();
            fail();
        } catch (IOException expected) {
            assertEquals("入口域名暂时不可用，请稍后重试", expected.getMessage());
        }
        // The failure also leaves no current entry.
        assertNull(KbxxDomainManager.entry.current());
    }
}
