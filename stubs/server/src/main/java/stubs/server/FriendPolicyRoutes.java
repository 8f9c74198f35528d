/*
 * Stand-in (stubs/server): the friend-add policy of the app's IxdeNex client, GET and PUT {base}/v3/travel/friend-policy.
 * Each account's mode (verification or automatic) is kept in Store with a change count; the revision is the SHA-256
 * hex of uid, mode and that count, so a PUT naming an old revision gets 409. A repeated Idempotency-Key answers the
 * policy that key made. The caller is the account of the "token" header.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

final class FriendPolicyRoutes implements Route {
    private static final String PATH = "/v3/travel/friend-policy";

    /** Per account: its mode and change count; per account and Idempotency-Key: the policy that key made. */
    static final class Store {
        final Map<String, String> modes = new HashMap<>();
        final Map<String, Integer> changes = new HashMap<>();
        final Map<String, JsonObject> done = new HashMap<>();
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        if (!request.getUrl().encodedPath().endsWith(PATH)) return null;
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return error(401, "unauthorized", "登录已过期，请重新登录");
        Store s = state.friendPolicy;
        if ("GET".equals(request.getMethod())) return Route.json(200, policy(s, me.uid));
        if (!"PUT".equals(request.getMethod())) return null;
        String key = request.getHeaders().get("Idempotency-Key");
        if (key == null || key.isEmpty()) return error(400, "idempotency_key", "缺少 Idempotency-Key");
        JsonObject made = s.done.get(me.uid + ":" + key);
        if (made != null) return Route.json(200, made);
        JsonElement body = JsonParser.parseString(request.getBody() == null ? "" : request.getBody().utf8());
        JsonObject draft = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String mode = draft.has("mode") ? draft.get("mode").getAsString() : "";
        if (!mode.equals("verification") && !mode.equals("automatic")) return error(400, "mode", "不支持的方式");
        String revision = draft.has("revision") ? draft.get("revision").getAsString() : "";
        if (!revision.equals(policy(s, me.uid).get("revision").getAsString())) {
            return error(409, "revision", "设置已在别处修改");
        }
        s.modes.put(me.uid, mode);
        s.changes.merge(me.uid, 1, Integer::sum);
        JsonObject now = policy(s, me.uid);
        s.done.put(me.uid + ":" + key, now);
        return Route.json(200, now);
    }

    private static JsonObject policy(Store s, String uid) {
        String mode = s.modes.getOrDefault(uid, "verification");
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("mode", mode);
        o.addProperty("revision", sha256(uid + "\0" + mode + "\0" + s.changes.getOrDefault(uid, 0)));
        return o;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse error(int code, String errorCode, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("msg", message);
        body.addProperty("code", errorCode);
        return Route.json(code, body);
    }
}
