/*
 * Stand-in (stubs/server): the travel profile of the app's IxdeNex client — GET and PUT {base}/v3/travel/profile,
 * POST travel/profile-media (the upload of the travel routes) and GET travel/profile-media/{id}. Each account's
 * profile is kept in Store; a PUT must carry the stored version (else 409), raises it by one and answers the
 * stored profile; a repeated Idempotency-Key answers the first result again.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

public final class ProfileRoutes implements Route {
    private static final String PREFIX = "/v3/travel/";
    private static final String[] TEXTS = {"name", "birthday", "province", "city", "address", "introduction", "cover_media_id"};

    /** The stored profile of each uid, and the answers of the PUT keys already seen. */
    public static final class Store {
        public final Map<String, JsonObject> profiles = new HashMap<>();
        final Map<String, JsonObject> written = new HashMap<>();
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String path = request.getUrl().encodedPath();
        int at = path.indexOf(PREFIX);
        if (at < 0) return null;
        String[] p = path.substring(at + PREFIX.length()).split("/");
        if (!p[0].equals("profile") && !p[0].equals("profile-media")) return null;
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return Route.error(401, "登录已过期，请重新登录");
        String m = request.getMethod();
        if (p[0].equals("profile-media")) {
            if ("POST".equals(m) && p.length == 1) return TravelRoutes.upload(request, state.travel, me, "profile");
            if ("GET".equals(m) && p.length == 2) return TravelRoutes.mediaBytes(state.travel, p[1]);
            return null;
        }
        if (p.length != 1) return null;
        JsonObject profile = state.profiles.profiles.computeIfAbsent(me.uid, uid -> fresh(me));
        if ("GET".equals(m)) return Route.json(200, profile);
        if (!"PUT".equals(m)) return null;
        String key = request.getHeaders().get("Idempotency-Key");
        JsonObject again = key == null ? null : state.profiles.written.get(me.uid + ":" + key);
        if (again != null) return Route.json(200, again);
        JsonObject draft;
        try {
            draft = JsonParser.parseString(request.getBody() == null ? "" : request.getBody().utf8()).getAsJsonObject();
        } catch (RuntimeException e) {
            return Route.error(400, "资料格式错误");
        }
        if (!draft.has("version") || draft.get("version").getAsLong() != profile.get("version").getAsLong()) {
            return Route.error(409, "资料已在别处修改");
        }
        for (String name : TEXTS) {
            if (draft.has(name) && !draft.get(name).isJsonNull()) profile.addProperty(name, draft.get(name).getAsString());
        }
        if (draft.has("sex")) profile.add("sex", draft.get("sex"));
        if (draft.has("tags") && draft.get("tags").isJsonArray()) profile.add("tags", draft.get("tags"));
        profile.addProperty("version", profile.get("version").getAsLong() + 1);
        profile.addProperty("updated_at", System.currentTimeMillis() / 1000);
        me.name = profile.get("name").getAsString();
        if (key != null) state.profiles.written.put(me.uid + ":" + key, profile.deepCopy());
        return Route.json(200, profile);
    }

    /** A new account's profile: its name, nothing else set, version 0. */
    private static JsonObject fresh(LoginStore.Account me) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", me.uid);
        for (String name : TEXTS) o.addProperty(name, "");
        o.addProperty("name", me.name);
        o.add("tags", new JsonArray());
        o.addProperty("version", 0L);
        o.addProperty("identity_revision", revision(me.uid));
        o.addProperty("updated_at", 0L);
        o.addProperty("sync_pending", false);
        return o;
    }

    /** The account's identity revision: the SHA-256 of its uid, 64 lowercase hex characters. */
    private static String revision(String uid) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(uid.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
