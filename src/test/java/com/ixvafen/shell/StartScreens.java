package com.ixvafen.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvafen.base.config.KbxxApiConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.config.KbxxSharedPreferencesUtil;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.net.OkHttpUtils;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.login.service.LoginService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.server.StubServer;

/**
 * Test helpers for the start against the stand-in: trust it, give Robolectric's network the internet, end a run,
 * run the main looper until something holds, read and record what a screen shows.
 */
public final class StartScreens {
    private StartScreens() {}

    /** The JVM reads its trust store once, at the first TLS client; the stand-in's root must be in it by then. */
    public static void trustTheStandIn() throws Exception {
        StubServer.startFromSettings().close();
    }

    /** Robolectric's network has no internet capability; without it the app's API client asks only its cache. */
    public static void allowInternet() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /**
     * Ends a run against the server: drops the session first (a start whose config answer the looper still holds
     * then opens no IM connection), closes the IM connection (one left open or connecting would block the next
     * connect), the server, the API state, and the start client's and the shared API client's pooled connections
     * (the start client keeps no retries, so one to a closed server would fail the next start; a request on the API
     * client's would hang), the last even when the server's close fails.
     */
    public static void endRun(StubServer server) throws Exception {
        KbxxConfig.getInstance().clearInfo();
        IIMServiceHolder.get().disconnect(true);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            if (server != null) server.close();
        } finally {
            KbxxApiConfig.isApiReady = false;
            Field client = HttpFetcher.class.getDeclaredField("defaultClient");
            client.setAccessible(true);
            ((OkHttpClient) client.get(null)).connectionPool().evictAll();
            OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
        }
    }

    /** Registers an account with a name on the stand-in (as the app's register call does); the session it answers. */
    public static UserInfoEntity register(StubServer server, String phone, String name) throws Exception {
        JsonObject ask = new JsonObject();
        ask.addProperty("zone", "0086");
        ask.addProperty("phone", phone);
        post(server, "user/sms/registercode", ask);
        JsonObject register = new JsonObject();
        register.addProperty("phone", "0086" + phone);
        register.addProperty("password", "pw");
        register.addProperty("name", name);
        register.addProperty("code", server.state.login.lastCode("register", "0086" + phone));
        return com.alibaba.fastjson.JSON.parseObject(post(server, "user/register", register).toString(), UserInfoEntity.class);
    }

    private static JsonObject post(StubServer server, String path, JsonObject body) throws Exception {
        Request request = new Request.Builder().url(server.apiBase() + "/v1/" + path)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (response.code() != 200) throw new IllegalStateException(path + ": HTTP " + response.code());
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Starts the app against the server and signs in a new account (no name) registered through the app's LoginService. */
    public static void signInNewAccount(StubServer server, String phone) throws Exception {
        allowInternet();
        TSApplication.Companion.getInstance().startAppConfigFlow();
        if (!runUntil(() -> KbxxApiConfig.isApiReady, 30_000)) throw new AssertionError("no app config");
        LoginService service = KbxxBaseModel.createService(LoginService.class);
        com.alibaba.fastjson.JSONObject send = new com.alibaba.fastjson.JSONObject();
        send.put("zone", "");
        send.put("phone", phone);
        service.registerCode(send).blockingFirst();
        com.alibaba.fastjson.JSONObject register = new com.alibaba.fastjson.JSONObject();
        register.put("phone", phone);
        register.put("password", "pwd");
        register.put("code", server.state.login.lastCode("register", phone));
        KbxxConfig.getInstance().saveUserInfo(service.register(register).blockingFirst().toJavaObject(UserInfoEntity.class));
    }

    /** Starts the app (past the consent) as on a later launch: the session, if any, is already stored. */
    public static void startWith(UserInfoEntity stored) {
        if (stored != null) KbxxConfig.getInstance().saveUserInfo(stored);
        KbxxSharedPreferencesUtil.getInstance().putBoolean("show_agreement_dialog", false);
        TSApplication.Companion.getInstance().startAppConfigFlow();
    }

    /** Runs the main looper (and its clock, in steps of 50 ms) until done holds or timeoutMs of real time pass. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** The texts of the visible TextViews and Buttons under the activity's window, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Writes name.png (the decor view drawn into a bitmap) and name.txt (the visible texts) into dir. */
    static void record(Activity activity, File dir, String name) throws IOException {
        dir.mkdirs();
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        if (w == 0 || h == 0) {
            w = activity.getResources().getDisplayMetrics().widthPixels;
            h = activity.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        String dump = activity.getClass().getName() + "\n" + String.join("\n", texts(activity)) + "\n";
        Files.write(new File(dir, name + ".txt").toPath(), dump.getBytes(StandardCharsets.UTF_8));
    }
}
