/*
 * Tests ChatAttachmentUploader against a MockWebServer that is registered as the only api domain.
 * setUp gives Robolectric's active network the internet capability, points the api list at the
 * server and resets the shared OkHttp and Retrofit singletons so they rebuild against it. It also
 * writes a three-byte temp file to upload. upload() gets its answer back through a one-slot array
 * and idles the main looper until a callback fills that slot.
 */
package com.ixvafen.base.net.ud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.ixvafen.base.config.AppContextHolder;
import com.ixvafen.base.config.KbxxDomainManager;
import com.ixvafen.base.net.OkHttpUtils;
import com.ixvafen.base.net.RetrofitUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class ChatAttachmentUploaderTest {
    /**
     * Expected reply shape: a fixed file/preview/chat/v3/ prefix, two 64-character segments and a
     * .jpg name. The second test shows that a path without this prefix is rejected.
     */
    private static final String PATH = "file/preview/chat/v3/" + "a".repeat(64) + "/" + "b".repeat(64) + ".jpg";
    private final MockWebServer server = new MockWebServer();
    private File file;
    /**
     * An array, so the anonymous callback can write to it. null means no answer has come yet, and
     * "error" marks onError.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() throws IOException {
        AppContextHolder.set(RuntimeEnvironment.getApplication());
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Attaches the internet capability to the active network so the uploader sees a usable
        // connection.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        server.start();
        KbxxDomainManager.api.replace(Collections.singletonList("http://127.0.0.1:" + server.getPort() + "/api"), null);
        // Rebuilt after the domain change so the shared clients pick up the server's api base.
        OkHttpUtils.getInstance().resetOkHttpClient();
        RetrofitUtils.getInstance().resetRetrofit();
        file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
    }

    @After
    public void tearDown() {
        server.close();
        KbxxDomainManager.api.replace(Collections.emptyList(), null);
        file.delete();
    }

    private void upload() throws InterruptedException {
        ChatAttachmentUploader.getInstance().upload(file.getPath(), 7L, new ChatAttachmentUploader.IUploadBack() {
            @Override
            public void onSuccess(String path) {
                result[0] = path;
            }

            @Override
            public void onError() {
                result[0] = "error";
            }
        });
        // Waits at most 100 × 50 ms = 5 s. If no callback fires, the slot stays null and the
        // caller's assertion fails.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void attachmentIsPostedAsMultipartToTheCurrentEndpoint() throws Exception {
        server.enqueue(new MockResponse.Builder().body("{\"path\":\"" + PATH + "\"}").build());

        upload();

        assertEquals(PATH, result[0]);
        RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", recorded.getMethod());
        // The request goes to the api base /api plus v3/chat/media.
        assertEquals("/api/v3/chat/media", recorded.getUrl().encodedPath());
        // The multipart part is named "file" and carries the temp file's own name.
        assertTrue(recorded.getBody().utf8().contains("name=\"file\"; filename=\"" + file.getName() + "\""));
    }

    @Test
    public void unexpectedReplyPathOrServerErrorIsAFailure() throws Exception {
        // A reply whose path lacks the expected prefix counts as an error even though the status
        // is 200.
        server.enqueue(new MockResponse.Builder().body("{\"path\":\"elsewhere/x.jpg\"}").build());
        upload();
        assertEquals("error", result[0]);

        // Reset so the second upload's loop waits for its own callback instead of seeing the first
        // "error".
        result[0] = null;
        server.enqueue(new MockResponse.Builder().code(500).build());
        upload();
        assertEquals("error", result[0]);
    }
}
