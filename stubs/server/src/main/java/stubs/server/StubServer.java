/*
 * Stand-in (stubs/server): a small working backend for the app, run on loopback by the tests. It is not part of
 * the app. HTTPS on OkHttp's mockwebserver3 with a certificate made at start (okhttp-tls); every answer is computed
 * by a Route from the request and the StubState. The IM connection (WSS, ImRoute and ImState) is served on the same
 * server through MockResponse.Builder.webSocketUpgrade.
 */
package stubs.server;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;

import mockwebserver3.Dispatcher;
import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;
import okhttp3.HttpUrl;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StubServer implements Closeable {
    /** Password of the trust store that {@link #writeTrustStore} writes. */
    public static final String TRUST_STORE_PASSWORD = "changeit";

    /** Routes in the order they are tried (chat media before the moments' wider file/preview/, the gzip diagnostics before the login routes' JSON check). */
    private static final List<Route> ROUTES = List.of(new AppConfigRoute(), new ChatMediaRoute(), new MomentsRoutes(), new DiagnosticRoutes(), new LoginRoutes(),
            new SecurityRoutes(), new ImRoute(), new FriendRoutes(), new GroupRoutes(), new GroupMemberRoutes(), new UserRoutes(), new RtcRoutes(),
            new PushRoutes(), new TravelRoutes(), new MessageActionRoutes(), new FriendPolicyRoutes(),
            new AccountEmailRoutes(), new ProfileRoutes(), new ReportRoutes(), new WeatherRoutes(), new ShopRoute());

    public final StubState state = new StubState();
    private final MockWebServer web = new MockWebServer();
    private final String host;
    private final HeldCertificate root;
    /** One root per JVM: a TLS client caches the trust store it read first, so every start must chain to it. */
    private static final HeldCertificate ROOT =
            new HeldCertificate.Builder().certificateAuthority(0).commonName("kbxx stand-in root").build();

    public StubServer(String host) {
        this.host = host;
        root = ROOT;
        HeldCertificate leaf = new HeldCertificate.Builder().signedBy(root).commonName(host)
                .addSubjectAlternativeName(host).build();
        web.useHttps(new HandshakeCertificates.Builder().heldCertificate(leaf, root.certificate()).build()
                .sslSocketFactory());
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (state) {
                    for (Route route : ROUTES) {
                        MockResponse answer = route.answer(request, state);
                        if (answer != null) return answer;
                    }
                }
                return Route.error(404, "no route for " + request.getMethod() + " " + request.getUrl().encodedPath());
            }
        });
    }

    /**
     * Starts on the host and port of the base that the setting kbxx.api_base names (the app's local switch), or on
     * localhost and a free port without it, and writes the trust store named by kbxx.stub.truststore, if set.
     */
    public static StubServer startFromSettings() throws IOException, GeneralSecurityException {
        String base = System.getProperty("kbxx.api_base");
        HttpUrl url = base == null ? null : HttpUrl.get(base);
        StubServer server = new StubServer(url == null ? "localhost" : url.host());
        server.start(url == null ? 0 : url.port());
        String trustStore = System.getProperty("kbxx.stub.truststore");
        if (trustStore != null) server.writeTrustStore(new File(trustStore));
        return server;
    }

    /** Listens on the loopback address of the host name (0: a free port). */
    public void start(int port) throws IOException {
        web.start(InetAddress.getByName(host), port);
        state.apiBase = new HttpUrl.Builder().scheme("https").host(host).port(web.getPort()).addPathSegment("api")
                .build().toString();
    }

    /** The app's https base for this server, e.g. https://localhost:PORT/api. */
    public String apiBase() {
        return state.apiBase;
    }

    /** Writes a PKCS12 trust store holding this server's root certificate, for javax.net.ssl.trustStore. */
    public void writeTrustStore(File file) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("kbxx-stand-in-root", root.certificate());
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, TRUST_STORE_PASSWORD.toCharArray());
        }
    }

    /** The requests received so far, oldest first (blocks until one arrives). */
    public RecordedRequest takeRequest() throws InterruptedException {
        return web.takeRequest();
    }

    @Override
    public void close() throws IOException {
        web.close();
    }
}
