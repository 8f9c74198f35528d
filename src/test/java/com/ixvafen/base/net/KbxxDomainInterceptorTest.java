package com.ixvafen.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.ixvafen.base.config.AppContextHolder;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.config.KbxxDomainManager;
import com.ixvafen.base.entity.UserInfoEntity;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class KbxxDomainInterceptorTest {
    private final MockWebServer server = new MockWebServer();
    private String endpoint;

    interface MeService {
        @GET("users/me")
        Observable<UserInfoEntity> me();
    }

    @Before
    public void setUp() throws IOException {
        AppContextHolder.set(RuntimeEnvironment.getApplication());
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        UserInfoEntity user = new UserInfoEntity();
        user.uid = "u1";
        user.token = "t1";
        KbxxConfig.getInstance().saveUserInfo(user);
        server.start();
        endpoint = "http://127.0.0.1:" + server.getPort() + "/api";
        KbxxDomainManager.api.replace(Collections.singletonList(endpoint), null);
        OkHttpUtils.getInstance().resetOkHttpClient();
        RetrofitUtils.getInstance().resetRetrofit();
    }

    @After
    public void tearDown() {
        server.close();
        KbxxDomainManager.api.replace(Collections.emptyList(), null);
        KbxxConfig.getInstance().clearInfo();
    }

    @Test
    public void apiCallCarriesCommonHeadersAndReachesCurrentEndpoint() throws Exception {
        server.enqueue(new MockResponse.Builder().body("{\"uid\":\"u1\",\"name\":\"旅人\"}").build());

        UserInfoEntity me = RetrofitUtils.getInstance().createService(MeService.class).me().blockingFirst();

        assertEquals("旅人", me.name);
        RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/v1/users/me", recorded.getUrl().encodedPath());
        assertEquals("t1", recorded.getHeaders().get("token"));
        assertEquals("Android", recorded.getHeaders().get("os"));
        assertEquals(endpoint, KbxxDomainManager.api.current());
    }

    @Test
    public void v3CallsGoToTheV3PathOnTheSameEndpoint() throws Exception {
        server.enqueue(new MockResponse.Builder().body("{}").build());

        V3RetrofitUtils.createService(MeService.class).me().blockingFirst();

        assertEquals("/api/v3/users/me", server.takeRequest(5, TimeUnit.SECONDS).getUrl().encodedPath());
    }

    @Test
    public void unreachableEndpointIsBlockedAndThenNoRequestLeaves() throws Exception {
        server.close();
        Request request = new Request.Builder().url("https://api.service.example/api/v1/users/me").build();
        try {
            OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute().close();
            fail();
        } catch (IOException expected) {
        }
        assertNull(KbxxDomainManager.api.current());

        try {
            OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute().close();
            fail();
        } catch (IOException expected) {
            assertEquals("服务域名暂时不可用，请稍后重试", expected.getMessage());
        }
    }

    @Test
    public void configRouteAndOtherHostsPassThroughWithoutToken() throws Exception {
        server.enqueue(new MockResponse.Builder().body("ok").build());
        Request request = new Request.Builder().url(server.url("/direct"))
                .header("X-Kbxx-Route", "config").build();

        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            assertEquals("ok", response.body().string());
        }
        RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/direct", recorded.getUrl().encodedPath());
        assertNull(recorded.getHeaders().get("token"));
    }

    @Test
    public void httpErrorBecomesResponseThrowableWithServerMessage() {
        server.enqueue(new MockResponse.Builder().code(401).body("{\"msg\":\"登录已失效\"}").build());
        Throwable error = null;
        try {
            RetrofitUtils.getInstance().createService(MeService.class).me().blockingFirst();
        } catch (Throwable e) {
            error = e;
        }

        ResponseThrowable mapped = ResponseExceptionHandle.getInstance().handleException(error);
        assertEquals(401, mapped.getCode());
        assertEquals("登录已失效", mapped.getMessage());
        assertTrue(mapped.getErrJson().contains("登录已失效"));
        assertNull(ResponseExceptionHandle.getInstance().handleException(new IOException("timeout")));
    }
}
